// Stand-in for the Baidu map SDK (not served by any registry): something shown on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
