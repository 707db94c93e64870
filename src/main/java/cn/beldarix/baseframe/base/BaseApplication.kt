package cn.beldarix.baseframe.base

/**
 * 全局 Application 的入口
 */
object BaseApplication {
    val instance: App
        get() = App.instance()
}
