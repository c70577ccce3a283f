// Stand-in for the Mapbox Maps SDK's IconFactory (its served build runs only with native
// libraries): wraps bitmaps as marker icons.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

public final class IconFactory {
    private static final IconFactory instance = new IconFactory();
    private int nextId;

    public static IconFactory getInstance(Context context) {
        return instance;
    }

    public static Icon recreate(String iconId, Bitmap bitmap) {
        return new Icon(iconId, bitmap);
    }

    public synchronized Icon fromBitmap(Bitmap bitmap) {
        return new Icon("icon_" + nextId++, bitmap);
    }
}
