/*
 * Shows a map button that recentres the map on the device's last known location and tells the
 * Cordova side through a BackToLocation event. update shows it only while the caller allows it and
 * the map manager is not tracking. It keeps no state, so its save and reset methods are empty.
 */
package com.solvelia.android.library.views;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.TMLocationManager;
import com.solvelia.android.library.cordovaplugin.event.BackToLocation;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.TLog;

import org.json.JSONException;

import solvelia.com.library.android.cordova.R;

public class BackToLocationButton extends SolveLiaViewState {

    private static final String TAG = "BackToLocationButton";

    public BackToLocationButton(CordovaActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState, R.id.back_to_location_button);
    }

    @Override
    public void onClick(View v) {
        TLog.d(TAG, "BackToLocation button Clicked");

        //Centre map on the user's location.
        activity.getLocationManager();
        // When no location is available the click does nothing: the map stays where it is and no
        // event is sent.
        Location location = TMLocationManager.getLocation(activity);
        if (location == null) {
            return;
        }
        LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
        try {
            // The map moves before the event is sent, so if building the event's JSON fails the
            // map is already recentred and only an error report with plugin, event and view tags
            // goes out.
            activity.getMapmanager().moveTo(loc);
            new BackToLocation(activity).send();
        } catch (JSONException e) {
            new SolveLiaError.Builder(TAG, "Event error", e).addTags(
                    ErrorTags.CordovaPlugin, ErrorTags.Event, ErrorTags.View).build().send();
        }
    }

    @Override
    public void update(boolean shouldShow, boolean serverConnected, Bundle newState) {
        if(shouldShow && !activity.getMapmanager().isTracking())
        {
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
    @Override
    public void reset() {

    }
}
