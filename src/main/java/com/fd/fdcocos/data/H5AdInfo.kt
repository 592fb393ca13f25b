/*
 * One H5 ad entry pairing a name and URL with an integer switch and an optional string-to-float
 * map.
 */
package com.fd.fdcocos.data

import app.scene.StringKeys

/**
 * name:广告位置名称
 * h5Switch: 默认1
 */
data class H5AdInfo(val name:String, val url:String,val h5Switch: Int?=1, val countryCodes:Map<String,Float>?){
    override fun toString(): String {
        // Appends fields between decoded segments; null h5Switch or countryCodes print as null.
        return StringKeys.decode("", "")+ name +StringKeys.decode("", "")+ url +StringKeys.decode("", "")+ h5Switch +StringKeys.decode("", "")+ countryCodes + ")"
    }
}
