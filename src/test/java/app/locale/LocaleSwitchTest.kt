package app.locale

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.fd.fd123.ProvidersFirstRunner
import com.torrerix.design.localization.LanguageType
import language.LocaleProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(ProvidersFirstRunner::class)
class LocaleSwitchTest {


    @Test
    fun setLanguageNotifiesListenersAndWrapsContextsInThatLocale() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val manager = LocaleProvider.getComponent().getLocaleManager()
        val changed = CountDownLatch(1)
        var seen: LanguageType? = null
        manager.addOnLocaleChangedListener("test") { _, type ->
            if (type == LanguageType.FRENCH) {
                seen = type
                changed.countDown()
            }
        }

        manager.setLanguage(LanguageType.FRENCH, true)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(changed.await(5, TimeUnit.SECONDS))
        assertEquals(LanguageType.FRENCH, seen)
        assertEquals("fr", manager.wrapContext(app).resources.configuration.locales[0].language)
        assertEquals(LanguageType.FRENCH.name, manager.getCurrentLanguage())
    }
}
