/*
 * Loads a report's pin bitmap with Glide, from a URL or from a bundled default drawable, through
 * MakeReportLoudTransform, and turns the result into a map Icon. The constructor starts the load.
 * When Glide delivers the bitmap to pinTarget, mIcon is set and the listener is told through
 * iconChanged. Until then, getIcon returns null.
 */
package com.solvelia.android.library.annotations;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.solvelia.android.library.utils.TLog;

import solvelia.com.library.android.cordova.R;

/**
 * Represents a report pin held by a Report object
 */
public class ReportPin implements Iconable {
    private static final String TAG = "ReportPin";

    private static final double HEIGHT_INCREASE_FACTOR = 1.9642857142857142;

    private static final float WIDTH_DP = 37.333332f;
    private static final float HEIGHT_DP = 40f;
    private final int mWidth;
    private final int mHeight;
    private static Icon sDefaultIcon;
    private final Iconable.IconChangeListener mChangeListener;
    CustomTarget<Bitmap> pinTarget;
    private Icon mIcon;
    private final Context mActivity;

    public ReportPin(final Activity activity, final Iconable.IconChangeListener changeListener, final String iconUrl, final boolean loud) {
        if (iconUrl == null) {
            TLog.i(TAG, "Create " + (loud ? "loud" : "normal") + "report pin with null URL");
        } else {
            TLog.i(TAG, "Create " + (loud ? "loud" : "normal") + "report pin with URL: " + iconUrl);
        }

        mActivity = activity;
        mChangeListener = changeListener;

        final Resources res = activity.getResources();
        final float dp = res.getDisplayMetrics().density;
        // The pixel size truncates the density product. At density 3, 37.333332 * 3 = 111.999996
        // gives 111 pixels wide, and 40 * 3 gives 120 tall.
        mWidth = (int) (WIDTH_DP * dp);
        mHeight = (int) (HEIGHT_DP * dp);

        // This size is what Glide is asked for when no override is set, as in the default-drawable
        // branch.
        pinTarget = new CustomTarget<Bitmap>(mWidth, mHeight) {
            @Override
            public void onResourceReady(Bitmap updatedBitmap, Transition<? super Bitmap> transition) {
                final IconFactory iconFactory = IconFactory.getInstance(mActivity);
                // Each delivered bitmap replaces mIcon, so a later delivery to this target
                // overwrites the earlier icon before the listener is notified.
                mIcon = iconFactory.fromBitmap(updatedBitmap);
                if (mChangeListener != null)
                    mChangeListener.iconChanged(ReportPin.this);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };

        // A failure to start the load is logged and leaves mIcon null, so getIcon keeps returning
        // null.
        try {
            if (iconUrl != null) {
                Glide.with(activity).asBitmap().load(iconUrl)
                        .override(mWidth, mHeight)
                        .fitCenter()
                        .transform(new MakeReportLoudTransform(activity, loud))
                        .into(pinTarget);
            } else {
                Glide.with(activity).asBitmap().load(R.drawable.default_pin)
                        .fitCenter()
                        .transform(new MakeReportLoudTransform(activity, loud))
                        .into(pinTarget);
            }
        }
        catch (Exception e) {
            TLog.e(TAG, e);
        }
    }

    /**
     * Creates the shared icon once, under the class lock, from the first caller's width and
     * height. Later calls return that same icon whatever sizes they pass.
     */
    private static synchronized Icon getDefaultIcon(Context context, int width, int height, boolean loud) {
        if (sDefaultIcon != null) return sDefaultIcon;

        // The cast requires default_pin to load as a BitmapDrawable; any other drawable type
        // throws ClassCastException.
        final Bitmap defaultPin = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.default_pin)).getBitmap();
        final Bitmap scaledDefaultPin = Bitmap.createScaledBitmap(defaultPin, width, height, false);

        sDefaultIcon = IconFactory.getInstance(context).fromBitmap(scaledDefaultPin);
        return sDefaultIcon;
    }

    @Override
    public Icon getIcon() {
        return mIcon;
    }
}
