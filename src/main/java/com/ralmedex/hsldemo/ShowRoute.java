/*
 * Builds a scrolling, top-to-bottom view of one travel route passed in by intent: the start time,
 * the first walk, then each transit line as a button followed by the walks that come after it,
 * then the end time and a map button. Line buttons get ids 0, 1, 2… in the order the lines are
 * added, so the click handler can use a view's id as an index into the route's line list and open
 * ShowLine for that line. The map button hands the route's index and the route-request URL on to
 * ShowMap.
 */
package com.ralmedex.hsldemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmedex.hsldemo.library.Lib;
import com.ralmedex.hsldemo.library.Line;
import com.ralmedex.hsldemo.library.Route;
import com.ralmedex.hsldemo.library.Stop;
import com.ralmedex.hsldemo.library.Walk;

import java.util.ArrayList;

public class ShowRoute extends Activity implements OnClickListener{

	/**
	 * Extra keys for the intents this activity starts: MAP carries the route index, LINE a Line,
	 * and URLFORJSON the route-request URL.
	 */
	public final static String MAP = "com.example.hsldemo.ShowRoute.MAP";
	public final static String LINE = "com.example.hsldemo.ShowRoute.LINE";
	public final static String URLFORJSON = "com.example.hsldemo.ShowRoute.URLFORJSON";
	
	private String urlForJson;
	/**
	 * Next id to give a line button; it starts at 0 and rises by one per appendLine call, so each
	 * id equals that line's index in the route's line list.
	 */
	private int buttonId=0;
	private int routeId;
	private Route myRoute;
	/**
	 * Stops in display order: the first walk's stop, then every stop of each line in turn.
	 */
	private ArrayList<Stop> stopList = null;
	private Typeface font;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		stopList = new ArrayList<Stop>();
		// This font is used for the start, end and walk labels; arrows and line buttons keep the
		// default face.
		font = Typeface.createFromAsset(getAssets(), "asongforjennifer.ttf");
		
		Intent intent = getIntent();
		Route route = (Route)intent.getSerializableExtra(ShowRouteList.ROUTE);
		// Falls back to -1 when the extra is absent; the value is only forwarded to ShowMap.
		routeId = intent.getIntExtra(ShowRouteList.ROUTEID, -1);
		urlForJson = intent.getStringExtra(ShowRouteList.URLFORJSON);
		myRoute = route;
		
		
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = new TextView(this);
		// Point 0 of the route is the start, and its departure time is shown; the list must have
		// at least two points, because point 1 is read for the end.
		String startDepartureTime = Lib.timeParser(route.getPointList().get(0).getDeparture().getTime());
		tv.setText("START  " + "(" + startDepartureTime + ")");
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextSize(40);
		tv.setTypeface(font);
		ll.addView(tv);
		
		appendArrow(ll);
		
		// Walk 0 is always drawn before any line, so the walk list must not be empty, or get(0)
		// throws.
		Walk walk0 = route.getWalkList().get(0);
		appendWalk(ll, walk0);
		stopList.add(walk0.getStop());
		appendArrow(ll);
		
		ArrayList<Line> lineList = route.getLineList();
		ArrayList<Walk> walkList = route.getWalkList();
		System.out.println("linelist size: " + lineList.size());
		for(int i=0; i<lineList.size(); i++){
			Line line = lineList.get(i);
			System.out.println("line: " + i);
			appendLine(ll, line);
			ArrayList<Stop> stpList = line.getStopList();
			for(int j=0; j<stpList.size(); j++){
				stopList.add(stpList.get(j));
			}
			
			// For each line index i, the whole walk list is scanned, and every walk whose
			// afterWhichLine equals i is drawn after that line; a walk matching no index from 0 to
			// size-1 shows up only if it is walk 0.
			for(Walk walk: walkList){
				if(walk.getAfterWhichLine() == i){
					appendWalk(ll, walk);
					appendArrow(ll);
				}
			}
			
		}
	

		TextView tv2 = new TextView(this);
		// Point 1 is the destination, and its arrival time is shown.
		String endDepartureTime = Lib.timeParser(route.getPointList().get(1).getArrival().getTime());
		tv2.setText("END  " + "(" + endDepartureTime + ")");
		tv2.setGravity(Gravity.CENTER_HORIZONTAL);
		tv2.setTextSize(40);
		tv2.setTypeface(font);
		ll.addView(tv2);

		LinearLayout mapLinearLayout = new LinearLayout(this);
		final ImageButton mapButton = new ImageButton(this);
		mapButton.setImageResource(R.drawable.map);
		mapButton.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mapButton.setLayoutParams(layoutParams);
		mapLinearLayout.addView(mapButton);
		mapLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.addView(mapLinearLayout);
		// The listener reads routeId and urlForJson when it is clicked, and both are set earlier
		// in onCreate.
		mapButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShowRoute.this, ShowMap.class);
				intent.putExtra(MAP, routeId);
				intent.putExtra(URLFORJSON, urlForJson);
				startActivity(intent);
				
			}
			
		});
		
		ll.setPadding(50, 30, 50, 30);
		
		// The ScrollView lets a route with many lines and walks scroll.
		ScrollView sv = new ScrollView(this);
		sv.addView(ll);
		setContentView(sv);
	}
	
	private void appendWalk(LinearLayout ll, Walk walk){
		// Takes the first three characters of the walk's length time; a string shorter than three
		// characters makes substring throw.
		String time = walk.getLength().getTime().substring(0,3) + " minutes";
		TextView walkTV = new TextView(this);
        walkTV.setText("Walk " + "(" + time + ")");
        walkTV.setGravity(Gravity.CENTER_HORIZONTAL);
        walkTV.setTextSize(20);
        walkTV.setTypeface(font);
        ll.addView(walkTV);
	}
	
	/**
	 * Two stacked centred "|" rows form the connector between entries.
	 */
	private void appendArrow(LinearLayout ll){
		TextView tv1 = new TextView(this);
		TextView tv2 = new TextView(this);
        tv1.setText("|");
        tv1.setGravity(Gravity.CENTER_HORIZONTAL);
        tv1.setTextSize(20);
        tv2.setText("|");
        tv2.setGravity(Gravity.CENTER_HORIZONTAL);
        tv2.setTextSize(20);
        ll.addView(tv1);
        ll.addView(tv2);
	}
	
	private void appendLine(LinearLayout ll, Line line){
		// The label is Lib.busParser's text for the line's code and type, then, on a new line, the
		// first name entry of the line's first stop.
		String busNumStr = Lib.busParser(line.getCode(), line.getType());
		Button button = new Button(this);
		button.setId(buttonId);
        buttonId++;
        button.setText(busNumStr +"\n"+ line.getStopList().get(0).getNameList().get(0).getVal());
        button.setGravity(Gravity.CENTER);
        button.setTextSize(20);
        button.setOnClickListener(this);
        ll.addView(button);
        appendArrow(ll);
	}

	@Override
	public void onClick(View v) {
		// The id doubles as the index into the line list, which holds because appendLine numbered
		// the buttons in that same order.
		int buttonId = v.getId();
		Line line = myRoute.getLineList().get(buttonId);
		Intent intent = new Intent(this, ShowLine.class);
		// Passing a Line through putExtra requires it to be Serializable or Parcelable.
		intent.putExtra(LINE, line);
		startActivity(intent);
	}


}
