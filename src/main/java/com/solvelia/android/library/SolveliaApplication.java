/*
 * Registers the application with Raygun and turns on its crash reporting as the process starts,
 * after the base multidex setup in super.onCreate.
 */
package com.solvelia.android.library;

import android.support.multidex.MultiDexApplication;

import com.raygun.raygun4android.RaygunClient;
import com.solvelia.android.library.utils.TLog;

public class SolveliaApplication extends MultiDexApplication {
    private static final String TAG = "SolveliaApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        TLog.d(TAG, "onCreate called");
        RaygunClient.init(this);
        RaygunClient.enableCrashReporting();
    }
}
