package com.solvelia.android.library.shapes;

import android.graphics.Color;

/**
 * Default colours and widths for shapes
 */

public final class TMShapeDefaults {

    public static final class Fill {

        /**
         * 100 of 255 is about 39% opacity.
         */
        private static final int FILL_ALPHA = 100; // Alpha from 0 to 255
        public static final int NORMAL_COLOR = applyFillOpacity(Color.BLACK);
        public static final int HIGHLIGHT_COLOR = applyFillOpacity(Color.RED);

        /** Apply the opacity defined by {@link #FILL_ALPHA} to the given color */
        public static int applyFillOpacity(int opaqueColor) {
            // Replaces any alpha in the input, e.g. Color.RED 0xFFFF0000 becomes 0x64FF0000.
            return Color.argb(FILL_ALPHA, Color.red(opaqueColor), Color.green(opaqueColor), Color.blue(opaqueColor));
        }
    }

    public static final class Line {

        public static final int WIDTH = 3;
        public static final int NORMAL_COLOR = Color.BLACK;
        public static final int HIGHLIGHT_COLOR = Color.RED;
    }
}
