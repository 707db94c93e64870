/*
 * Makes TabLayout hand out XTabLayout.Tab objects by overriding the tab pool hooks. Because of
 * that, getTabAt and the listener adapter can cast each tab to Tab. setOnTabSelectedListener wraps
 * the typed listener in a base listener that casts the tab on each callback.
 */
package cn.beldarix.baseframe.widget.xtablayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * 标签栏：即 design 库的 TabLayout，Tab 与选中回调用本类的类型
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 本控件的标签都是 XTabLayout.Tab
     */
    @Override
    protected TabLayout.Tab createTabFromPool() {
        return new Tab();
    }

    @Override
    protected boolean releaseFromTabPool(TabLayout.Tab tab) {
        // Does not call the inherited release and returns false.
        return false;
    }

    @Nullable
    @Override
    public Tab getTabAt(int index) {
        return (Tab) super.getTabAt(index);
    }

    /**
     * 设置选中回调（替换之前设置的）
     */
    public void setOnTabSelectedListener(@Nullable final OnTabSelectedListener listener) {
        if (listener == null) {
            // The cast chooses the base-listener overload, so passing null clears the listener.
            super.setOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) null);
            return;
        }
        // Each callback casts the tab, which only holds for tabs created by createTabFromPool.
        super.setOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabSelected((Tab) tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.onTabUnselected((Tab) tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.onTabReselected((Tab) tab);
            }
        });
    }

    public static class Tab extends TabLayout.Tab {
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
