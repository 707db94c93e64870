// Stand-in for the Baidu map SDK (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(old -> status);
    }

    /** Centres the map on the bounds (the placeholder map has no size to fit them to). */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(old -> new MapStatus(bounds.getCenter(), old.zoom));
    }

    public static MapStatusUpdate zoomBy(float amount) {
        return new MapStatusUpdate(old -> new MapStatus(old.target, old.zoom + amount));
    }
}
