/*
 * Copies the content behind a Uri into a new file in the external cache directory, named from the
 * current time, formatted by a KeyNames pattern, plus the given suffix; returns null if the stream
 * cannot be opened or if any exception is thrown.
 */
package app.oss

import android.content.Context
import android.net.Uri
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import strings.KeyNames

fun Uri.copyUriToTempFile(context: Context, suffix: String): File? {
    try {
        val inputStream = context.contentResolver.openInputStream(this) ?: return null
        val formatter = SimpleDateFormat(KeyNames.decode("", ""), Locale.CHINA)
        val date = Date()
        // Two calls whose times format to the same text get the same name, so the later copy
        // overwrites the earlier file.
        val fileName = "temp_${formatter.format(date)}.$suffix"
        val tempFile = File(context.externalCacheDir, fileName)
        tempFile.outputStream().use { outputStream ->
            val buffer = ByteArray(1024)
            var length: Int
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while (inputStream.read(buffer).also { length = it } != -1) {
                outputStream.write(buffer, 0, length)
            }
        }
        inputStream.close()
        return tempFile
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}
