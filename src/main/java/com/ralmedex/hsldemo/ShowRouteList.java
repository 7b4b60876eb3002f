/*
 * Turns a from/to place pair, a time and a time mode from HSLRouter into a list of routes. Two
 * GetPosTask requests run in the background, one to geocode each place. Each stores the first
 * match's "x,y" in posA or posB and fills its spinner with all the candidate places. The task that
 * finishes second calls searchRoutes, which builds the route query and runs StartParsing.
 * StartParsing fetches the routes, parses them with HSLRouteParser, and fills the list. Tapping a
 * row opens ShowRoute. retryHandler searches again with the places picked in the spinners.
 * onSaveInstanceState keeps the results, so a recreated activity shows them instead of searching
 * again; it still geocodes to refill the spinners.
 */
package com.ralmedex.hsldemo;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmedex.hsldemo.library.Loc;
import com.ralmedex.hsldemo.library.Route;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ShowRouteList extends ListActivity implements OnItemSelectedListener {

	/**
	 * Extra keys for the intent sent to ShowRoute: the chosen Route, its list position, and the
	 * map's route-request URL.
	 */
	public final static String ROUTE = "com.example.hsldemo.ShowRouteList.ROUTE";
	public final static String ROUTEID = "com.example.hsldemo.ShowRouteList.ROUTEID";
	public final static String URLFORJSON = "com.example.hsldemo.ShowRouteList.URLFORJSON";
	
	private ArrayList<String> optionalFromList;
	private ArrayList<String> optionalToList;
	/**
	 * Candidate places for each end, in the same order as that spinner's entries, so a spinner
	 * position indexes them directly in retryHandler.
	 */
	private ArrayList<Loc> optionalFromLocList;
	private ArrayList<Loc> optionalToLocList;
	/**
	 * The hour and minute strings are joined with nothing between them to form the time parameter;
	 * a timeMode of "2" also adds an arrival time type to the map URL.
	 */
	private String hours;
	private String minutes;
	private String timeMode;
	private Spinner spinnerFrom;
	private Spinner spinnerTo;
	private Button tryAgain;
	
	/**
	 * Route-request URL built alongside the search and handed to ShowRoute for its map; it is also
	 * saved across recreation.
	 */
	private String urlForMapToGetJson;
	// "x,y" of each place once its look-up is back, "" when it failed
	private String posA;
	private String posB;
	/**
	 * True when the activity was rebuilt from saved state; it stops the geocoding tasks from
	 * starting a new search.
	 */
	private boolean restored;

	/**
	 * The two lists run in parallel: routeArray entry i is routeList entry i's convertToString
	 * text, so a list position indexes routeList.
	 */
	private ArrayList<Route> routeList = new ArrayList<Route>();
	private ArrayList<String> routeArray = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_list);
		
		spinnerFrom = (Spinner)findViewById(R.id.startpoint_spinner);
		spinnerTo = (Spinner)findViewById(R.id.endpoint_spinner);
		tryAgain = (Button)findViewById(R.id.retry);
		
		Intent intent = getIntent();
		String from = intent.getStringExtra(HSLRouter.FROM);
		String to = intent.getStringExtra(HSLRouter.TO);
		timeMode = intent.getStringExtra(HSLRouter.TIMEMODE);
		hours = intent.getStringExtra(HSLRouter.HOUR);
		minutes = intent.getStringExtra(HSLRouter.MINUTE);
		
		String url1 = "http://api.reittiopas.fi/public-ytv/fi/api/?key=";
		String url2 = "http://api.reittiopas.fi/public-ytv/fi/api/?key=";
		// The place text from the intent is appended just as it is received.
		url1 = url1 + from;
		url1 = url1 + "&user=USERNAME&pass=PASSWORD";
		url2 = url2 + to;
		url2 = url2 + "&user=USERNAME&pass=PASSWORD";
		
		// The second element tells GetPosTask whether its result is the start place ("from") or
		// the destination ("to").
		String[] arr1 = new String[2];
		arr1[0] = url1;
		arr1[1] = "from";
		String[] arr2 = new String[2];
		arr2[0] = url2;
		arr2[1] = "to";
		// the look-ups run in the background; the second one back starts the search
		new GetPosTask().execute(arr1);
		new GetPosTask().execute(arr2);
		
		// Setting this after execute() still comes in time: onPostExecute runs on the main thread,
		// which cannot get to it before onCreate returns.
		restored = savedInstanceState != null;
		if(savedInstanceState != null){
			// An empty saved list means the earlier search found nothing, so the same disabled
			// state StartParsing sets is restored.
			if(!savedInstanceState.getStringArrayList("ROUTEARRAY").isEmpty()){
				routeArray = savedInstanceState.getStringArrayList("ROUTEARRAY");
				routeList = (ArrayList<Route>) savedInstanceState.getSerializable("ROUTELIST");
				urlForMapToGetJson = savedInstanceState.getString("URLFORJSON");
				setListAdapter(new RouteAdapter());
			}
			else{
				Toast.makeText(this, "Nothing found", Toast.LENGTH_LONG).show();
				spinnerFrom.setEnabled(false);
				spinnerTo.setEnabled(false);
				tryAgain.setEnabled(false);
			}
		}

	}

	// runs once both look-ups are back, unless the routes were restored
	private void searchRoutes() {
		// Either look-up failed, so no route request is made and retrying is disabled too.
		if(posA.equals("") || posB.equals("")){
			Toast.makeText(this, "position wrong", Toast.LENGTH_LONG).show();
			tryAgain.setEnabled(false);
		}
		else{
			String url = "http://api.reittiopas.fi/public-ytv/fi/api/?";
			url = url + "a=";
			url = url + posA;
			url = url + "&b=";
			url = url + posB;
			url = url + "&time=";
			// Plain concatenation: hours "8" and minutes "30" give "830".
			url = url + hours + minutes;
			url = url + "&timemode=";
			url = url + timeMode;
			url = url + "&user=USERNAME&pass=PASSWORD";
			
			// A second request for the same trip, kept for the map view; the arrival time type is
			// added only when timeMode is "2".
			urlForMapToGetJson = "http://api.reittiopas.fi/hsl/prod/?request=route&from=" + posA + "&to=" + posB + "&time=" + hours + minutes + "&user=USERNAME&pass=PASSWORD&epsg_out=wgs84";
			if(timeMode.equals("2")){
				urlForMapToGetJson += "&timetype=arrival";
			}
			
			String arr[] = new String[1];
			arr[0] = url;
			new StartParsing().execute(arr);
		}

	}

	/**
	 * Adapter over routeArray; getView inflates a new row on every call, sets the bus icon, and
	 * writes the route text at that position.
	 */
	class RouteAdapter extends ArrayAdapter<String>{
		public RouteAdapter(){
			super(ShowRouteList.this, R.layout.row, R.id.routeInfo, routeArray);
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {

			View row = getLayoutInflater().inflate(R.layout.row, null);
			
			ImageView imageView = (ImageView)row.findViewById(R.id.bus);
			imageView.setImageResource(R.drawable.bus);
			
			TextView myTextView = (TextView) row.findViewById(R.id.routeInfo);
			myTextView.setText(routeArray.get(position));
			
			return row;
		}
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Valid because routeArray, which the list shows, was built from routeList in the same
		// order.
		Route route = routeList.get(position);
		Intent intent = new Intent(this, ShowRoute.class);
		intent.putExtra(ROUTE, route);
		intent.putExtra(ROUTEID, position);
		intent.putExtra(URLFORJSON, urlForMapToGetJson);
		startActivity(intent);

	}


	
	private class StartParsing extends AsyncTask<String, Void, ArrayList<Route>>{

		/**
		 * The dialog is shown in onPreExecute and cancelled in onPostExecute.
		 */
		ProgressDialog pd = null;
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(ShowRouteList.this, "In Progress",
					"Searching...");
			
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<Route> doInBackground(String... params) {
			// An I/O or parse error leaves result null, which onPostExecute handles.
			ArrayList<Route> result = null;
			try {
				result = parseUrl(params[0]);
			} catch (IOException e) {
			} catch (XmlPullParserException e) {
			}
			
			return result;
		}
		
		
		@Override
		protected void onPostExecute(ArrayList<Route> result) {
			
			// a failed request is shown like an empty result
			if(result == null){
				result = new ArrayList<Route>();
			}
			
			if(result.isEmpty()){
				spinnerFrom.setEnabled(false);
				spinnerTo.setEnabled(false);
				tryAgain.setEnabled(false);
				
				Toast.makeText(ShowRouteList.this, "(x_x)b ...Nothing found", Toast.LENGTH_LONG).show();
			}
			
			// routeList is replaced before routeArray is rebuilt, so the two stay parallel.
			routeList = result;
			
			routeArray.clear();
			for(Route route: result){
				String str = route.convertToString();
				routeArray.add(str);
			}
			
			setListAdapter(new RouteAdapter());
			
			pd.cancel();
			
		}
		
		private ArrayList<Route> parseUrl(String myurl) throws IOException, XmlPullParserException {

			InputStream is = null;
			
			try {
				URL url = new URL(myurl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Each request gets a 15 s connect timeout and a 10 s read timeout.
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Starts the query
				conn.connect();
				is = conn.getInputStream();

				HSLRouteParser jrp = new HSLRouteParser();
				ArrayList<Route> routeList = (ArrayList<Route>) jrp.parse(is);
				
				return routeList;
				
			} finally {
				if (is != null) {
					is.close();
				} 
				
			}

		
		}
	}
	
	private class GetPosTask extends AsyncTask<String, Void, String>{
		
		ProgressDialog pd = null;
		private String which;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(ShowRouteList.this, "", "Getting position...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... myurl) {
			String result = "";
			// Recorded on the worker thread and read in onPostExecute, which runs after
			// doInBackground returns.
			which = myurl[1];
			try {
				result = getPosXY(myurl);
			} catch (IOException e) {
			} catch (XmlPullParserException e) {
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			if(which.equals("from"))
				posA = result;
			else
				posB = result;
			// posA and posB stay null until their own task ends, so only the second task to finish
			// sees both set. A failed look-up gives "", which still counts as set, so searchRoutes
			// runs and reports the failure.
			if(!restored && !isDestroyed() && posA != null && posB != null)
				searchRoutes();
		}
		
		// myurl[0] is the geocoding URL, myurl[1] ("from" or "to") selects the spinner to fill
		private String getPosXY(String[] myurl) throws IOException, XmlPullParserException {

			InputStream is = null;
			String result = ""; 
			try {

				URL url = new URL(myurl[0]);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Starts the query
				conn.connect();
				is = conn.getInputStream();

				GeoCodeParser gcp = new GeoCodeParser();
				ArrayList<Loc> locList = gcp.parse(is);
				// The first candidate becomes the position used by the automatic search; an empty
				// list throws here and is caught below, giving "".
				Loc locInstance = locList.get(0);
				result = locInstance.getX() + "," + locInstance.getY();
				
				ArrayList<String> temp = new ArrayList<String>();
				
				// One label per candidate, at the same index as in locList.
				for(Loc l: locList){
					temp.add(l.getName1() + " " + l.getAddress() + ", " + l.getCity());
				}
				
				// the spinners are views, so they are filled on the main thread
				runOnUiThread(new Runnable() {
					public void run() {
						if(myurl[1].equals("from")){
							optionalFromLocList = locList;
					
							spinnerFrom.setOnItemSelectedListener(ShowRouteList.this);
					
							ArrayAdapter<String> aa = new ArrayAdapter<String>(ShowRouteList.this, android.R.layout.simple_spinner_item, temp);
					        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					        spinnerFrom.setAdapter(aa);
					        // With only one candidate there is nothing to choose, so the spinner
					        // is disabled.
					        if(temp.size() == 1){
					        	spinnerFrom.setEnabled(false);
					        }
						}
						else if(myurl[1].equals("to")){
							optionalToLocList = locList;
					
							spinnerTo.setOnItemSelectedListener(ShowRouteList.this);
					
							ArrayAdapter<String> aa = new ArrayAdapter<String>(ShowRouteList.this, android.R.layout.simple_spinner_item, temp);
					        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					        spinnerTo.setAdapter(aa);
					        if(temp.size() == 1){
					        	spinnerTo.setEnabled(false);
					        }
						}
					}
				});
				conn.disconnect();
			} 
			catch(Exception e){
				
				System.out.println(e.toString());
				result = "";
				
			} 
			finally {
				if (is != null) {
					is.close();
				} 
			}

			return result;
		}
	}

	/**
	 * A new selection does nothing on its own; retryHandler reads the spinners' current positions
	 * when it runs.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Both geocoding tasks must have filled their candidate lists first; otherwise
	 * optionalFromLocList or optionalToLocList is still null. The local posA and posB hide the
	 * fields, so the fields keep the first-match positions.
	 */
	public void retryHandler(View view){
		int spinnerFromId = spinnerFrom.getSelectedItemPosition();
		Loc selectedFromLocInstance = optionalFromLocList.get(spinnerFromId);
		String posA = selectedFromLocInstance.getX() + "," + selectedFromLocInstance.getY();
		
		
		int spinnerToId = spinnerTo.getSelectedItemPosition();
		Loc selectedToLocInstance = optionalToLocList.get(spinnerToId);
		String posB = selectedToLocInstance.getX() + "," + selectedToLocInstance.getY();
		
		
		
		String url = "http://api.reittiopas.fi/public-ytv/fi/api/?";
		url = url + "a=";
		url = url + posA;
		url = url + "&b=";
		url = url + posB;
		url = url + "&time=";
		url = url + hours + minutes;
		url = url + "&user=USERNAME&pass=PASSWORD";
		url = url + "&timemode=";
		url = url + timeMode;
		
		urlForMapToGetJson = "http://api.reittiopas.fi/hsl/prod/?request=route&from=" + posA + "&to=" + posB + "&time=" + hours + minutes + "&user=USERNAME&pass=PASSWORD&epsg_out=wgs84";
		if(timeMode.equals("2")){
			urlForMapToGetJson += "&timetype=arrival";
		}
		
		String arr[] = new String[1];
		arr[0] = url;
		new StartParsing().execute(arr);
	
	}

	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// These three keys are read back in onCreate when the activity is recreated.
		savedInstanceState.putStringArrayList("ROUTEARRAY", routeArray);
		savedInstanceState.putSerializable("ROUTELIST", routeList);
		savedInstanceState.putString("URLFORJSON", urlForMapToGetJson);
		super.onSaveInstanceState(savedInstanceState);
	}
	
}
