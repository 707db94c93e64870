// Stand-in for the Baidu map SDK (not served by any registry): what addOverlay adds.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
