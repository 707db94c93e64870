// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh, not served by any registry): the
// refresh layout as the listeners receive it. The callers call nothing on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
