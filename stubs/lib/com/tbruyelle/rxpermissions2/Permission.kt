// Stand-in for tbruyelle RxPermissions 2 (not served by any registry): one permission's answer.
package com.tbruyelle.rxpermissions2

data class Permission(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean = false
)
