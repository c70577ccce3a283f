/*
 * Keeps the set of map shapes near the map centre up to date and decides which one is highlighted
 * and where the red snap dot sits. Each map move calls onMapChanged, which reruns highlighting and
 * restarts a 200 ms timer. When the timer fires, a location request for the current centre is
 * queued, and its response goes to onShapesRequestLoad, which builds shapes through the factory,
 * adds them to the shared shape set and reruns highlighting. Highlighting is posted to the UI
 * thread and picks the nearest highlightable shape to the screen centre. It keeps highlightedShape
 * and dotMarker in step, and getSnapPosition and getHighlightedShapeData read those two fields.
 */
package com.solvelia.android.library.shapes;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.TMHandler;
import com.solvelia.android.library.cordovaplugin.event.InvalidateLocationSearch;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.info.AppInfo;
import com.solvelia.android.library.info.ShapeInfo;
import com.solvelia.android.library.info.ShapeInfoChecker;
import com.solvelia.android.library.info.UserInfo;
import com.solvelia.android.library.net.RequestCanceller;
import com.solvelia.android.library.net.requestdata.ShapeResponseData;
import com.solvelia.android.library.net.requests.ShapesByLocationRequest;
import com.solvelia.android.library.shapes.abstractshapes.TMFillableShape;
import com.solvelia.android.library.shapes.abstractshapes.TMShape;
import com.solvelia.android.library.shapes.helpers.GeometricMathUtils;
import com.solvelia.android.library.shapes.helpers.PointD;
import com.solvelia.android.library.utils.TLog;
import com.solvelia.android.library.utils.UIThreadExecutor;
import com.vividsolutions.jts.io.ParseException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class ShapeManager {
    private static final String TAG = "ShapeManager";
    private static final int SHAPE_SEARCH_RADIUS = 30;
    private static final int SHAPE_DOWNLOAD_DELAY_MS = 200;
    /**
     * 604,800,000 ms, which still fits in int arithmetic before it widens to long; a cached
     * response whose server date is older than this is dropped before the request is queued.
     */
    private static final long ONE_WEEK_TIME = 1000 * 60 * 60 * 24 * 7;
    private static final int DOT_RADIUS_PIXELS = 10;
    /**
     * Checked before each batch is added, so the set is cleared only once it already holds more
     * than 100 shapes, and it can pass 100 again after a batch.
     */
    private static final int MAX_SHAPES = 100;
    /**
     * Snap tolerance in density-independent pixels; distances are measured in screen pixels and
     * divided by the display density before this comparison.
     */
    private static final int SHAPE_SNAP_DP = 30;
    /**
     * A camera zoom below this disables highlighting and removes the snap dot.
     */
    private static final int MIN_ZOOM_HIGHLIGHT_LEVEL = 10;

    private final HighlightValidator highlightValidator = new HighlightValidator();
    private final RequestQueue queue;
    private final MapboxMap mapboxMap;
    private final MapView mapView;
    private final TMShapeFactory shapeFactory;
    private final ShapeInfoChecker shapeInfoChecker;
    private final CordovaActivity activity;

    /**
     * Replaced with a new set by clearShapes, which the constructor calls, so it is never null
     * after construction; it holds displayed shapes as well as ones that are only on the map while
     * highlighted.
     */
    private Set<TMShape> shapes;

    /**
     * Holds the most recently queued shape request, so that the next download cancels it before
     * starting another.
     */
    private RequestCanceller shapesRequestCanceller;
    private MarkerOptions dotMarkerOptions;
    /**
     * Created on the first supported map change; the task is replaced on every change, so only the
     * last change within 200 ms triggers a download.
     */
    private Timer shapeDownloadTimer;
    private TimerTask shapeDownloadTimerTask;
    private Marker dotMarker;
    /**
     * Nearest highlightable shape from the last full highlight pass, or null; the early returns in
     * doUpdateShapeHighlighting leave it unchanged.
     */
    private TMShape highlightedShape;

    /**
     * Shape Manager, manages shapes as well as their snapping and highlighting
     * @param mapboxMap : map to manage shapes for
     * @param mapView : mapView that displays the map
     * @param queue : Request queue
     */
    public ShapeManager(MapboxMap mapboxMap, MapView mapView, CordovaActivity activity, TMShapeFactory factory, RequestQueue queue) {
        this.activity = activity;
        this.shapeFactory = factory;
        // Checked after activity and factory are assigned, so a null map or view fails
        // construction before any shape work.
        if (mapboxMap == null || mapView == null){
            throw new NullPointerException("mapboxMap and mapView should not be null");
        }
        this.mapboxMap = mapboxMap;
        this.mapView = mapView;
        shapeInfoChecker = new ShapeInfoChecker(activity);
        this.queue = queue;
        // Creates the empty shape set; shapes is still null at this point, so no shape is removed
        // and no invalidation event is sent.
        clearShapes();
    }

    /**
     * Duplicates, as judged by the set's equality, are ignored. Shapes whose type is not
     * displayable are still stored, so highlightShape can put them on the map later.
     */
    private void addShape(TMShape shape) {
        String type = shape.getShapeData().getWktType();
        if (shapes.contains(shape)) {
            return;
        }

        // Depending on shape info, add shape to map
        if (shapeInfoChecker.isShapeTypeDisplayable(type)) {
            shape.addToMap();
        }
        shapes.add(shape);
    }

    /**
     * Notify shape manager that the map has been moved or zoomed, so that it can start requesting the new shapes
     * required for the map
     */
    public void onMapChanged() {
        // Highlighting reacts to the move at once; only the download is delayed.
        updateShapeHighlighting();

        // The timer is created lazily; if the ALL shape type is not supported, no timer is ever
        // made and downloads never start.
        if (shapeDownloadTimer == null) {
            if (!shapeInfoChecker.isShapeTypeSupported(ShapeInfo.ALL)) {
                return;
            }
            shapeDownloadTimer = new Timer();
        } else {
            // Cancelling the pending task and scheduling a fresh one means rapid moves, e.g. three
            // changes 100 ms apart, lead to a single download 200 ms after the last one.
            shapeDownloadTimerTask.cancel();
        }

        shapeDownloadTimerTask = new TimerTask() {
            @Override
            public void run() {
                downloadShapesNearCursor();
            }
        };

        shapeDownloadTimer.schedule(shapeDownloadTimerTask, SHAPE_DOWNLOAD_DELAY_MS);
    }

    /**
     * Runs on the Timer thread, so it only cancels the previous request here and moves the
     * projection and queue work onto the UI thread.
     */
    private void downloadShapesNearCursor() {
        // Cancel old requests
        if (shapesRequestCanceller != null && !shapesRequestCanceller.isCancelled()) {
            shapesRequestCanceller.cancel();
        }

        // Run on UI thread
        UIThreadExecutor.getInstance().execute(() -> {
            // center of map
            PointF pointF = getMapCenter().toPointF();

            // Converts the centre pixel of the view to a geographic position.
            LatLng latLng = mapboxMap.getProjection().fromScreenLocation(pointF);

            final double lat = latLng.getLatitude(); final double lng = latLng.getLongitude();

            RequestCanceller canceller = new RequestCanceller();
            try {
                // The WKT point is written longitude first, the same x-then-y order that
                // TMShapeFactory reads back; Locale.US keeps the decimal separator a dot.
                Request<JSONArray> request = new ShapesByLocationRequest(
                        String.format(Locale.US, "POINT(%f %f)", lng, lat),
                        SHAPE_SEARCH_RADIUS, 0, 2,
                        new Response.Listener<Collection<ShapeResponseData>>() {
                            @Override
                            public void onResponse(Collection<ShapeResponseData> shapeList) {
                                onShapesRequestLoad(shapeList);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                TLog.d(TAG, "Error " + error);
                            }
                        }, activity, queue);

                canceller.setRequest(request);

                // determine if we have an old request in our cache.
                final Cache.Entry cacheEntry = queue.getCache().get(request.getUrl());

                if (cacheEntry != null) {
                    // consider old, invalidate the cache if so
                    long dateMillis = cacheEntry.serverDate;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Example: an entry whose serverDate is eight days old is removed, which
                    // forces a network fetch; a three-day-old entry is left for the queue to use.
                    if (dateMillis < (currentTimeMillis - ONE_WEEK_TIME)) {
                        queue.getCache().remove(request.getUrl());
                    }
                }

                queue.add(request);

                // Stored only after the request is queued, so the next download cancels this
                // request.
                shapesRequestCanceller = canceller;
            } catch (AuthFailureError authFailureError) {
                // No need to report the error if the user is not logged in
                if (!UserInfo.isLoggedIn(activity)) {
                    return;
                }
                // Reached only for a logged-in user; the AuthFailureError from building the
                // request is sent under this class's tag.
                new SolveLiaError.Builder()
                        .setMessage("Error shapes")
                        .setTag(TAG)
                        .setThrowable(authFailureError)
                        .build().send();
            }
        });
    }

    /**
     * Shapes that fail to parse are logged and skipped, and unsupported types come back as null
     * and are dropped, so one bad entry does not stop the batch. Afterwards highlighting reruns
     * and an InvalidateLocationSearch event is sent.
     */
    final void onShapesRequestLoad(Collection<ShapeResponseData> shapeList) {
        // Example: with 101 shapes stored, all are removed from the map and the batch starts a
        // fresh set; with 100 stored, the batch is added on top.
        if (shapes.size() > MAX_SHAPES) {
            clearShapes();
        }

        for (ShapeResponseData responseData : shapeList) {
            try {
                TMShape shape = shapeFactory.createShape(responseData);
                // The shape factory returns null if it does not support that particular shape type
                if (shape != null) {
                    addShape(shape);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        updateShapeHighlighting();

        try {
            new InvalidateLocationSearch(activity).send();
        } catch (JSONException e) {
            new SolveLiaError.Builder(TAG, "Event error", e).addTags().build().send();
            e.printStackTrace();
        }
    }

    /**
     * Removes every stored shape from the map before replacing the set; the invalidation event
     * goes out only when a previous set existed, and a JSONException from it is only printed.
     */
    private void clearShapes() {
        if (shapes != null) {
            for (TMShape shape : shapes) {
                shape.removeFromMap();
            }

            try {
                new InvalidateLocationSearch(activity).send();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        shapes = new HashSet<>();
    }

    private void updateShapeHighlighting() {
        // Posted rather than run directly, so the map and shape objects are touched on the UI
        // thread.
        TMHandler.getInstance().postToUiThread(new Runnable() {
            @Override
            public void run() {
                doUpdateShapeHighlighting();
            }
        });
    }

    private void doUpdateShapeHighlighting() {
        AppInfo appInfo = AppInfo.getCurrentAppInfo(activity);
        // Without app info or shape info nothing changes, including existing highlights and the
        // snap dot.
        if (appInfo == null || appInfo.getShapeInfo() == null) {
            return;
        }

        // Nothing to highlight if empty list
        if (appInfo.getShapeInfo().getHighlight().isEmpty()) {
            return;
        }


        // No shapes, or not zoomed in far enough
        if (!couldHighlightShapes()) {
            // Clears every highlight and the dot, but leaves highlightedShape as it was.
            removeSnapDotIfOnMap();
            for (TMShape shape : shapes) {
                unhighlightShape(shape);
            }
            return;
        }

        // Find the closest highlightable shape
        ShapeManager.ClosestShapeResult result = getClosestShapeResult(highlightValidator);
        // minDistance is -1 when no shape qualified and 0 when a fillable shape contains the
        // centre.
        double distanceOnScreenPixels = result.minDistance;
        highlightedShape = result.shape;

        boolean shouldHighlightWithoutSnap;
        for (TMShape shape : shapes) {
            // Highlightability is rechecked for each shape, so only the chosen shape can be
            // highlighted, and every other shape is unhighlighted on each pass.
            shouldHighlightWithoutSnap = shapeInfoChecker.isShapeTypeHighlightable(shape.getShapeData().getWktType());
            if (shape == highlightedShape && shouldHighlightWithoutSnap) {
                if (isDistanceShortEnoughToSnap(distanceOnScreenPixels)) {
                    highlightShape(shape);
                }
            } else {
                unhighlightShape(shape);
            }
        }

        // The dot is shown only for a snappable shape that is not fillable; fillable shapes are
        // highlighted without a dot.
        if (highlightedShape != null) {
            String wktType = highlightedShape.getShapeData().getWktType();
            if (!shapeInfoChecker.isShapeTypeSnappable(wktType)) {
                removeSnapDotIfOnMap();
            } else if (highlightedShape instanceof TMFillableShape) {
                removeSnapDotIfOnMap();
            } else {
                updateSnapDot();
            }
        } else {
            removeSnapDotIfOnMap();
        }

    }

    /**
     * Shapes that are not displayable are on the map only while highlighted, so highlighting adds
     * them and unhighlightShape removes them again.
     */
    private void highlightShape(TMShape shape) {
        shape.setHighlighted(true);
        if (!shapeInfoChecker.isShapeTypeDisplayable(shape.getShapeData().getWktType())) {
            shape.addToMap();
        }
    }

    private void unhighlightShape(TMShape shape) {
        if (!shapeInfoChecker.isShapeTypeDisplayable(shape.getShapeData().getWktType())) {
            shape.removeFromMap();
        }
        shape.setHighlighted(false);
    }

    /**
     * -1 is the no-shape sentinel from getClosestShapeResult. Example: at density 3.0, 75 px is 25
     * dp and snaps, while 90 px is exactly 30 dp and does not.
     */
    private boolean isDistanceShortEnoughToSnap(double distanceOnScreenPixels) {
        if (distanceOnScreenPixels == -1) {
            return false;
        }
        // Convert pixel distance to dp for the snap tolerance
        double distanceDP = distanceOnScreenPixels / Resources.getSystem().getDisplayMetrics().density;
        return distanceDP < SHAPE_SNAP_DP;
    }

    /**
     * Requires at least one stored shape and a camera zoom of at least 10.
     */
    private boolean couldHighlightShapes() {
        return !shapes.isEmpty() && mapboxMap.getCameraPosition().zoom >= MIN_ZOOM_HIGHLIGHT_LEVEL;
    }

    /**
     * @param validator : Tells system if closest shape is valid
     */
    private ClosestShapeResult getClosestShapeResult(ClosestShapeValidator validator) {
        // Only shapes that pass the validator count. A fillable shape containing the centre wins
        // at once with distance 0, even if a line was chosen earlier in the loop, and among
        // several such shapes the set order decides. Otherwise the nearest snappable, non-fillable
        // shape within the snap tolerance is kept, and -1 means none was found.
        TMShape closestShape = null;
        double minimumDistance = -1;
        PointD screenCenter = getMapCenter();
        double distanceFromCenter;
        for (TMShape shape : shapes) {
            if (!validator.isValid(shape)) {
                continue;
            }
            // If shape is fillable, and contains central point, then it is closest shape
            if (shape instanceof TMFillableShape) {
                if (((TMFillableShape) shape).containsPointOnScreen(screenCenter)) {
                    return new ClosestShapeResult(0, shape);
                }
                // A fillable shape that does not contain the centre is never chosen by distance.
                continue;
            }
            // Only snappable shapes are considered by distance
            if (!shapeInfoChecker.isShapeTypeSnappable(shape.getShapeData().getWktType())) {
                continue;
            }

            // Closest screen point is in screen coordinates to represent current map pixels
            PointD closestScreenPoint = shape.closestScreenPointToTarget(screenCenter);

            distanceFromCenter = GeometricMathUtils.distanceBetween(closestScreenPoint, screenCenter);

            // Shapes beyond the tolerance are ignored, so a distant shape never becomes the
            // result, even when it is the only candidate.
            if (isDistanceShortEnoughToSnap(distanceFromCenter)
                    && (distanceFromCenter < minimumDistance || minimumDistance == -1)) {
                minimumDistance = distanceFromCenter;
                closestShape = shape;
            }
        }
        return new ClosestShapeResult(minimumDistance, closestShape);
    }

    private PointD getMapCenter() {
        // Centre in pixels from the map view's own top left, as the projection takes points. Integer
        // halving rounds down, e.g. a width of 1081 gives 540.
        return new PointD(mapView.getWidth() / 2, mapView.getHeight() / 2);
    }

    /**
     * Returns at once when no dot exists; otherwise it removes the dot and clears the field, so
     * updateSnapDot will add a new one.
     */
    private void removeSnapDotIfOnMap() {
        if (dotMarker == null) {
            return;
        }
        mapboxMap.removeAnnotation(dotMarker);
        dotMarker = null;
    }

    private MarkerOptions getDotMarkerOptions() {
        // Note: we are re-using the snap marker for all shapes, as we always want it to be the same appearance
        if (dotMarkerOptions == null) {
            // Create red dot bitmap
            Bitmap bmp = Bitmap.createBitmap(DOT_RADIUS_PIXELS*2, DOT_RADIUS_PIXELS*2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();

            paint.setColor(Color.RED);
            // The bitmap is 20x20, so a circle of radius 10 centred at (10, 10) touches all four
            // edges.
            canvas.drawCircle(DOT_RADIUS_PIXELS, DOT_RADIUS_PIXELS, DOT_RADIUS_PIXELS, paint);

            // Create icon
            dotMarkerOptions = new MarkerOptions().icon(IconFactory.recreate("snap-dot", bmp));
        }
        return dotMarkerOptions;
    }

    private void updateSnapDot() {
        // No need to update if going to hide soon
        if (highlightedShape == null) {
            removeSnapDotIfOnMap();
            return;
        }

        // Center of map
        PointF pointF = getMapCenter().toPointF();

        LatLng screenCenter = mapboxMap.getProjection().fromScreenLocation(pointF);

        // The dot marks the point on the shape closest to the centre, not the centre itself, so
        // the two differ when the shape is off-centre.
        LatLng snapPosition = highlightedShape.closestLatLngToTarget(screenCenter);

        // Re-use existing dot if possible
        if (dotMarker == null) {
            MarkerOptions markerOptions = getDotMarkerOptions().position(snapPosition);
            // The returned marker is kept, so later passes move it with setPosition instead of
            // adding another one.
            dotMarker = mapboxMap.addMarker(markerOptions);
        } else {
            dotMarker.setPosition(snapPosition);
        }
    }

    /**
     * Returns the dot's position only when a snappable shape is highlighted and a dot exists;
     * fillable shapes never get a dot, so they yield null.
     */
    public LatLng getSnapPosition() {
        if (highlightedShape == null) {
            return null;
        }
        String wktType = highlightedShape.getShapeData().getWktType();
        if (shapeInfoChecker.isShapeTypeSnappable(wktType) && dotMarker != null) {
            return dotMarker.getPosition();
        } else {
            return null;
        }
    }

    /**
     * Reflects the last full highlight pass, so it can still return a shape after low zoom has
     * cleared the highlights.
     */
    public TMShapeData getHighlightedShapeData() {
        return highlightedShape == null ? null : highlightedShape.getShapeData();
    }

    /**
     * Filter that getClosestShapeResult uses to decide which shapes may be chosen.
     */
    private interface ClosestShapeValidator {
        boolean isValid(TMShape shape);
    }

    /**
     * Pairs the chosen shape with its distance in screen pixels; shape is null and minDistance is
     * -1 when nothing qualified.
     */
    private class ClosestShapeResult {
        private final double minDistance;
        private final TMShape shape;

        private ClosestShapeResult(double minDistance, TMShape shape) {
            this.minDistance = minDistance;
            this.shape = shape;
        }
    }

    /**
     * Accepts shapes whose type the enclosing manager's ShapeInfoChecker reports as highlightable.
     */
    private class HighlightValidator implements ClosestShapeValidator {
        @Override
        public boolean isValid(TMShape shape) {
            return shapeInfoChecker.isShapeTypeHighlightable(shape.getShapeData().getWktType());
        }
    }

}
