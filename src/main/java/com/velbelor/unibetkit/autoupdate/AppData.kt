/*
 * Holds app update data: version, APK link and MD5, cache interval and update flags.
 */
package com.velbelor.unibetkit.autoupdate

data class AppData(
    var AppVersion: String?,
    var APKURL: String?,
    var APKMD5: String?,
    var IntervalCache: Int,
    var IsMandatory: Boolean,
    var PlayStoreDownload: Boolean,
    var ForceGP: Boolean,
    var ForceGPVersionCode: Int
)
