package com.solvelia.android.library.views;

import android.os.Bundle;
import android.view.View;

import com.solvelia.android.library.CordovaActivity;

/**
 * SolveLiaViewState is the view state of an area of activity. States refer to the appearance and/or function of an
 * element of the UI rather than the window, activity, or task.
 */
public abstract class SolveLiaViewState implements View.OnClickListener {

    protected final CordovaActivity activity;
    protected final View view;

    protected SolveLiaViewState(CordovaActivity activity, Bundle savedInstanceState, int viewId) {
        this.activity = activity;
        view = activity.findViewById(viewId);
        view.setOnClickListener(this);
        view.setVisibility(View.GONE);
    }

    protected SolveLiaViewState(CordovaActivity activity, Bundle savedInstanceState, View view) {
        this.activity = activity;
        this.view = view;
        view.setOnClickListener(this);
    }

    public abstract void update(boolean shouldShow, boolean serverConnected, Bundle newState);

    public abstract void reset();

    public abstract void onSaveInstanceState(Bundle outState);

    public void onResume() {
        // no default action
    }

    public void onPause() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
