package cn.beldarix.baseframe.base

/**
 * 接口返回的统一格式：status 为 0 或 200 时成功，401 为登录失效
 */
class BaseResponse<T> {
    var status: Int = 0
    var msg: String? = null
    var data: T? = null
}
