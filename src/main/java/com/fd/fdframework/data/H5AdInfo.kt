/*
 * Named URL entry; h5Switch defaults to 1, and countryCodes maps strings to floats or is null.
 */
package com.fd.fdframework.data

data class H5AdInfo(
    val name: String,
    val url: String,
    val h5Switch: Int? = 1,
    val countryCodes: MutableMap<String, Float>?
)
