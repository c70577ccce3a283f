package com.solvelia.android.library;

import android.location.Location;
import android.os.Bundle;

/**
 * A native part of the screen that follows the activity's lifecycle. CordovaActivity forwards
 * each of its callbacks, connectivity and location changes to every manager.
 */
public interface SolveliaServiceManager {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();

    void onSaveInstanceState(Bundle outState);

    void networkStateChanged();

    void locationChanged(Location location);

    void reset();
}
