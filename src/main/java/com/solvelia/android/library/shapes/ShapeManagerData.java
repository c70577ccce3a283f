/*
 * Groups shapes by the tile they were loaded for, so all shapes of one tile can be dropped from
 * the map together. add files a shape under its tile and creates a list for a tile not seen
 * before. Iteration walks the per-tile collections in map order and yields their shapes as one
 * sequence. remove takes a tile's whole collection out of the store and removes each of its shapes
 * from the map.
 */
package com.solvelia.android.library.shapes;

import com.solvelia.android.library.net.tile.Tile;
import com.solvelia.android.library.shapes.abstractshapes.TMShape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class ShapeManagerData implements Iterable<TMShape> {

    private Map<Tile, Collection<TMShape>> shapeDataMap = new HashMap<>();

    /**
     * Lists let the same shape be stored twice under one tile; the result is that of the list's
     * add.
     */
    public boolean add(final TMShape shape, final Tile tile) {
        return getShapesForTileOrDefault(tile, new Provider<Collection<TMShape>>() {
            @Override
            public Collection<TMShape> provide() {
                List<TMShape> list = new ArrayList<>();
                shapeDataMap.put(tile, list);
                return list;
            }
        }).add(shape);
    }

    @Override
    public Iterator<TMShape> iterator() {
        return new ShapeIterator();
    }

    public boolean isEmpty() {
        for (Map.Entry<Tile, Collection<TMShape>> entry : shapeDataMap.entrySet()) {
            boolean entryEmpty = entry.getValue().isEmpty();
            if (!entryEmpty) {
                return false;
            }
        }
        return true;
    }

    public Set<Tile> getTiles() {
        // Returns a copy, so callers can remove tiles while looping over it.
        return new HashSet<Tile>(shapeDataMap.keySet());
    }

    /**
     * Expects the tile to be present; its shapes leave the map as well as this store.
     */
    public void remove(Tile tile) {
        Collection<TMShape> tileShapes = shapeDataMap.remove(tile);
        for (TMShape shape : tileShapes) {
            shape.removeFromMap();
        }
    }

    private interface Provider<T> {
        T provide();
    }

    /**
     * The provider runs only for a missing tile, and it registers the new list in the map itself.
     */
    private Collection<TMShape> getShapesForTileOrDefault(Tile tile, Provider<Collection<TMShape>> provider) {
        if (shapeDataMap.get(tile) != null) {
            return shapeDataMap.get(tile); // return existing collection
        }
        return provider.provide(); // create and return new collection
    }

    private class ShapeIterator implements Iterator<TMShape> {
        private final Iterator<Collection<TMShape>> mapIterator;
        /**
         * Stays null until the first call to next, so before that hasNext falls back to isEmpty.
         */
        private Iterator<TMShape> currentCollectionIterator;

        public ShapeIterator() {
            mapIterator = shapeDataMap.values().iterator();
        }

        @Override
        public boolean hasNext() {
            if (currentCollectionIterator == null) {
                return !isEmpty();
            } else if (mapIterator.hasNext()) {
                return true;
            }
            return currentCollectionIterator.hasNext();
        }

        @Override
        public TMShape next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            if (currentCollectionIterator == null) {
                currentCollectionIterator = mapIterator.next().iterator();
            }
            // Moves past tiles whose collection is empty.
            while (!currentCollectionIterator.hasNext()) {
                currentCollectionIterator = mapIterator.next().iterator();
            }
            return currentCollectionIterator.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
