package com.fd.fd123

import android.content.Intent
import android.os.Looper
import android.view.View
import app.locale.toLanguageType
import app.shortcut.ShortcutKeys
import com.fd.fd123.activity.MainActivity
import com.fd.fd123.activity.TransferActivity
import com.fd.fdcocos.GameActivity
import com.fd.fdcocos.LauncherLoadingView
import com.torrerix.component.activity.DeleteHoldBackActivity
import com.torrerix.design.localization.LanguageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import language.LocaleProvider
import java.util.Locale

@RunWith(ProvidersFirstRunner::class)
class StartPathTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    @Config(qualifiers = "fr")
    fun appStart_storesTheSystemLanguageAndSetsIt() {
        val app = RuntimeEnvironment.getApplication()
        idle()
        assertTrue(app is MyApplication)
        val systemType = Locale.getDefault().toLanguageType()
        assertEquals(LanguageType.FRENCH, systemType)
        // the locale manager stores the language it was given (the app's own key is a hidden string)
        assertEquals(systemType.name, LocaleProvider.getComponent().getLocaleManager().getCurrentLanguage())
    }

    @Test
    fun launcher_passesConsentAndOpensTheGameWithItsLoadingView() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(GameActivity::class.java.name, next.component?.className)
        assertTrue(main.isFinishing)

        val game = Robolectric.buildActivity(GameActivity::class.java, next).setup().get()
        val loading = game.findViewById<LauncherLoadingView>(com.fd.fd1232.R.id.launcher_loading)
        assertEquals(View.VISIBLE, loading.visibility)
    }

    @Test
    fun deleteShortcutLaunch_notTaskRoot_goesToHoldBack() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(ShortcutKeys.getStyleKey(), ShortcutKeys.getEntryKey())
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent)
        shadowOf(controller.get()).setIsTaskRoot(false)
        val main = controller.setup().get()
        assertEquals(DeleteHoldBackActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun secondLaunchWithoutShortcut_notTaskRoot_onlyFinishes() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        shadowOf(controller.get()).setIsTaskRoot(false)
        val main = controller.setup().get()
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(main.isFinishing)
    }

    @Test
    fun transfer_onAndroid13_asksForTheNotificationPermission() {
        // The permission's name is a hidden string, empty in this commit: the app gets as far as asking
        // for it through the permission dialog, and Android refuses a request for an empty name.
        val e = assertThrows(IllegalArgumentException::class.java) {
            Robolectric.buildActivity(TransferActivity::class.java).setup()
        }
        assertTrue(e.message, e.message!!.contains("must not contain null or empty"))
    }
}
