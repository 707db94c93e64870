// Stand-in for LitePal 2.x (org.litepal, not served by any registry): the base of a stored model.
// Each subclass is one table of the platform's SQLite database (see LitePal); its own fields of
// type String, Int, Long, Boolean, Float or Double are the columns.
package org.litepal.crud

import org.litepal.LitePal

open class LitePalSupport {
    /** The row id, 0 until the row is saved. */
    @Transient
    internal var baseObjId: Long = 0

    /** Inserts the row, or updates it if it was saved or read before. */
    fun saveOrUpdate(): Boolean = LitePal.save(this)
}
