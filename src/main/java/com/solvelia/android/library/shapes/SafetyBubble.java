/*
 * Draws a soft halo around a location on a Mapbox map as fifteen concentric 64-sided polylines,
 * sized from the user's safety bubble radius setting. The first update creates and keeps the
 * polylines. Later updates only move their points, so colour, opacity and width are fixed at
 * creation.
 */
package com.solvelia.android.library.shapes;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;

import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solvelia.android.library.TMLocationManager;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.shapes.helpers.GeometricMathUtils;

import java.util.ArrayList;
import java.util.List;

public class SafetyBubble {

    private static final String TAG = "SafetyBubble";
    private static final int NUMBER_OF_CIRCLES = 15;
    private static final int NUMBER_OF_SAFETY_HALO_SIDES = 64;

    private static final float BOUNDARY_LINE_WIDTH = 4.2000003f;
    private static final float LINE_WIDTH = 3.5f;
    private static final float MAX_ALPHA = 0.8f;

    private static final float NONTRANSPARENT_AREA_SIZE = 0.25f;
    private static final int MAIN_COLOUR = Color.rgb(183, 239, 255);
    private static final int BOUNDARY_COLOUR = Color.rgb(224, 248, 255);

    /**
     * It stays null until the first update. After that it holds one polyline per circle, ordered
     * outermost to innermost, and updateCircles reads it by that index.
     */
    private List<Polyline> circles = null;

    public void update(MapboxMap map, TMLocationManager locationManager, Context context){
        Location lastLocation = TMLocationManager.getLocation(context);
        // With no known location, nothing is drawn or moved.
        if(lastLocation == null) return;
        update(map, lastLocation, context);
    }

    public void update(MapboxMap map, Location location, Context context){
        float radius = UserInfo.getSafetyBubbleRadius(context);
        // The map argument is used only on this first call. Later calls move the lines already
        // added to it.
        if(circles == null){
            createCircles(map, location, radius);
        }else{
            updateCircles(location, radius);
        }
    }

    private void createCircles(MapboxMap map, Location location, double radiusLatLongValues){
        circles = new ArrayList<>();
        for(int circlePos = 0; circlePos < NUMBER_OF_CIRCLES; ++circlePos){ //from outermost to innermost
            float relativePos = circlePos/(float)NUMBER_OF_CIRCLES; // relative pos of circle (0.0f-1.0f) where 0.0f = outermost circle.
            float relativeDistanceToEdge = (1.0f-relativePos);

            int lineColour;
            float lineWidth;
            // Only circle 0 has relativePos exactly 0, so only the outermost line gets the
            // boundary colour and width.
            if(relativePos == 0f){
                lineColour = BOUNDARY_COLOUR;
                lineWidth = BOUNDARY_LINE_WIDTH;
            } else {
                lineColour = MAIN_COLOUR;
                lineWidth = LINE_WIDTH;
            }


            // Opacity falls linearly inward: circle 0 gets 0.8, and circle 14 gets 0.8 × (1 −
            // 14/15) ≈ 0.053.
            float alpha = MAX_ALPHA*relativeDistanceToEdge;

            List<LatLng> points = circlePoints(location, radiusLatLongValues, relativePos);
            PolylineOptions options = new PolylineOptions()
                    .addAll(points).color(lineColour).alpha(alpha).width(lineWidth);
            circles.add(map.addPolyline(options));
        }
    }

    private void updateCircles(Location location, double radiusLatLongValues) {
        for(int circlePos = 0; circlePos < NUMBER_OF_CIRCLES; ++circlePos){ //from outside to inside
            float relativePos = circlePos/(float)NUMBER_OF_CIRCLES;
            List<LatLng> points = circlePoints(location, radiusLatLongValues, relativePos);
            circles.get(circlePos).setPoints(points);
        }
    }

    private List<LatLng> circlePoints(Location location, double radiusLatLongValues, float relativePos) {
        // inner circles shrink towards the middle, up to NONTRANSPARENT_AREA_SIZE of the radius
        double currentRadius = radiusLatLongValues * (1 - (relativePos * NONTRANSPARENT_AREA_SIZE));
        // The innermost circle, 14, uses radius × (1 − 14/15 × 0.25) ≈ 0.767 × radius. That puts
        // all fifteen lines within the outer quarter of the bubble.
        return GeometricMathUtils.generateCirclePoints(new LatLng(location), currentRadius, NUMBER_OF_SAFETY_HALO_SIDES);
    }
}
