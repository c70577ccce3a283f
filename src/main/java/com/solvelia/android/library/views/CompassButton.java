/*
 * Shows a compass button turned against the map's bearing, and resets the map to north on click;
 * both the click and the update do their view work through runOnUiThread, so callers need not be
 * on the UI thread.
 */
package com.solvelia.android.library.views;

import android.os.Bundle;
import android.view.View;

import com.solvelia.android.library.CordovaActivity;

import solvelia.com.library.android.cordova.R;

public class CompassButton extends SolveLiaViewState {

    private static final String TAG = "CompassButton";

    private float targetBearing = 0;

    public CompassButton(CordovaActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState, R.id.compass_button);
    }

    @Override
    public void onClick(View v) {
        activity.runOnUiThread(() -> {
            activity.getMapmanager().resetNorth();
        });
    }

    @Override
    public void update(boolean shouldShow, boolean serverConnected, Bundle newState) {
        activity.runOnUiThread(() -> {
            if (shouldShow) {
                // A map bearing of 90 gives a rotation of 270, and a bearing of 0 gives 360, which
                // the check below treats as north.
                targetBearing = 360.0F - (float) activity.getMapmanager().getBearing();
                // The cast binds before the modulo, so fractions are dropped first: a target of
                // 360.7 becomes 360 and hides the button, and so does 0.5.
                if((int)targetBearing%360 == 0)
                {
                    view.setVisibility(View.GONE);
                }
                else
                {
                    view.setVisibility(View.VISIBLE);
                }
                view.setRotation(targetBearing);
            } else {
                view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
    @Override
    public void reset() {

    }
}
