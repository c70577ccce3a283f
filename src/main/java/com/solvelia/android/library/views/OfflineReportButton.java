/*
 * Shows the button for reports saved while offline, with a cloud icon that follows the server
 * connection, and sends a MainMapOpenOfflineReports event on tap. The count of offline reports
 * comes from the saved bundle at construction and from update bundles afterwards. The layout is
 * shown only while the caller allows it and the count is not zero.
 */
package com.solvelia.android.library.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.ViewManager;
import com.solvelia.android.library.cordovaplugin.event.MainMapOpenOfflineReports;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.TLog;

import org.json.JSONException;

import solvelia.com.library.android.cordova.R;

public class OfflineReportButton extends SolveLiaViewState {

    private static final String TAG = "OfflineReportButton";

    private Button button;
    /**
     * Read from and written to the bundle under ViewManager.OFFLINE_COUNT_KEY.
     */
    private int offlineCount;

    public OfflineReportButton(CordovaActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState, R.id.offline_report_layout);
        if(savedInstanceState != null && savedInstanceState.containsKey(ViewManager.OFFLINE_COUNT_KEY))
        {
            offlineCount = savedInstanceState.getInt(ViewManager.OFFLINE_COUNT_KEY);
        }
        button = activity.findViewById(R.id.offline_report_button);
        button.setOnClickListener(this);
    }

    @Override
    public void update(boolean shouldShow, boolean serverConnected, Bundle newState) {
        // The icon is swapped on every update, whether or not the button ends up visible.
        if(serverConnected)
        {
            button.setBackgroundResource(R.drawable.ic_home_page_upload_cloud_online);
        }
        else
        {
            button.setBackgroundResource(R.drawable.ic_home_page_upload_cloud_offline);
        }
        if(newState != null && newState.containsKey(ViewManager.OFFLINE_COUNT_KEY)) {
            int newCount = newState.getInt(ViewManager.OFFLINE_COUNT_KEY);
            if(newCount != offlineCount)
            {
                offlineCount = newCount;
            }
        }
        // A count of 3 with shouldShow true shows the layout; a later bundle with count 0 hides
        // it.
        if(shouldShow && offlineCount!=0)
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
        outState.putInt(ViewManager.OFFLINE_COUNT_KEY, offlineCount);
    }
    @Override
    public void reset() {
        // Only the field is cleared; the layout keeps its visibility until the next update works
        // it out again.
        offlineCount = 0;
    }

    @Override
    public void onClick(View v) {
        try {
            TLog.d(TAG, "Clicked");

            new MainMapOpenOfflineReports(activity).send();
        } catch (JSONException e) {
            new SolveLiaError.Builder(TAG, "Event error", e).addTags(
                    ErrorTags.CordovaPlugin, ErrorTags.Event, ErrorTags.View).build().send();
        }
    }
}
