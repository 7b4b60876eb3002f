/*
 * Activity for the route search form, where the user enters an origin and a destination, picks
 * departure or arrival mode and a time, and can load a saved pair from the database or open the
 * screen that manages the saved pairs. The chosen time lives in the shared cal field; the picker
 * listener updates it and updateLabel shows it on the time button. The radio group sets
 * timeModeCode. onClickHandler packs the URL-encoded places, the mode, and the hour and minute
 * into an Intent for ShowRouteList.
 */
package com.ralmedex.hsldemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralmedex.hsldemo.library.Lib;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.xmlpull.v1.XmlPullParserException;

public class HSLRouter extends Activity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * These are the keys for the extras that onClickHandler puts on the ShowRouteList Intent.
	 */
	public final static String FROM = "com.example.hsldemo.EXTRA_MESSAGE.FROM";
	public final static String TO = "com.example.hsldemo.EXTRA_MESSAGE.TO";
	public final static String TIMEMODE = "com.example.hsldemo.EXTRA_MESSAGE.TIMEMODE";
	public final static String MINUTE = "com.example.hsldemo.EXTRA_MESSAGE.MINUTE";
	public final static String HOUR = "com.example.hsldemo.EXTRA_MESSAGE.HOUR";
	private EditText from;
	private EditText to;
	private String fromLoc;
	private String toLoc;
	private ArrayList<String> fromList;
	private ArrayList<String> toList;
	private ArrayList<String> placeList;
	RadioGroup timeMode;
	Button go;
	Button exchange;
	Button time;
	/**
	 * Built during field initialization, before onCreate; the database is only opened when
	 * getReadableDatabase is called.
	 */
	private DatabaseHelper dbHelper = new DatabaseHelper(this);

	/**
	 * "1" means departure and "2" means arrival, as set in onCheckedChanged; departure is used
	 * until the radio group reports a change.
	 */
	private String timeModeCode = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		from = (EditText) findViewById(R.id.from);
		to = (EditText) findViewById(R.id.to);
		timeMode = (RadioGroup) findViewById(R.id.time_mode);
		timeMode.setOnCheckedChangeListener(this);

		// change font
		TextView title = (TextView) findViewById(R.id.title);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"asongforjennifer.ttf");
		title.setTypeface(font);

		// change buttons' style
		go = (Button) findViewById(R.id.go);
		go.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.black_button));
		exchange = (Button) findViewById(R.id.exchange);
		exchange.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.black_button));
		time = (Button) findViewById(R.id.time);
		time.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.black_button));

		// cal starts at the current time, so the button first shows the time when the activity was
		// created.
		updateLabel();
	}

	/* Handle choosing time from time picker */
	public void chooseTime(View v) {

		// Opens a 24-hour picker seeded from cal; the chosen time arrives through timeSetListener.
		new TimePickerDialog(this, timeSetListener, cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), true).show();
	}

	/* Handle changing label on the time picker button */
	private void updateLabel() {
		// The format is 12-hour with AM/PM while the picker is 24-hour; for example, 14:05 shows
		// as "02:05 PM".
		time.setText(formater.format(cal.getTime()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.activity_main_option, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The lists are rebuilt on every menu selection. fromList, toList and placeList are filled
		// together, so a dialog position indexes all three alike.
		fromList = new ArrayList<String>();
		toList = new ArrayList<String>();
		placeList = new ArrayList<String>();

		switch (item.getItemId()) {
		case R.id.pick:
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			String select_all = "select * from " + DatabaseHelper.TABLE_NAME;
			Cursor cursor = db.rawQuery(select_all, null);

			// On an empty table, isAfterLast is already true, so the loop is skipped and the
			// dialog shows no items.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Indexes 1 and 2 are the fromPlace and toPlace columns in DatabaseHelper's create
				// order. These locals shadow the EditText fields only inside the loop.
				String from = cursor.getString(1);
				String to = cursor.getString(2);

				fromList.add(from);
				toList.add(to);

				placeList.add(from + " >>> " + to);
				cursor.moveToNext();
			}
			cursor.close();

			CharSequence[] cs = placeList.toArray(new CharSequence[placeList.size()]);

			new AlertDialog.Builder(this).setTitle("Pick from below:")
					.setItems(cs, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							from.setText(fromList.get(which));
							to.setText(toList.get(which));
						}
					}).show();
			break;
		case R.id.edit:
			Intent intent = new Intent(this, DatabaseManager.class);
			startActivity(intent);
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/* Handle exchange on-click listener */
	public void onExchange(View view) {
		String fromText = from.getText().toString();
		String toText = to.getText().toString();
		to.setText(fromText);
		from.setText(toText);
	}

	/* Handle onClick event listener */
	public void onClickHandler(View view) throws IOException,
			XmlPullParserException, InterruptedException, ExecutionException {

		// Trimmed and URL-encoded: spaces become '+', e.g. "Main street 5" becomes "Main+street+5",
		// and a field of only spaces becomes empty for the check below.
		fromLoc = URLEncoder.encode(from.getText().toString().trim(), "UTF-8");
		toLoc = URLEncoder.encode(to.getText().toString().trim(), "UTF-8");
		Intent intent = new Intent(this, ShowRouteList.class);
		intent.putExtra(FROM, fromLoc);
		intent.putExtra(TO, toLoc);
		intent.putExtra(TIMEMODE, timeModeCode);
		intent.putExtra(MINUTE, Lib.getMinute(cal));
		intent.putExtra(HOUR, Lib.getHour(cal));

		// Checking if network is connected
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMan.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected()) {
			// The empty check runs after trimming and encoding, and only once a connected network
			// has been found.
			if (!fromLoc.equals("") && !toLoc.equals("")) {
				startActivity(intent);
			} else {
				Toast.makeText(this, "Please complete input!",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "No network available", Toast.LENGTH_LONG)
					.show();
		}

	}

	/* set timeModeCode according to selection of time_mode radioButtons */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.departure:
			timeModeCode = "1";
			break;
		case R.id.arrival:
			timeModeCode = "2";
		default:
			break;
		}
	}

	/* Set time picker dialog of the time button */
	Format formater = new SimpleDateFormat("hh:mm a");
	/**
	 * Instance initializers run before onCreate, so cal and formater are ready when updateLabel
	 * first runs.
	 */
	Calendar cal = Calendar.getInstance();

	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Only the hour and minute change; the date part of cal stays as it was when the
			// activity was created.
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);
			// the label on the time_picker button is updated
			updateLabel();
		}
	};

}
