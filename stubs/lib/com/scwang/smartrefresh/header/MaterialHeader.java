// Stand-in for SmartRefreshLayout 1.0's MaterialHeader (com.scwang.smartrefresh, not served by any
// registry): a plain view. The stand-in SmartRefreshLayout draws no header, so the colours are
// not kept.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MaterialHeader extends View {
    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        return this;
    }
}
