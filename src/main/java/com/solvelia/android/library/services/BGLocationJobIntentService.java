package com.solvelia.android.library.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

/**
 * Job that starts the location service class supplied by the subclass.
 */
public abstract class BGLocationJobIntentService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Intent service = new Intent(this, getUpdateServiceClass());
        // From Android O a background start must use startForegroundService. The started service
        // must then call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }
        // false: the work is done once the service is started, so the job ends here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }

    public abstract Class getUpdateServiceClass();
}
