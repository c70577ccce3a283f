/*
 * Shows the make-report image button, sets its plus icon when it is built, and sends a
 * MainmapMakeReport event when tapped. update shows or hides it from the caller's flag alone, and
 * nothing is saved or reset.
 */
package com.solvelia.android.library.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.cordovaplugin.event.MainmapMakeReport;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.SolveLiaError;

import org.json.JSONException;

import solvelia.com.library.android.cordova.R;

public class MakeReportButton extends SolveLiaViewState {

    private static final String TAG = "makeReportButton";

    private final ImageButton button;

    public MakeReportButton(CordovaActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState, R.id.make_report_button);

        // The view with id make_report_button must be an ImageButton, or this cast throws and
        // construction fails.
        button = (ImageButton)view;
        button.setImageDrawable(activity.getResources().getDrawable(R.drawable.make_report_plus3x));
        // postInvalidate asks for a redraw with the new drawable and may be called from a thread
        // other than the UI thread.
        button.postInvalidate();
    }

    @Override
    public void update(boolean shouldShow, boolean serverConnected, Bundle newState) {
        if(shouldShow)
        {
            button.setVisibility(View.VISIBLE);
        }
        else
        {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            new MainmapMakeReport(activity).send();
        } catch (JSONException e) {
            new SolveLiaError.Builder(TAG, "Event error", e).addTags(
                    ErrorTags.CordovaPlugin, ErrorTags.Event, ErrorTags.View, ErrorTags.JSON).build().send();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
    @Override
    public void reset() {

    }
}
