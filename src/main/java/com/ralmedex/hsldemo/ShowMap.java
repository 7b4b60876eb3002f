/*
 * Shows one itinerary on a map and can trace the user's movement along it. onCreate reads a route
 * index and a JSON URL from the intent, places a BearingFrameLayout's map view in the layout and
 * starts GetRouteJsonTask. That task downloads the itinerary, fills lineList, stopList and
 * stopTagList, and queues stop markers. On a successful parse, onPostExecute centres the map and
 * adds the location, route and stop overlays. The tracking toggle becomes usable only once the
 * route is on the map and a GPS fix has arrived. With tracking on, each location update becomes a
 * RouteOverlay footprint and the map follows it. onStart and onStop pair the location listeners
 * and a wake lock.
 */
package com.ralmedex.hsldemo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.ralmedex.hsldemo.library.GPSPoint;
import com.ralmedex.hsldemo.library.Lib;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMap extends MapActivity {

  /**
   * Zoom level applied once the route has loaded.
   */
  private static final int MAP_ZOOM = 18;
  /**
   * The three lists are filled only by GetRouteJsonTask and then passed by reference to
   * RouteOverlay; stopTagList.get(i) labels stopList.get(i).
   */
  private ArrayList<GPSPoint> lineList = new ArrayList<GPSPoint>();
  private ArrayList<GPSPoint> stopList = new ArrayList<GPSPoint>();
  private ArrayList<String> stopTagList = new ArrayList<String>();

  private MyLocationOverlay _myLocationOverlay;
  private MapView _mapView;
  private MapController _mapController;
  StopItemizedOverlay itemizedoverlay;
  private LocationManager _locationManager;
  private PowerManager.WakeLock _wakeLock;
  /**
   * Set by the first GPS fix or by any location update, and never cleared in this class.
   */
  private boolean gpsFix;
  /**
   * Set by the toggle; location updates reach updateLocation only while it is true.
   */
  private boolean tracking;
  private ToggleButton trackingToggleButton;
  private BearingFrameLayout bearingFrameLayout;
  private String jsonString;
  private Location previousLocation;
  private RouteOverlay routeOverlay;
  /**
   * Index into the top-level JSON array; it is -1 when the extra is missing, which makes
   * getJSONArray throw, so the route never loads.
   */
  private int routeId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.map);

    Intent intent = getIntent();
    routeId = intent
        .getIntExtra(ShowRoute.MAP, -1);

    String url = intent
        .getStringExtra(ShowRoute.URLFORJSON);

    bearingFrameLayout = new BearingFrameLayout(this,
    getResources().getString(R.string.google_maps_api_key));
    _mapView = bearingFrameLayout.getMapview();
    FrameLayout main = (FrameLayout) findViewById(R.id.frameLayout);
    // Inserted at index 0, so it is drawn beneath the children already in frameLayout.
    main.addView(bearingFrameLayout, 0);

    _myLocationOverlay = new MyLocationOverlay(this, _mapView);
    _myLocationOverlay.enableMyLocation();

    Drawable drawable = this.getResources().getDrawable(R.drawable.busstop);
    itemizedoverlay = new StopItemizedOverlay(drawable, this);

    // onPostExecute runs on the main thread and cannot run before onCreate returns, so the toggle
    // is always disabled below before the task can enable it.
    new GetRouteJsonTask().execute( url);
    
    trackingToggleButton = (ToggleButton) findViewById(R.id.trackingToggleButton);
    trackingToggleButton.setEnabled(false);
    trackingToggleButton.setOnCheckedChangeListener(trackingToggleButtonListener);   
  }
  
