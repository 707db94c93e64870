package cn.beldarix.baseframe.base

interface BasePermission {
    fun grantPermission(name: String)
    fun deniedAskPermission(name: String)
    fun deniedNoAskPermission(name: String)
}
