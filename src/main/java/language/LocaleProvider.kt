package language

import app.locale.LocaleManager

/** Holds the app's one localization component (around app.locale.LocaleManager). */
object LocaleProvider {
    private val localeComponent: LocaleComponent by lazy { LocaleComponent() }

    @JvmStatic
    fun getComponent(): LocaleComponent = localeComponent
}

class LocaleComponent {
    private val manager: LocaleManager by lazy { LocaleManager(this) }

    fun getLocaleManager(): LocaleManager = manager

    /** Starts the component: the activity listener follows language changes from now on. */
    fun start() {
        manager.registerActivityLocaleChange()
    }
}
