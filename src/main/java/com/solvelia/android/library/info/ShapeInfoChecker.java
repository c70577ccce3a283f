package com.solvelia.android.library.info;

import com.solvelia.android.library.CordovaActivity;

import java.util.List;

/**
 * Answers per-shape-type questions from the ShapeInfo of the current AppInfo.
 */
public class ShapeInfoChecker {
    private final CordovaActivity activity;

    public ShapeInfoChecker(CordovaActivity activity) {
        this.activity = activity;
    }

    // Returns true if the shape can be displayed in the current app
    public boolean isShapeTypeDisplayable(String shapeType) {
        return isShapeTypeXAble(shapeType, getDisplayField);
    }

    // Returns true if the shape can be highlighted in the current app
    public boolean isShapeTypeHighlightable(String shapeType) {
        return isShapeTypeXAble(shapeType, getHighlightField);
    }

    // Returns true if the shape can be snapped to in the current app
    public boolean isShapeTypeSnappable(String shapeType) {
        return isShapeTypeXAble(shapeType, getSnapField);
    }

    // Returns true if the shape can be supported in the current app
    public boolean isShapeTypeSupported(String shapeType) {
        return isShapeTypeXAble(shapeType, getSupportField);
    }

    /**
     * Returns false when no AppInfo is available or the list is empty. "ALL" counts only as the
     * first entry. shapeType must match exactly, and the lists are uppercased, so "polygon" never
     * matches "POLYGON". An AppInfo restored from the cache has empty lists, so every check
     * returns false.
     */
    private boolean isShapeTypeXAble(String shapeType, GetField getField) {
        AppInfo appInfo = AppInfo.getCurrentAppInfo(this.activity);
        if (appInfo == null) {
            return false;
        }
        List<String> shapeTypes = getField.getField(appInfo.getShapeInfo());
        if (shapeTypes.isEmpty()) {
            return false;
        } else if (shapeTypes.get(0).equals(ShapeInfo.ALL)) {
            return true;
        } else if (shapeTypes.contains(shapeType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses which of the four ShapeInfo lists a check reads.
     */
    private interface GetField {
        // get one of display, support... etc
        public List<String> getField(ShapeInfo shapeInfo);
    }

    private static final GetField getDisplayField = new GetField() {
        @Override
        public List<String> getField(ShapeInfo shapeInfo) {
            return shapeInfo.getDisplay();
        }
    };

    private static final GetField getSnapField = new GetField() {
        @Override
        public List<String> getField(ShapeInfo shapeInfo) {
            return shapeInfo.getSnap();
        }
    };

    private static final GetField getHighlightField = new GetField() {
        @Override
        public List<String> getField(ShapeInfo shapeInfo) {
            return shapeInfo.getHighlight();
        }
    };

    private static final GetField getSupportField = new GetField() {
        @Override
        public List<String> getField(ShapeInfo shapeInfo) {
            return shapeInfo.getSupport();
        }
    };
}
