/*
 * Returns the configuration's first locale, or the default locale when that list is empty.
 */
package app.locale

import android.content.Context
import java.util.Locale

fun Context.getAppLocale(): Locale {
    val locales = resources.configuration.locales
    return if (!locales.isEmpty) locales[0] else Locale.getDefault()
}
