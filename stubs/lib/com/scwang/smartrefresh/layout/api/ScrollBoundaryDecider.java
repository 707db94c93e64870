// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh, not served by any registry): says
// whether the content is at its top (refresh allowed) or bottom (load more allowed).
// The callers override canLoadmore (1.0 name) or canLoadMore (later name), so each has a default
// that asks the other; every implementation overrides one of them.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    default boolean canLoadmore(View content) {
        return canLoadMore(content);
    }

    default boolean canLoadMore(View content) {
        return canLoadmore(content);
    }
}
