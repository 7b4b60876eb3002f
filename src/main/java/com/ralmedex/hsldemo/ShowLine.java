/*
 * Shows a stop-by-stop list for one line. onCreate takes the Line from the intent and builds one
 * lookup URL per stop. A background task turns each URL into a LineRow in the same order, so
 * lineRows.get(i) belongs to stopList.get(i). Only the end stops are fetched over the network; the
 * other rows are built from the Line's own data. When the task finishes, LineAdapter shows each
 * row's stop name, short code and departure time.
 */
package com.ralmedex.hsldemo;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralmedex.hsldemo.library.Lib;
import com.ralmedex.hsldemo.library.Line;
import com.ralmedex.hsldemo.library.LineRow;
import com.ralmedex.hsldemo.library.Stop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowLine extends ListActivity {
    /**
     * Read by both onCreate and the background task to pair each index with its stop.
     */
    private ArrayList<Stop> stopList;
    /**
     * Filled on the background thread and handed to the adapter only in onPostExecute, after
     * filling is done.
     */
    private ArrayList<LineRow> lineRows = new ArrayList<LineRow>();
    private ArrayList<String> urls = new ArrayList<String>();

    private static final String URL1 = "http://api.reittiopas.fi/hsl/prod/?request=stop&code=";
    private static final String URL2 = "&user=YOUR_USER&pass=YOUR_PASSWORD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Line line = (Line) intent
                .getSerializableExtra(ShowRoute.LINE);

        stopList = line.getStopList();

        for (Stop stop : stopList) {
            String code = stop.getCode();

            // The result of Lib.processLongCode is placed between URL1 and URL2 to form this
            // stop's URL.
            String longCode = Lib.processLongCode(code);

            String newUrl = URL1 + longCode + URL2;

            urls.add(newUrl);
        }

        // The array keeps stopList order, so urls[i] in doInBackground belongs to stop i.
        String[] array = urls.toArray(new String[urls.size()]);
        new GetLineRowsTask().execute(array);

    }

    private class GetLineRowsTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(ShowLine.this, "In Progress", "Searching...");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            // URLs are handled one at a time; a network fetch blocks the loop before the next
            // index.
            for (int i = 0; i < urls.length; i++) {
                System.out.println("Parse url: " + urls[i]);
                lineRows.add(parseLineRow(urls[i], i));
            }
            pd.cancel();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            setListAdapter(new LineAdapter(ShowLine.this, lineRows));
            super.onPostExecute(result);
        }

        // Only the first and last stops are looked up online for their short code; a failed
        // look-up leaves the row as the other stops have it, without a short code
        private LineRow parseLineRow(String myUrl, int i) {

            // For a one-stop line, i == 0 and i == last are both true, and that single stop is
            // fetched.
            int stopListLength = stopList.size();
            LineRow lineRow = null;

            if (i == stopListLength - 1 || i == 0) {
                String jsonString = Lib.getJsonString(myUrl);
                System.out.println("JSON string for url: " + jsonString);
                lineRow = parseJsonString(jsonString, i);
            }
            if (lineRow == null) {
                // Fallback row: the stop's first name entry, its departure time formatted by
                // Lib.timeParser, and an empty short code.
                lineRow = new LineRow(stopList.get(i).getNameList().get(0).getVal(),
                        Lib.timeParser(stopList.get(i).getDeparture().getTime()),
                        "");
            }

            return lineRow;
        }

        private LineRow parseJsonString(String jsonString, int i) {

            LineRow lineRow = null;

            // Any exception, such as unparsable JSON, an empty array or a missing name_fi or
            // code_short, is caught and yields null, which parseLineRow replaces with the fallback
            // row.
            try {
                JSONArray response = new JSONArray(jsonString);
                JSONObject object = response.getJSONObject(0);

                String name = object.getString("name_fi");
                String code = object.getString("code_short");

                // The time comes from the Line's own departure data, not from the JSON.
                String time = Lib.timeParser(stopList.get(i).getDeparture().getTime());

                lineRow = new LineRow(name, time, code);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return lineRow;
        }
    }

    /**
     * Binds each LineRow to one R.layout.line row.
     */
    class LineAdapter extends ArrayAdapter<LineRow> {
        private final ArrayList<LineRow> lineRows;
        private Activity activity;

        public LineAdapter(Activity activity, ArrayList<LineRow> rowArrayList) {
            super(ShowLine.this, R.layout.line, rowArrayList);
            this.lineRows = rowArrayList;

            this.activity = activity;

            System.out.println("LineRows: " + rowArrayList.size());
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            // A new row view is inflated on every call; convertView is not reused.
            View view = activity.getLayoutInflater().inflate(R.layout.line, null);
            
            TextView tv = (TextView) view.findViewById(R.id.stop_name);
            tv.setText(lineRows.get(position).getStopName());
            
            TextView tv1 = (TextView) view.findViewById(R.id.short_code);
            tv1.setText(lineRows.get(position).getShortCode());
            
            TextView tv2 = (TextView) view.findViewById(R.id.stop_time);
            tv2.setText(lineRows.get(position).getTime());
            
            return view;
        }
    }
}
