/*
 * A Glide bitmap transformation that draws a pin image near the top of a taller transparent
 * canvas, and can also stack a scaled speaker marker above it. When loud is false, the image is
 * copied unchanged into the top rows of the canvas. When loud is true, the marker drawable is
 * scaled to the image width and both are drawn onto a larger canvas. The context supplies the
 * screen density and the marker drawable.
 */
package com.solvelia.android.library.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import solvelia.com.library.android.cordova.R;

public class MakeReportLoudTransform extends BitmapTransformation {
    private final Context context;
    private final boolean loud;

    public MakeReportLoudTransform(Context context, boolean loud) {
        this.context = context;
        this.loud = loud;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result;

        // Non-loud path: the canvas height is twice the image height minus 28. For example, a
        // 100-pixel-tall image gives a 172-pixel canvas, with the image in rows 0 to 99 and the
        // rest transparent.
        if (!loud) {

            toTransform.setHeight(toTransform.getHeight());

            Bitmap paddedBitmap = Bitmap.createBitmap(toTransform.getWidth(),
                    toTransform.getHeight() * 2 - 28,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(paddedBitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            RectF targetRect = new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight());
            canvas.drawBitmap(toTransform, null, targetRect, null);

            return paddedBitmap;
        }

        float dp = context.getResources().getDisplayMetrics().density;

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        Drawable loudDrawable = context.getDrawable(R.drawable.loud_marker);
        Bitmap speaker = ((BitmapDrawable) loudDrawable).getBitmap();
        // The marker keeps its aspect ratio. For example, a 30x20 marker scaled to a 60-pixel-wide
        // image gets height 60 * 0.6666667, which truncates to 40.
        float ratio = (float) speaker.getHeight() / (float) speaker.getWidth();
        int targetHeight = (int) ((double) width * ratio);
        // Returns the image untouched when the scaled marker would be under 2 pixels tall, as
        // happens with a very narrow image.
        if (targetHeight < 2) return toTransform;

        speaker = Bitmap.createScaledBitmap(speaker, width, targetHeight, false);

        int speakerHeight = speaker.getHeight();

        result = Bitmap.createBitmap(width, (height + speakerHeight) * 2 - 28, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The marker is drawn 9 dp below the top, so its lower 9 dp overlap the image, which
        // begins at row speakerHeight.
        RectF boundsRect = new RectF(0, 9 * dp, speaker.getWidth(), 9 * dp + speaker.getHeight());
        canvas.drawBitmap(speaker, null, boundsRect, null);

        RectF targetRect = new RectF(0, speakerHeight, toTransform.getWidth(), speakerHeight + toTransform.getHeight());
        canvas.drawBitmap(toTransform, null, targetRect, null);

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
