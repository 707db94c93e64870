// Stand-in for LitePal 2.x (org.litepal, not served by any registry): the pending result of
// findAsync; listen() hands the rows to the callback on the main thread.
package org.litepal.crud.async

import android.os.Handler
import android.os.Looper
import org.litepal.crud.callback.FindMultiCallback

class FindMultiExecutor<T>(private val find: () -> List<T>) {
    fun listen(callback: FindMultiCallback<T>) {
        Handler(Looper.getMainLooper()).post { callback.onFinish(find()) }
    }
}