// GetRouteJsonTask retrieves the route JSON
// and parses it so it's ready to be displayed
  private class GetRouteJsonTask extends AsyncTask<String, Void, Void> {
      ProgressDialog pd = null;
      /**
       * Becomes true only after the whole itinerary has been parsed; onPostExecute checks it.
       */
      boolean loaded;

      @Override
      protected void onPreExecute() {
          pd = ProgressDialog.show(ShowMap.this, "", "Searching...");
          super.onPreExecute();
      }

      @Override
      protected Void doInBackground(String... url) {

        String json = Lib.getJsonString(url[0]);
        System.out.println("Map for json: " + json);
         jsonString = json;
        pd.cancel();

        JSONArray itinerary;
        try {
          // Expected shape: an array of routes, each an array whose first object holds legs; each
          // leg holds locs whose coord has x as longitude and y as latitude.
          itinerary = new JSONArray(jsonString);
          
          JSONObject routeObject = itinerary.getJSONArray(routeId).getJSONObject(0); 
          System.out.println("Route object: "+routeObject.toString());

          JSONArray legs = routeObject.getJSONArray("legs");

          for (int i = 0; i < legs.length(); i++) {
            JSONObject leg = legs.getJSONObject(i);
            JSONArray locs = leg.getJSONArray("locs");

            for (int j = 0; j < locs.length(); j++) {
              String latitude = locs.getJSONObject(j).getJSONObject("coord")
              .getString("y");
              String longitude = locs.getJSONObject(j).getJSONObject("coord")
              .getString("x");           

              // A loc with a shortCode counts as a stop; it is also added to lineList, so the
              // drawn path passes through every stop.
              if(locs.getJSONObject(j).has("shortCode")){
                stopList.add(new GPSPoint(latitude, longitude));
                lineList.add(new GPSPoint(latitude, longitude));  

                stopTagList.add(locs.getJSONObject(j).getString("name")+" "+locs.getJSONObject(j).getString("shortCode"));

                // The cast truncates toward zero when converting degrees to the microdegrees
                // GeoPoint takes.
                GeoPoint point = new GeoPoint(
                    (int) (Double.parseDouble(latitude) * 1E6),
                    (int) (Double.parseDouble(longitude) * 1E6));

                OverlayItem overlayitem = new OverlayItem(point, locs.getJSONObject(j).getString("name"), locs.getJSONObject(j).getString("shortCode"));
                // Every stop gets a marker here, including the first and last, which are later
                // dropped from stopList.
                itemizedoverlay.addOverlay(overlayitem);
                System.out.println("Overlay item added: " + locs.getJSONObject(j).getString("name"));
                System.out.println("STOP: "+locs.getJSONObject(j).getString("name"));

              } else {
                lineList.add(new GPSPoint(latitude, longitude));
              }
            }
          }

          // a walk-only route has no stops to drop
          if (stopList.size() > 1) {
            // Stops A, B, C leave only B in stopList and stopTagList; A and C stay in lineList and
            // as markers, and RouteOverlay marks the path's ends with its own bitmaps. Exactly two
            // stops leave both lists empty.
            stopList.remove(0);
            stopList.remove(stopList.size()-1);

            stopTagList.remove(0);
            stopTagList.remove(stopTagList.size()-1);
          }

          System.out.println("number of location points:" + lineList.size());
          System.out.println("number of stop:" + stopList.size());
          loaded = true;

        } catch (JSONException e) {
          // On failure loaded stays false, and the lists may be partly filled.
          e.printStackTrace();
        }

        return null;
      }

      // the live map view is changed on the main thread only, and only with a loaded route
      @Override
      protected void onPostExecute(Void result) {
          if (!loaded) {
            return;
          }
          _mapController = _mapView.getController();
          // The map is centred on the first path point; this needs lineList to be non-empty.
          Double latitude = Double.parseDouble((lineList.get(0)).getLatitude()) * 1E6;
          Double longitude = Double.parseDouble((lineList.get(0)).getLongitude()) * 1E6;
          GeoPoint point = new GeoPoint(latitude.intValue(), longitude.intValue());

          _mapController.animateTo(point);
          _mapController.setZoom(MAP_ZOOM ); 

          // The overlay reads the same list objects filled above.
          routeOverlay = new RouteOverlay(stopList,lineList,stopTagList, ShowMap.this);
          // Overlays are drawn in list order, so stop markers end up above the route, and the
          // route above the location dot.
          _mapView.getOverlays().add(_myLocationOverlay);
          _mapView.getOverlays().add(routeOverlay);
          _mapView.getOverlays().add(itemizedoverlay);
          // The toggle is enabled here only if a fix already came; otherwise the first-fix
          // listener enables it later.
          trackingToggleButton.setEnabled(gpsFix);
      }

    }
