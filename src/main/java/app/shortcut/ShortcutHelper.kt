/*
 * Rebuilds the app's dynamic launcher shortcuts. When pin shortcuts are supported, it clears the
 * existing dynamic shortcuts and, unless an environment option is on, publishes one shortcut per
 * style from ShortcutStyleProvider. Each shortcut opens launcherComponent with the style's type
 * and a launch source in its extras. onConfigLoaded sets a flag when the config holds a particular
 * param entry, which makes the provider add a second style, and then rebuilds.
 * setLauncherComponent must run before a rebuild for the intents to target it.
 */
package app.shortcut

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.fd.fdframework.data.ConfigResponseData
import app.component.helper.ComponentHelper as AppEnvironment
import app.launch.LaunchKeys
import app.core2.Logger as AppLog
import strings.KeyNames

object ShortcutHelper {
    /**
     * Only ever set to true, by onConfigLoaded, and nothing here resets it, so it stays true for
     * the life of the process.
     */
    private var paramConfigured = false
    private var shortcutKey = KeyNames.decode("", "")
    /**
     * Read while each intent is built, so a change applies only from the next refresh.
     */
    private var launcherComponent: ComponentName? = null

    fun refreshShortcuts(context: Context) {
        if (!isPinShortcutSupported(context)) {
            return
        }
        // Clearing runs before the option check, so with that option on the app is left with no
        // dynamic shortcuts at all.
        ShortcutManagerCompat.removeAllDynamicShortcuts(context)
        if (AppEnvironment.isOptionOneEnabled()) {
            AppLog.info(shortcutKey, KeyNames.decode("", ""))
            return
        }
        val styles = ShortcutStyleProvider.buildShortcutStyles(context)
        // Without the param flag this yields one shortcut (withdraw); with it, two (withdraw, then
        // delete).
        val shortcuts = styles.map { style ->
            val intent = Intent().apply {
                component = launcherComponent
                putExtra(ShortcutKeys.getStyleKey(), style.shortcutType)
                putExtra(LaunchKeys.getShortcutTypeKey(), style.shortcutType)
                putExtra(LaunchKeys.getLaunchSourceKey(), ShortcutKeys.getEntryKey())
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                action = KeyNames.decode("", "")
            }
            // The style title serves as the shortcut id and as both labels.
            ShortcutInfoCompat.Builder(context, style.title).setLongLabel(style.title).setShortLabel(style.title).setIntent(intent).setIcon(IconCompat.createWithResource(context, style.icon)).build()
        }
        ShortcutManagerCompat.addDynamicShortcuts(context, shortcuts)
    }

    fun updateShortcuts(context: Context) {
        refreshShortcuts(context)
    }

    fun isParamConfigured(): Boolean = paramConfigured

    fun setLauncherComponent(launcherComponent: ComponentName?) {
        this.launcherComponent = launcherComponent
    }

    fun isPinShortcutSupported(context: Context): Boolean {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context)
    }

    fun onConfigLoaded(moduleStyleConfigList: List<ConfigResponseData.StyleConfig>?, paramConfigMap: HashMap<String, ConfigResponseData.ParamConfig>?) {
        // A null map or a missing entry leaves the flag as it was, but the refresh below still
        // runs.
        if (paramConfigMap != null && paramConfigMap[KeyNames.decode("", "")] != null) {
            paramConfigured = true
        }
        refreshShortcuts(AppEnvironment.getContext())
    }

}
