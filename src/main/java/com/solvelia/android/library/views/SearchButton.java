/*
 * Places a transparent Button, hidden at first, over the main RelativeLayout as a tap target that
 * sends a MainMapSearch event unless the web view is active. Its size and position come from a
 * JSON object of width, height and bottom values, and an active flag says whether it may show.
 * Both arrive through updateStateFromBundle, from the saved bundle or from each update's bundle,
 * and onSaveInstanceState writes them back under the same keys.
 */
package com.solvelia.android.library.views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solvelia.android.library.CordovaActivity;
import com.solvelia.android.library.ViewManager;
import com.solvelia.android.library.cordovaplugin.event.MainMapSearch;
import com.solvelia.android.library.exceptions.ErrorTags;
import com.solvelia.android.library.exceptions.SolveLiaError;
import com.solvelia.android.library.utils.TLog;

import org.json.JSONException;
import org.json.JSONObject;

import solvelia.com.library.android.cordova.R;

public class SearchButton extends SolveLiaViewState {

    private static final String TAG = "SearchButton";

    public SearchButton(CordovaActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState, new Button(activity));
        // Field initializers such as active = false run before this body, so the values restored
        // here are not overwritten.
        updateStateFromBundle(savedInstanceState);
        scale = activity.getResources()
                             .getDisplayMetrics()
                             .density;
        button = (Button)view;
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setVisibility(View.GONE);

        mainView = activity.findViewById(R.id.mainview);
        // layoutParams starts at 0 by 0; update sets its size and margins whenever the button is
        // shown.
        mainView.addView(button, layoutParams);
    }

    private JSONObject searchParams;
    private boolean active = false;

    final float scale;

    private final Button button;
    private final RelativeLayout mainView;
    private final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0,0);


    @Override
    public void onClick(View v) {
        if(activity.getWebView().isActive())
        {
            //Block search if the webview is active
            return;
        }
        try {
            TLog.d( TAG, "Clicked!");
            new MainMapSearch(activity).send();
        } catch (JSONException e) {
            new SolveLiaError.Builder(TAG, "Event error", e).addTags(
                    ErrorTags.CordovaPlugin, ErrorTags.Event, ErrorTags.View, ErrorTags.JSON).build().send();
        }
    }

    @Override
    public void update(boolean shouldShow, boolean serverConnected, Bundle newState) {
        try {
            updateStateFromBundle(newState);

            TLog.d(TAG, "Update called with active:" + active);

            // The button shows only when the caller allows it, search is active and parameters
            // have arrived; otherwise it is hidden.
            if(shouldShow && active && searchParams != null)
            {
                // A missing or non-integer width, height or bottom makes getInt throw; the catch
                // below reports it and the button keeps its earlier visibility.
                int searchButtonWidth = (int) (searchParams.getInt("width") * scale);
                int searchButtonHeight = (int)(searchParams.getInt("height") * scale);
                int verticalOffset = (int)(searchParams.getInt("bottom") * scale);
                int height = mainView.getHeight()/2;
                int windowWidth = mainView.getWidth();
                int windowCenter = windowWidth/2;
                button.setWidth(searchButtonWidth);
                button.setHeight(searchButtonHeight);

                layoutParams.width = searchButtonWidth;
                layoutParams.height = searchButtonHeight;
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                // With width 100, bottom 20, density 2 and a main view of 1080 by 1920, the button
                // is 200 wide with left margin 540 - 100 = 440, which centres it, and its bottom
                // margin is 960 + 40 = 1000, so its lower edge sits 40 pixels above the view's
                // middle.
                layoutParams.setMargins(windowCenter-searchButtonWidth/2, 0, 0, (height+verticalOffset));

                button.setVisibility(View.VISIBLE);

                mainView.updateViewLayout(button, layoutParams);

            }
            else
            {
                button.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            new SolveLiaError.Builder(TAG, "Event error", e).addTags(
                    ErrorTags.View, ErrorTags.JSON).build().send();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The parameters are stored as their JSON string, which updateStateFromBundle parses back;
        // when there are none the key is left out and a restore keeps searchParams null.
        if(searchParams != null)
        {
            outState.putString(ViewManager.SEARCH_PARAMS_KEY, searchParams.toString());
        }
        outState.putBoolean(ViewManager.SEARCH_ACTIVE_KEY, active);
    }
    @Override
    public void reset() {
        searchParams = null;
        active = false;
    }

    private void updateStateFromBundle(Bundle bundle)
    {
        try {
            // A null bundle or a missing key leaves the current value; malformed JSON is reported
            // and the old parameters are kept.
            if(bundle != null) {
                if (bundle.containsKey(ViewManager.SEARCH_PARAMS_KEY)) {
                    String jsonString = bundle.getString(ViewManager.SEARCH_PARAMS_KEY);
                    searchParams = new JSONObject(jsonString);
                }
                if (bundle.containsKey(ViewManager.SEARCH_ACTIVE_KEY)) {
                    active = bundle.getBoolean(ViewManager.SEARCH_ACTIVE_KEY);
                }
            }
        } catch (JSONException e) {
            new SolveLiaError.Builder(TAG, "Event error", e).addTags(
                    ErrorTags.View, ErrorTags.JSON).build().send();
        }
    }

}
