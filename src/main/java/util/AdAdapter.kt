package util

import java.io.File

/** File helpers of the debug dialog. */
object AdAdapter {
    /** Deletes the file or folder at [path] with everything under it; a null or missing path is ignored. */
    @JvmStatic
    fun clearPath(path: String?) {
        if (path.isNullOrEmpty()) return
        File(path).deleteRecursively()
    }
}
