package com.solvelia.android.library.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.ViewManager;
import com.solvelia.android.library.net.AppState;

import solvelia.com.library.android.cordova.R;

/**
 * Bar shown while the server is unreachable. It shows maintenance text or offline text depending
 * on AppState.
 */
public class OfflineModeBar extends SolveLiaViewState {

    private static final String TAG = "OfflineModeBar";

    /**
     * These defaults apply until a bundle supplies replacement strings.
     */
    private String offlineText = "Working Offline";
    private String maintenanceText = "Server Under Maintenance";

    private final TextView textView;

    public OfflineModeBar(CordovaActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState, R.id.offlinebar);
        textView = view.findViewById(R.id.offlinebar_text);
        // Stored strings are replaced only when the offline key is present. The maintenance string
        // is read alongside it.
        if(savedInstanceState != null && savedInstanceState.containsKey(ViewManager.OFFLINE_TEXT_KEY))
        {
            updateTextStorage(savedInstanceState);
        }
    }

    @Override
    public void update(boolean shouldShow, boolean serverConnected, Bundle newState) {
        //Check for offline text updates in the new state
        if(newState != null && newState.containsKey(ViewManager.OFFLINE_TEXT_KEY))
        {
            // New strings are stored even while the bar is hidden, so the next time it shows it
            // has current text.
            updateTextStorage(newState);
        }

        //Calculate if we need to show the view
        if (shouldShow && !serverConnected) {
            // The text is picked again on every show, because the maintenance state can change
            // between updates.
            updateTextViewText();
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the stored strings based on the Bundle passed in. Also updates the displayed text
     * @param bundle Bundle to fetch strings from
     */
    private void updateTextStorage(Bundle bundle)
    {
        offlineText = bundle.getString(ViewManager.OFFLINE_TEXT_KEY);
        maintenanceText = bundle.getString(ViewManager.MAINTENANCE_TEXT_KEY);
        updateTextViewText();
    }

    /**
     * Sets the text appropriate for the maintenance state
     */
    private void updateTextViewText()
    {
        // The maintenance state is read at call time, so a stale check cannot leave the wrong text
        // showing.
        if(AppState.getInstance().isInMaintenance())
        {
            textView.setText(maintenanceText);
        }
        else
        {
            textView.setText(offlineText);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both texts are written, since a restore reads both when the offline text is there.
        outState.putString(ViewManager.OFFLINE_TEXT_KEY, offlineText);
        outState.putString(ViewManager.MAINTENANCE_TEXT_KEY, maintenanceText);
    }
    @Override
    public void reset() {
        // Hides the bar right away. The next update with a disconnected server shows it again.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        //Doesn't need to do anything
    }
}
