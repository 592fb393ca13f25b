/*
 * Wraps one nullable picture Uri, which defaults to null when omitted.
 */
package com.torrerix.component.data

import android.net.Uri

data class PictureItem(
    val picture: Uri? = null
)
