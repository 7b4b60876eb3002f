/*
 * Draws a transit route on a map view: a polyline through lineList, a filled circle and an
 * outlined label for each stopList entry, start and end marker bitmaps at the first and last
 * lineList points, and footprint bitmaps along locations added at run time. The three lists come
 * from the caller and are read again on every draw, so they must be filled before the overlay is
 * shown. stopTagList must be at least as long as stopList, because labels are fetched by the same
 * index. Every position is projected afresh on each draw, so the drawing follows panning and
 * zooming. addPoint and reset only change the tracked list; the caller invalidates the view
 * afterwards.
 */
package com.ralmedex.hsldemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.ralmedex.hsldemo.library.GPSPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple overlay that draws a route indicated by a set of Locations.
 *
 */
public class RouteOverlay extends Overlay {
    /**
     * Tracked positions in arrival order; the list grows with each addPoint until reset empties
     * it.
     */
    private List<Location> locations;
    private Paint paint = new Paint();  // the Paints used to draw the path and markers
    /**
     * Filled blue paint for stop circles.
     */
    private Paint stopPaint;    
    /**
     * Blue 5 px stroke for the route polyline.
     */
    private Paint routePaint;   
    private Paint textStrokePaint;  // the paint used to draw text around the route
    private Paint textPaint;    // the paint used to draw text
    /**
     * The three lists are held by reference from the constructor and not copied;
     * stopTagList.get(i) labels stopList.get(i).
     */
    private ArrayList<GPSPoint> stopList;
    private ArrayList<GPSPoint> lineList;
    private ArrayList<String> stopTagList;
    /**
     * Used only to load the marker drawables in draw.
     */
    private Context context;
        
    /**
     * Footprint interval: with ten tracked locations (indices 0 to 9), i % 5 == 0 at 0 and 5, but
     * index 0 has no previous location, so only index 5 gets a footprint.
     */
    private static final int FOOTPRINT=5;

    public RouteOverlay(ArrayList<GPSPoint> stopList, ArrayList<GPSPoint> lineList, ArrayList<String> stopTagList, Context context) {
        super();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        stopPaint = new Paint();
        stopPaint.setAntiAlias(true);
        stopPaint.setColor(Color.BLUE);
        stopPaint.setStyle(Paint.Style.FILL);
        
        routePaint = new Paint();
        routePaint.setAntiAlias(true);
        routePaint.setColor(Color.BLUE);
        routePaint.setStyle(Paint.Style.STROKE);
        routePaint.setStrokeWidth(5);


        // White outline paint, drawn under textPaint, so each label gets a white border around the
        // fill text.
        textStrokePaint = new Paint();
        textStrokePaint.setARGB(255, 255, 255, 255);
        textStrokePaint.setTextSize(22);
        textStrokePaint.setStyle(Paint.Style.STROKE);
        textStrokePaint.setStrokeWidth(3);
        
        textPaint = new Paint();
        textPaint.setARGB(255, 255, 51, 255);
        textPaint.setTextSize(22);

        locations = new ArrayList<Location>();     
        
        this.stopList = stopList;
        this.lineList = lineList;
        this.stopTagList = stopTagList;
        this.context = context;
    }

    /**
     * Add a point location to the route.
     *
     * @param location the location to add
     */
    public void addPoint(Location location) {
        locations.add(location);
    }

