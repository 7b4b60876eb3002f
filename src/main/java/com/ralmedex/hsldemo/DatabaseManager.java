/*
 * Keeps a list of saved place pairs in step with DatabaseHelper's table. showPlaces rereads every
 * row, and addHandler and onListItemClick each change the table first and then call showPlaces
 * again. idList and the adapter's strings are rebuilt together from the same cursor, so list
 * position i always belongs to idList entry i when a row is tapped.
 */
package com.ralmedex.hsldemo;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Edits DatabaseHelper's table: lists the saved pairs as "from >>> to", adds a pair from the two
 * fields and deletes the pair that is tapped in the list.
 */
public class DatabaseManager extends ListActivity {

	/**
	 * Built as the activity is constructed, with the activity itself as context; a database is
	 * opened only inside showPlaces and the two handlers.
	 */
	private DatabaseHelper dbHelper = new DatabaseHelper(this);
	private EditText fromPlace;
	private EditText toPlace;
	/** the _id of each listed row, in list order */
	private ArrayList<Long> idList = new ArrayList<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.database_manager);
		fromPlace = (EditText) findViewById(R.id.from_place);
		toPlace = (EditText) findViewById(R.id.to_place);
		showPlaces();
	}

	private void showPlaces() {
		ArrayList<String> placeList = new ArrayList<String>();
		// Cleared first so positions line up with the new listing; otherwise old ids would stay
		// ahead of the new ones and a tap would delete the wrong row.
		idList.clear();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.TABLE_NAME, null);
		while (cursor.moveToNext()) {
			// select * is read by position: column 0 is kept as the id the delete matches on
			// "_id", and columns 1 and 2 give the shown text, so the table's columns must stay in
			// that order.
			idList.add(cursor.getLong(0));
			placeList.add(cursor.getString(1) + " >>> " + cursor.getString(2));
		}
		cursor.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, placeList));
	}

	/* Handle the add button */
	public void addHandler(View view) {
		String from = fromPlace.getText().toString();
		String to = toPlace.getText().toString();
		// Only truly empty text is refused; a field holding just spaces passes and is stored.
		if (from.equals("") || to.equals("")) {
			Toast.makeText(this, "Please complete input!", Toast.LENGTH_LONG).show();
			return;
		}
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.FROM_PLACE, from);
		values.put(DatabaseHelper.TO_PLACE, to);
		dbHelper.getWritableDatabase().insert(DatabaseHelper.TABLE_NAME, null, values);
		// Fields are cleared only after the insert, so a refused pair leaves the typed text in
		// place.
		fromPlace.setText("");
		toPlace.setText("");
		showPlaces();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row is found through idList at the tapped position, not through the adapter's id
		// argument.
		dbHelper.getWritableDatabase().delete(DatabaseHelper.TABLE_NAME, "_id = ?",
				new String[] { Long.toString(idList.get(position)) });
		showPlaces();
	}
}
