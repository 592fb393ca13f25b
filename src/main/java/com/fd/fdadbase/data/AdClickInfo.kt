/*
 * Mutable holder for an ad's app name, package name, click URL and icon URL.
 */
package com.fd.fdadbase.data

class AdClickInfo {
    var appName: String = ""
    var packageName: String = ""
    var clickURL: String = ""
    var iconUrl: String = ""
}
