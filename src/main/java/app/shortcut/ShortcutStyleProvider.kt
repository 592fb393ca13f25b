package app.shortcut

import android.content.Context
import com.torrerix.component.R
import com.torrerix.component.data.ShortcutStyleInfo

/**
 * Lists the shortcut styles to publish. The withdraw style is always first, and the delete style
 * is added after it once ShortcutHelper reports the param as configured.
 */
object ShortcutStyleProvider {
    fun buildShortcutStyles(context: Context): List<ShortcutStyleInfo> {
        val shortcuts = mutableListOf(
            ShortcutStyleInfo(context.getString(R.string.delete_shortcut_title_1), R.mipmap.img_shortcut_withdraw, ShortcutType.WITHDRAW.type)
        )
        if (ShortcutHelper.isParamConfigured()) {
            shortcuts.add(
                ShortcutStyleInfo(context.getString(R.string.delete_shortcut_title_2), R.mipmap.ic_shortcut_delete, ShortcutType.DELETE.type)
            )
        }
        // Returns a read-only copy, so callers can't add to the list built here.
        return shortcuts.toList()

    }
}
