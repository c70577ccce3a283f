// Stand-in for the Mapbox Maps SDK's Style (its served build runs only with native libraries):
// the style URL with the sources and layers added to it, by id, layers in drawing order.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Style {
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private final String uri;
    private final Map<String, RasterSource> sources = new HashMap<>();
    private final List<RasterLayer> layers = new ArrayList<>();

    Style(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addSource(RasterSource source) {
        sources.put(source.getId(), source);
    }

    public RasterSource getSource(String id) {
        return sources.get(id);
    }

    /** Puts the layer right above the layer with id {@code below}, or on top when there is none. */
    public void addLayerAbove(RasterLayer layer, String below) {
        RasterLayer base = getLayer(below);
        layers.add(base == null ? layers.size() : layers.indexOf(base) + 1, layer);
    }

    public RasterLayer getLayer(String id) {
        for (RasterLayer layer : layers) {
            if (layer.getId().equals(id)) return layer;
        }
        return null;
    }
}
