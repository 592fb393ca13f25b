/*
 * Compares two dot-separated version strings component by component and returns a negative, zero
 * or positive result.
 */
package com.kwai.network.core

import kotlin.math.sign

object VersionComparator {
    fun compareVersions(version1: String, version2: String): Int {
        // Trailing empty parts are dropped, so "1.2." has the same two components as "1.2".
        val components1 = version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val components2 = version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        for (i in components1.indices) {
            if (i >= components2.size) break

            if (components1[i] != components2[i]) {
                try {
                    // The first textually different component decides: "1.10" against "1.9" gives
                    // 1, because 10 > 9.
                    return Integer.parseInt(components1[i]).compareTo(Integer.parseInt(components2[i]))
                } catch (e: NumberFormatException) {
                    // 如果版本号中包含非数字字符，则按字符串比较
                    return components1[i].compareTo(components2[i])
                }

            }
        }

        // 若版本号中有部分相同，则较长的版本号更大
        return (components1.size - components2.size).sign
    }
}
