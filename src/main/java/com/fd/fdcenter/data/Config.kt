/*
 * Serializable app configuration that holds a single status flag; toString puts that flag after a
 * decoded prefix.
 */
package com.fd.fdcenter.data

import StringLookup.StringDecoder
import java.io.Serializable

/**
 * 应用配置
 */
data class Config(
    val mstatus: Boolean = false
) : Serializable {
    override fun toString(): String {
        return """${StringDecoder.decode("", "")}${mstatus})"""
    }
}