    /**
     * Reset the route overlay.
     */
    public void reset() {
        locations.clear();
    }
    
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);

        // lineList must hold at least one point, or get(0) throws.
        Path path = new Path();
        
        //draw path
        Double firstLat = Double.parseDouble(lineList.get(0).getLatitude())*1E6;
        // Coordinates are strings in degrees, scaled by 1E6 to the integer microdegrees GeoPoint
        // takes; for example 60.1699 becomes 60169900 and intValue truncates any fraction.
        Double firstLong = Double.parseDouble(lineList.get(0).getLongitude())*1E6;
        GeoPoint firstGeo = new GeoPoint(firstLat.intValue(), firstLong.intValue());
        Point firstPoint = new Point();
        mapView.getProjection().toPixels(firstGeo, firstPoint);
        // The loop below starts again at the first point, so the path begins with a zero-length
        // segment.
        path.moveTo(firstPoint.x, firstPoint.y);
          
        for(GPSPoint l : lineList){
          Double dlat = Double.parseDouble(l.getLatitude())*1E6;
          Double dlong = Double.parseDouble(l.getLongitude())*1E6;
          GeoPoint point = new GeoPoint(dlat.intValue(), dlong.intValue());
          Point nextPoint = new Point(); 
          mapView.getProjection().toPixels(point, nextPoint);
          path.lineTo(nextPoint.x, nextPoint.y);
        }
        // The path is drawn before the stops, so circles and labels sit on top of the line.
        canvas.drawPath(path, routePaint);
        
        //draw stops
        for(int i=0;i<stopList.size();i++){
          GPSPoint stop = stopList.get(i);
          Double dlat = Double.parseDouble(stop.getLatitude())*1E6;
          Double dlong = Double.parseDouble(stop.getLongitude())*1E6;
          GeoPoint point = new GeoPoint(dlat.intValue(), dlong.intValue());
          Point nextPoint = new Point(); 
          mapView.getProjection().toPixels(point, nextPoint);
          canvas.drawCircle(nextPoint.x, nextPoint.y, 10, stopPaint);
          
          // The outline is drawn first and the fill second at the same spot, 20 px right of the
          // circle centre, so the fill covers the outline's inner edge.
          canvas.drawText(stopTagList.get(i), nextPoint.x+20,nextPoint.y, textStrokePaint);
          canvas.drawText(stopTagList.get(i), nextPoint.x+20,nextPoint.y, textPaint);
        }
        //draw end
        Double lastLat = Double.parseDouble(lineList.get(lineList.size()-1).getLatitude())*1E6;
        Double lastLong = Double.parseDouble(lineList.get(lineList.size()-1).getLongitude())*1E6;
        GeoPoint lastGeo = new GeoPoint(lastLat.intValue(), lastLong.intValue());
        Point secondPoint = new Point();
        mapView.getProjection().toPixels(lastGeo, secondPoint);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.endpoint);
        // The bitmap's top-left corner goes 48 px left of and 96 px above the projected point.
        canvas.drawBitmap(bitmap, secondPoint.x-48, secondPoint.y-96, null);
        
        //draw start
        Double firstLat1 = Double.parseDouble(lineList.get(0).getLatitude())*1E6;
        Double firstLong1 = Double.parseDouble(lineList.get(0).getLongitude())*1E6;
        GeoPoint firstGeo1 = new GeoPoint(firstLat1.intValue(), firstLong1.intValue());
        Point firstPoint1 = new Point();
        mapView.getProjection().toPixels(firstGeo1, firstPoint1);
        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.startpoint);
        canvas.drawBitmap(bitmap1, firstPoint1.x-48, firstPoint1.y-96, null);
        
    	// Decoded once per draw, outside the loop, and reused for every footprint.
    	Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), 
                R.drawable.footprint);
        
        Location lastLocation = null;
        
        for (int i = 0; i < locations.size(); i++) {
            Location currentLocation = locations.get(i);
            
            Double dlat = currentLocation.getLatitude()*1E6;
            Double dlong = currentLocation.getLongitude()*1E6;
            GeoPoint point = new GeoPoint(dlat.intValue(), dlong.intValue());
            Point currentScreenPoint = new Point();
            mapView.getProjection().toPixels(point, currentScreenPoint);

            if (lastLocation != null) {
                Double olat = lastLocation.getLatitude()*1E6;
                Double olong = lastLocation.getLongitude()*1E6;
                GeoPoint geoPoint = new GeoPoint(olat.intValue(), olong.intValue());
                Point lastScreenPoint = new Point();
                mapView.getProjection().toPixels(geoPoint, lastScreenPoint);
                
                // draw a footprint on every FOOTPRINT-th tracked location
                if(i%FOOTPRINT==0){
                  // The footprint's top-left corner is placed at the tracked location's screen
                  // point.
                  canvas.drawBitmap(bitmap2, currentScreenPoint.x, currentScreenPoint.y, null);               
                }

            }
            lastLocation = currentLocation;
        }
    }
}
