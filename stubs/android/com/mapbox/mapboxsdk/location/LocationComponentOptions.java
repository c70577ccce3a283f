// Stand-in for the Mapbox Maps SDK's LocationComponentOptions (its served build runs only with
// native libraries): how the user's location puck would be drawn.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public final class LocationComponentOptions {
    private final float elevation;
    private final float accuracyAlpha;
    private final int accuracyColor;

    private LocationComponentOptions(Builder builder) {
        elevation = builder.elevation;
        accuracyAlpha = builder.accuracyAlpha;
        accuracyColor = builder.accuracyColor;
    }

    /**
     * The context is ignored and every option starts at zero here, while the Mapbox SDK's builder
     * starts from its default location component style, read through the context.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private float elevation;
        private float accuracyAlpha;
        private int accuracyColor;

        public Builder elevation(float elevation) {
            this.elevation = elevation;
            return this;
        }

        public Builder accuracyAlpha(float accuracyAlpha) {
            this.accuracyAlpha = accuracyAlpha;
            return this;
        }

        public Builder accuracyColor(int accuracyColor) {
            this.accuracyColor = accuracyColor;
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions(this);
        }
    }
}
