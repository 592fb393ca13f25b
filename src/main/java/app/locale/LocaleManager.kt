/*
 * Keeps the app's chosen language in a state flow, saves it to MMKV and applies it to contexts. On
 * construction it restores the saved language. A main-thread collector then runs every registered
 * listener on the IO dispatcher each time a non-NULL language is emitted, passing a flag that is
 * true only for the first emission after a load. setLanguage feeds the flow, wrapContext reads its
 * current value, and listeners are stored by name.
 */
package app.locale

import language.LocaleComponent
import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import android.util.Log
import com.torrerix.design.localization.LanguageType
import com.tencent.mmkv.MMKV
import app.holder2.AppHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.MmkvStorage
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * 语言管理器
 */
class LocaleManager(
    private val client: LocaleComponent
) {
    companion object {
        // 受保护的监听器名称列表
        private val PROTECTED_LISTENER_NAMES = listOf(
            "localization_on_activity_locale_changed"
        )
    }

    /**
     * This scope is never cancelled, so the collector lives as long as this manager.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Listeners are keyed by name, so registering an existing name replaces the earlier listener.
     */
    private val listeners = ConcurrentHashMap<String, suspend (updating: Boolean, newLanguage: LanguageType) -> Unit>()
    
    private val storage: MMKV = MmkvStorage.create(AppHolder.get(), "localization_manager")

    private val languageState = MutableStateFlow(LanguageType.NULL)
    private val language: StateFlow<LanguageType> = languageState
    
    /**
     * Stays true until the first non-NULL language has been delivered; loadSavedLanguage sets it
     * back to true.
     */
    private var localeUpdating: Boolean = true

    init {
        // 初始化时加载保存的语言设置
        loadSavedLanguage()
        
        // 监听语言变化，依次通知所有监听器
        scope.launch(Dispatchers.Main) {
            // A StateFlow skips a value equal to its current one, so setting the same language
            // twice notifies listeners only once.
            languageState.collect { newLanguage ->
                if (newLanguage != LanguageType.NULL) {
                    withContext(Dispatchers.IO) {
                        // Listeners run one after another; one that throws is logged and the rest
                        // still run.
                        listeners.values.forEach { listener ->
                            try {
                                listener(localeUpdating, newLanguage)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                Log.d("LocaleUpdate", "onLocaleChanged failed for $listener: $e")
                            }
                        }
                    }

                    localeUpdating = false
                }
            }
        }
    }

    /**
     * 包装Context以应用语言设置
     */
    fun wrapContext(context: Context): Context {
        val targetLocale = languageState.value.toLocale()
        // Only the language part is compared, so switching between two regional variants of one
        // language returns the context unchanged.
        if (context.getAppLocale().language == targetLocale.language) {
            return context
        }

        val currentConfig = Configuration(context.resources.configuration)

        val newLocaleList = LocaleList(targetLocale)
        // Sets the process-wide default locales as well as the returned context's configuration.
        LocaleList.setDefault(newLocaleList)
        currentConfig.setLocales(newLocaleList)
        currentConfig.setLocale(targetLocale)
        currentConfig.setLayoutDirection(targetLocale)

        Locale.setDefault(targetLocale)
        return context.createConfigurationContext(currentConfig)
    }

    /**
     * 设置语言
     */
    fun setLanguage(languageType: LanguageType, persistence: Boolean = true) {
        languageState.value = languageType
        
        if (persistence) {
            // The enum name is stored so loadSavedLanguage can rebuild it with valueOf.
            storage.putString("global_view_model_currentLanguage", languageType.name)
        }
    }

    /**
     * 注册Activity语言变化监听器
     */
    fun registerActivityLocaleChange() {
        // Registers a no-op under the protected name that addOnLocaleChangedListener refuses.
        listeners["localization_on_activity_locale_changed"] = { _, _ ->
        }
    }

    /**
     * 添加语言变化监听器
     */
    fun addOnLocaleChangedListener(
        name: String, 
        listener: suspend (updating: Boolean, newLanguage: LanguageType) -> Unit
    ) {
        if (PROTECTED_LISTENER_NAMES.contains(name)) {
            throw IllegalArgumentException("addOnLocaleChangedListener: protected listener name $name already exists")
        }
        listeners[name] = listener
    }

    /**
     * 获取当前语言
     */
    fun getCurrentLanguage(): String {
        // Returns the stored enum name, or the default locale's language code such as "en" when
        // the key is missing or blank.
        return storage.getString("global_view_model_currentLanguage", "")?.let {
            it.ifBlank { Locale.getDefault().language }
        } ?: Locale.getDefault().language
    }

    /**
     * 加载保存的语言设置
     */
    fun loadSavedLanguage() {
        localeUpdating = true
        languageState.value = try {
            // A missing key becomes an empty string, which valueOf rejects, so both a missing and
            // an unknown name fall back to the system locale.
            LanguageType.valueOf(storage.getString("global_view_model_currentLanguage", null) ?: "")
        } catch (e: Exception) {
            Locale.getDefault().toLanguageType()
        }
    }
}
