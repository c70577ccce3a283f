/*
 * Shows the feed button with an unread-count label, sends a MainmapOpenFeed event when either is
 * tapped, and keeps the count across state saves under ViewManager.UNREAD_KEY. The constructor
 * restores the count and sets the label from it. update takes new counts from the passed bundle
 * and shows the whole layout only while the caller allows it and the server is connected, while
 * reset drops the count to zero.
 */
package com.solvelia.android.library.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.ViewManager;
import com.solvelia.android.library.cordovaplugin.event.MainmapOpenFeed;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.TLog;

import org.json.JSONException;

import solvelia.com.library.android.cordova.R;

public class FeedButton extends SolveLiaViewState {

    private static final String TAG = "FeedButton";
    private Button button;
    private TextView feedCount;
    /**
     * Starts at 0 unless the saved bundle holds UNREAD_KEY; onSaveInstanceState writes it back
     * under the same key.
     */
    private int unreadCount;

    public FeedButton(CordovaActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState, R.id.feed_layout);
        if(savedInstanceState != null && savedInstanceState.containsKey(ViewManager.UNREAD_KEY))
        {
            unreadCount = savedInstanceState.getInt(ViewManager.UNREAD_KEY);
        }
        button = activity.findViewById(R.id.feed_button);
        feedCount = activity.findViewById(R.id.feed_count);
        // The label shows the restored count; later updates with the same count leave it as is.
        feedCount.setText(unreadCount + "");
        feedCount.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        // Both the button and the count label send clicks here, so tapping the number opens the
        // feed too.
        button.setOnClickListener(this);
        feedCount.setOnClickListener(this);
    }

    @Override
    public void update(boolean shouldShow, boolean serverConnected, Bundle newState) {
        if(newState != null && newState.containsKey(ViewManager.UNREAD_KEY)) {
            int newUnreadCount = newState.getInt(ViewManager.UNREAD_KEY);
            // Only a changed count touches the views; a bundle without the key leaves the count
            // and label as they are.
            if(newUnreadCount != unreadCount)
            {
                unreadCount = newUnreadCount;
                if(newUnreadCount > 0)
                {
                    feedCount.setText(unreadCount + "");
                    feedCount.setVisibility(View.VISIBLE);
                }
                else
                {
                    feedCount.setVisibility(View.GONE);
                    button.setText("");
                }
            }
        }
        // Visibility is decided on every call, even when the bundle carried no count.
        if(shouldShow && serverConnected)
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
        outState.putInt(ViewManager.UNREAD_KEY, unreadCount);
    }
    @Override
    public void reset() {
        // The views change only when there was a count to clear; a later update with a count above
        // 0 shows the label again.
        if(unreadCount != 0) {
            unreadCount = 0;
            button.setText("");
            feedCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            TLog.d(TAG, "Clicked");
            new MainmapOpenFeed(activity).send();
        } catch (JSONException e) {
            new SolveLiaError.Builder(TAG, "Event error", e).addTags(
                    ErrorTags.CordovaPlugin, ErrorTags.Event, ErrorTags.View).build().send();
        }
    }
}
