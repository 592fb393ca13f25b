/*
 * Holds two intent extra keys for shortcuts, decoded once when the object is first used.
 */
package app.shortcut

import strings.KeyNames

object ShortcutKeys {
    private val entryKey = KeyNames.decode("", "")
    private val styleKey = KeyNames.decode("", "")

    fun getStyleKey(): String {
        return styleKey
    }

    fun getEntryKey(): String {
        return entryKey
    }
}
