/*
 * Lazily builds one cached thread pool and hands the same instance to every newExecutorService
 * caller.
 */
package cn.beldarix.baseframe.base

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorObj {
    private val executorService: ExecutorService by lazy { Executors.newCachedThreadPool() }

    fun newExecutorService(): ExecutorService {
        return executorService
    }
}
