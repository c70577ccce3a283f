/*
 * Shows the settings button, which sends a MainmapOpenSettings event to the Cordova side when
 * tapped and follows update's show flag for visibility; it keeps no state, so save and reset are
 * empty.
 */
package com.solvelia.android.library.views;

import android.os.Bundle;
import android.view.View;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.event.MainmapOpenSettings;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.TLog;

import org.json.JSONException;

import solvelia.com.library.android.cordova.R;

public class SettingsButton extends SolveLiaViewState {

    private static final String TAG = "SettingsButton";


    public SettingsButton(CordovaActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState, R.id.settings_button);
    }

    @Override
    public void onClick(View v) {
        try {
            TLog.d(TAG, "Settings button Clicked");
            // Errors from building the event's JSON are reported with plugin, event, view and JSON
            // tags and do not leave the click handler.
            new MainmapOpenSettings(activity).send();
        } catch (JSONException e) {
            new SolveLiaError.Builder(TAG, "Event error", e).addTags(
                    ErrorTags.CordovaPlugin, ErrorTags.Event, ErrorTags.View, ErrorTags.JSON).build().send();
        }
    }

    @Override
    public void update(boolean shouldShow, boolean serverConnected, Bundle newState) {
        // The server connection and the bundle arguments play no part here.
        if(shouldShow)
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
