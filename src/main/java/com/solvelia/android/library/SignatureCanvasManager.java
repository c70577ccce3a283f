/*
 * Manages a signature canvas overlay that is inflated once in the constructor and then added over
 * the web view or removed on request. show, hide, activate and deactivate post their view changes
 * to the UI thread, so callers on any thread can use them. A placeholder text shows while the
 * canvas is empty; drawing callbacks and the clear button switch it on and off. getImage writes
 * the drawing to a temporary PNG and returns its path. None of the lifecycle callbacks do any
 * work.
 */
package com.solvelia.android.library;

import android.app.Service;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvelia.android.library.views.SignatureDrawView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import solvelia.com.library.android.cordova.R;

public class SignatureCanvasManager implements SolveliaServiceManager,
    SignatureDrawView.DrawListener {
    private final CordovaActivity activity;
    private final ViewGroup appLayout;
    private final ViewGroup canvasLayout;
    private final SignatureDrawView drawView;
    private final TextView placeholderView;

    public SignatureCanvasManager(CordovaActivity activity) {
        super();

        this.activity = activity;
        // The activity's content view must already be set, as CordovaActivity does before building
        // this manager, or mainview is not found.
        appLayout = activity.findViewById(R.id.mainview);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService
            (Service.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout is not attached until show and the layout_
        // attributes on its root are not applied.
        canvasLayout = (ViewGroup)inflater.inflate(
            R.layout.signature_canvas_fragment, null);

        drawView =
            canvasLayout.findViewById(R.id.signature_draw_view);

        float density = activity.getResources().getDisplayMetrics().density;
        // Two density-independent pixels converted to whole pixels and truncated. Example: density
        // 3.0 gives 6, and density 2.625 gives 5.25, truncated to 5.
        int lineWidth = (int)(2.0f * density);
        drawView.init(lineWidth, this);

        placeholderView = canvasLayout.findViewById(R.id.draw_placeholder);

        final Button clearButton =
            canvasLayout.findViewById(R.id.clear_button);
        // Clearing empties the drawing and brings the placeholder back, the same as the state
        // after hide.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawView.clear();
                placeholderView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * All setup happens in the constructor, so this and the other lifecycle callbacks are empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void networkStateChanged() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void locationChanged(Location location) {

    }

    /**
     * Calls must alternate with hide, because a canvas that already has a parent cannot be added
     * to mainview again.
     */
    public void show(final String placeholder) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                placeholderView.setText(placeholder);
                appLayout.addView(canvasLayout);
            }
        });
    }

    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing on hide makes the next show start with an empty canvas and its placeholder.
                drawView.clear();
                placeholderView.setVisibility(View.VISIBLE);
                appLayout.removeView(canvasLayout);
            }
        });
    }

    public void activate() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // bringToFront reorders the canvas among its siblings, and Z 100 puts it above the
                // web view's elevation of 15.
                canvasLayout.bringToFront();
                canvasLayout.setZ(100.0f);
            }
        });
    }

    public void deactivate() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Z 0 again, or the canvas's Z 100 keeps it above the web view.
                canvasLayout.setZ(0.0f);
                activity.getWebView().bringToFront();
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the view methods above. Returns null when the draw view
     * has no image or writing the file fails.
     */
    public String getImage() {
        Bitmap image = drawView.getImage();
        if(image == null) {
            return null;
        }

        try {
            // The file goes into the cache directory with a unique name starting with signature
            // and ending in .png, and the caller receives its absolute path.
            File file = File.createTempFile("signature", ".png",
                activity.getCacheDir());
            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 90.
            image.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();

            return file.getAbsolutePath();
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDrawBegan() {
        // The placeholder is hidden as soon as a stroke starts.
        placeholderView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDrawEnded() {
        // After a stroke the placeholder reappears only if the canvas is still empty.
        int visibility = drawView.isEmpty() ? View.VISIBLE : View.INVISIBLE;
        placeholderView.setVisibility(visibility);
    }
}
