/*
 * Supplies app-specific hooks to ModuleUtils: string and icon resources for notifications, the
 * main activity intent, and how the report downloader, the background location service and the
 * delayed location job are started. startSchedule schedules the job only for brands marked as
 * safety apps, and that job runs TMBGJobIntentService.
 */
package com.solvelia.obleza;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solvelia.android.library.info.BrandInfo;
import com.solvelia.android.library.utils.ModuleUtils;

public class TMModuleUtils extends ModuleUtils {
    /**
     * Scheduling again with the same id replaces any pending job with this id rather than adding a
     * second one.
     */
    public static final int JOB_ID = 1;
    /**
     * Delay in milliseconds: 1000 * 60 * 5 = 300000, so the job may run no sooner than five
     * minutes after it is scheduled.
     */
    public static final int MIN_LATENCY = 1000 * 60 * 5;

    @Override
    public void startReportDownloadService(Context context) {
        TMReportDownloaderService.restartService(context, TMReportDownloaderService.class);
    }


    @Override
    public String getServiceNoteTitle(Context context) {
        return context.getResources().getString(R.string.danger_notification_title);
    }

    @Override
    public String getServiceNoteText(Context context) {
        return context.getResources().getString(R.string.danger_notification_body);
    }

    @Override
    public String getServiceNoteDescription(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    @Override
    public void startSchedule(Context context) {
        BrandInfo brandInfo = BrandInfo.getCurrentBrandInfo(context);

        // only scheduled for safety apps
        if (brandInfo == null || !brandInfo.isSafetyApp()) {
            return;
        }

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName componentName = new ComponentName(context, TMBGJobIntentService.class);
        if (jobScheduler == null) {
            return;
        }
        // setPersisted keeps the job across reboots and needs the RECEIVE_BOOT_COMPLETED
        // permission, otherwise schedule throws; NETWORK_TYPE_ANY holds the job until some network
        // is connected.
        jobScheduler.schedule(new JobInfo.Builder(JOB_ID, componentName)
                .setMinimumLatency(MIN_LATENCY)
                .setPersisted(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    @Override
    public void startBackgroundLocationService(Context context) {
        Intent serviceIntent = new Intent(context, TMBLocationUpdateService.class);
        // From Android O, background apps must use startForegroundService, and the started service
        // then has to call startForeground within a few seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    @Override
    public int getAppIcon() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int getNotificationSmallIcon() {
        return R.drawable.ic_stat_notify;
    }

    @Override
    public Intent getMainActivityIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

}
