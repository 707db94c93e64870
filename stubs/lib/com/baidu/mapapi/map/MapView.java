// Stand-in for the Baidu map SDK (not served by any registry): a plain grey placeholder where the
// map would be (a FrameLayout), holding a BaiduMap that keeps what the code sets on it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No scale bar is drawn in the placeholder. */
    public void showScaleControl(boolean show) {
    }

    /** No zoom buttons are drawn in the placeholder. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (map.mapTouchListener != null) {
            map.mapTouchListener.onTouch(event);
        }
        super.dispatchTouchEvent(event);
        return true;
    }
}
