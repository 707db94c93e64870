package cn.beldarix.baseframe.db

import org.litepal.crud.LitePalSupport

/**
 * 搜索历史：关键字、搜索类型与时间（毫秒数的字符串）
 */
class HistoryLitePal : LitePalSupport() {
    var keyword: String = ""
    var type: Int = 0
    var time: String = ""
}
