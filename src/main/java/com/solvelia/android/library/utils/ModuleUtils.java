/*
 * Abstract hook through which this library asks the host app for icons, its main activity intent,
 * service note texts and service starters. getInstance loads the class TMModuleUtils from the
 * host's package by reflection, calls its public no-argument constructor once, and caches the
 * result. Any failure is logged and rethrown as RuntimeException.
 */
package com.solvelia.android.library.utils;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Constructor;

public abstract class ModuleUtils {

    private static final String TAG = "ModuleUtils";

    private static volatile ModuleUtils instance;

    /**
     * After the first success the cached instance is returned and context is ignored.
     */
    public static synchronized ModuleUtils getInstance(Context context) {
        if(instance != null) {
            return instance;
        }
        try {
            Class<? extends ModuleUtils> moduleUtilsClazz = getAndroidClass(context, "TMModuleUtils");
            Constructor<?> moduleUtilsConstructor = moduleUtilsClazz.getConstructor();
            instance = (ModuleUtils) moduleUtilsConstructor.newInstance();
        } catch (Exception e) {
            TLog.e(TAG, e);
            throw new RuntimeException(e);
        }
        return instance;
    }

    public abstract int getNotificationSmallIcon();

    public abstract int getAppIcon();

    public abstract Intent getMainActivityIntent(Context context);

    public abstract void startSchedule(Context context);

    public abstract void startReportDownloadService(Context context);

    public abstract void startBackgroundLocationService(Context applicationContext);

    public abstract String getServiceNoteTitle(Context context);

    public abstract String getServiceNoteText(Context context);

    public abstract String getServiceNoteDescription(Context context);

    /**
     * Prefixes the context's package name, so "MainActivity" in package com.example.app resolves
     * to com.example.app.MainActivity. The cast is unchecked, so a class of the wrong type only
     * fails where it is used, such as the cast in getInstance.
     */
    public static <T> Class<?extends T> getAndroidClass(Context context, String className) {
        String fullClassName = context.getPackageName() + "." + className;
        try {
            @SuppressWarnings("unchecked") Class<?extends T> clazz = (Class<?extends T>) Class.forName(fullClassName);
            return clazz;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