//Use onResume to enable the compass and the location overlay
  @Override
  protected void onResume() {
    super.onResume();
    _myLocationOverlay.enableCompass();
    _myLocationOverlay.enableMyLocation();
  }

  @Override
  protected void onPause() {
    super.onPause();
    _myLocationOverlay.disableCompass();
    _myLocationOverlay.disableMyLocation();
  }

  @Override
  public void onStart() {
    super.onStart();
    
    //Pick the best available location provider
    Criteria criteria = new Criteria();
    // Asks for a fine-accuracy, low-power provider that reports bearing.
    criteria.setAccuracy(Criteria.ACCURACY_FINE);
    criteria.setBearingRequired(true);
    criteria.setCostAllowed(true);
    criteria.setPowerRequirement(Criteria.POWER_LOW);
    criteria.setAltitudeRequired(false);
    
    _locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    // When GPS is off, the user is offered the location settings, but setup continues with
    // whatever provider is available.
    if (!_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      buildAlertMessageNoGps();
    }
    _locationManager.addGpsStatusListener(gpsStatusListener);

    // with location off there is no provider to listen to
    String provider = _locationManager.getBestProvider(criteria, true);
    if (provider != null) {
      // A minimum time and distance of 0 deliver every update the provider sends.
      _locationManager.requestLocationUpdates(provider, 0, 0,
      locationListener);
    }

    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    // A partial wake lock keeps the CPU running with the screen off. A new one is acquired on
    // every onStart and released in onStop, so the two must stay paired.
    _wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "No sleep");
    _wakeLock.acquire();
    bearingFrameLayout.invalidate();
  }

  @Override
  public void onStop() {
    super.onStop();

    _wakeLock.release();
    _locationManager.removeUpdates(locationListener);
    _locationManager.removeGpsStatusListener(gpsStatusListener);
  }

  /**
   * Builds a non-cancelable dialog whose Yes button opens the system location settings.
   */
  private void buildAlertMessageNoGps() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder
        .setMessage(
            "Yout GPS seems to be disabled, do you want to enable it?")
        .setCancelable(false)
        .setPositiveButton("Yes",
            new DialogInterface.OnClickListener() {
              public void onClick(
                  @SuppressWarnings("unused") final DialogInterface dialog,
                  @SuppressWarnings("unused") final int id) {
                startActivity(new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
              }
            })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog,
              @SuppressWarnings("unused") final int id) {
            dialog.cancel();
          }
        });
    final AlertDialog alert = builder.create();
    alert.show();
  }

  private final LocationListener locationListener = new LocationListener() {

    @Override
    public void onLocationChanged(Location location) {
      // Any update from the provider chosen in onStart counts as a fix.
      gpsFix = true;
      if (tracking) {
        updateLocation(location);
      }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

  };

  GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {

    @Override
    public void onGpsStatusChanged(int i) {
      // Only the first-fix event is handled; other GPS status events are ignored.
      if (i == GpsStatus.GPS_EVENT_FIRST_FIX) {
        gpsFix = true;
        // tracking draws on the route, so it waits for the route to be on the map
        trackingToggleButton.setEnabled(routeOverlay != null);

        Toast results = Toast.makeText(ShowMap.this, "GPS required", Toast.LENGTH_SHORT);
        results
            .setGravity(Gravity.CENTER, results.getXOffset() / 2, results.getYOffset() / 2);
        results.show();

      }

    }
  };

  /**
   * Reached from the listener only while tracking. Tracking can start only after onPostExecute has
   * created routeOverlay and _mapController, so both are set here.
   */
  public void updateLocation(Location newLocation) {

    if (newLocation != null && gpsFix) {
      routeOverlay.addPoint(newLocation);
      Double latitude = newLocation.getLatitude() * 1E6;
      Double longitude = newLocation.getLongitude() * 1E6;

      GeoPoint point = new GeoPoint(latitude.intValue(), longitude.intValue());
      _mapController.animateTo(point);
      // Invalidating makes RouteOverlay redraw with the new footprint position.
      bearingFrameLayout.invalidate();

    }
    previousLocation = newLocation;
  }

  /**
   * Turning tracking on clears earlier footprints, so the footprint interval counts from the first
   * new location; turning it off keeps what is drawn.
   */
  CompoundButton.OnCheckedChangeListener trackingToggleButtonListener = new CompoundButton.OnCheckedChangeListener() {
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (!isChecked) {
        tracking = false;
      } else {

        tracking = true;
        routeOverlay.reset();
        bearingFrameLayout.invalidate();
        previousLocation = null;
      }
    }
  };
 

  @Override
  protected boolean isRouteDisplayed() {
    // MapActivity requires this; it returns false.
    return false;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.route_tracker_menu, menu);

    return (true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;

    // Switches between street and satellite imagery; other items go to the superclass.
    switch (item.getItemId()) {
      case R.id.mapItem:
        _mapView.setSatellite(false);
        break;

      case R.id.satelliteItem:
        _mapView.setSatellite(true);
        break;

      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return (result);

  }

}
