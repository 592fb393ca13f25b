package com.torrerix.component

import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.core.content.pm.ShortcutManagerCompat
import app.component.helper.ComponentHelper
import app.holder2.AppHolder
import app.launch.LaunchKeys
import app.shortcut.ShortcutKeys
import app.shortcut.ShortcutType
import app.widget.WidgetIntentKeys
import app.widget.WidgetManager
import com.fd.fdframework.data.ConfigResponseData
import strings.KeyNames
import app.widget.WidgetSize
import app.core2.PrefsStore
import com.torrerix.component.data.WidgetStyleInfo.Style
import com.google.firebase.messaging.RemoteMessage
import com.torrerix.component.activity.DeleteHoldBackActivity
import com.torrerix.component.notification.MessageService
import com.torrerix.component.notification.ScreenOnReceiver
import com.torrerix.component.widget.Widget1x1Provider
import com.torrerix.component.widget.Widget2x2Provider
import com.torrerix.component.widget.Widget4x1Provider
import com.torrerix.component.widget.WidgetResultReceiver
import com.torrerix.component.widget.WidgetSignProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.fd.fd123.ProvidersFirstRunner
import org.robolectric.Shadows.shadowOf

@RunWith(ProvidersFirstRunner::class)
class EngagementFeaturesTest {

    @Test
    fun bootstrap_providerGivesTheContext_screenOnRegistered_withdrawShortcutPublished_foregroundCounted() {
        val app = ComponentTestSupport.start()
        assertTrue(AppHolder.application === app)
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is ScreenOnReceiver })

        val shortcut = ShortcutManagerCompat.getDynamicShortcuts(app).single()
        assertEquals(ComponentTestSupport.LAUNCHER, shortcut.intent.component?.className)
        assertEquals(ShortcutType.WITHDRAW.type, shortcut.intent.getStringExtra(LaunchKeys.getShortcutTypeKey()))
        assertEquals(ShortcutKeys.getEntryKey(), shortcut.intent.getStringExtra(LaunchKeys.getLaunchSourceKey()))

        val screen = Robolectric.buildActivity(DeleteHoldBackActivity::class.java).setup()
        assertTrue(ComponentHelper.isInForeground())
        screen.pause().stop()
        assertFalse(ComponentHelper.isInForeground())
    }

    @Test
    fun widgets_eachSizeDrawsItsNextStyle_andATapOpensTheAppWithIt() {
        val app = ComponentTestSupport.start()
        // the second style of the rotating sizes (the first one draws amounts that hidden defaults leave empty)
        PrefsStore.putInt(app, "widget_style_${WidgetSize.SIZE_2X2}", 1)
        PrefsStore.putInt(app, "widget_style_${WidgetSize.SIZE_4X1}", 1)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        for ((provider, style) in listOf(
            Widget1x1Provider::class.java to Style.SIGN,
            Widget2x2Provider::class.java to Style.STYLE_2X2_2,
            Widget4x1Provider::class.java to Style.STYLE_4X1_2,
            WidgetSignProvider::class.java to Style.SIGN,
        )) {
            val id = widgets.createWidget(provider, R.layout.widget1x1_provider)
            widgets.getViewFor(id).findViewById<android.view.View>(R.id.root).performClick()
            val launch = shadowOf(app).nextStartedActivity
            assertEquals(ComponentTestSupport.LAUNCHER, launch.component?.className)
            assertEquals(LaunchKeys.valueWidget, launch.getStringExtra(LaunchKeys.sourceKey()))
            assertEquals(provider.simpleName, style.value, launch.getStringExtra(LaunchKeys.styleKey()))
        }
    }

    @Test
    fun pinWidgetResult_sendsTheRefreshBroadcast_andTheBridgeIsToldNoWidgetWithoutConfig() {
        val app = ComponentTestSupport.start()
        WidgetResultReceiver().onReceive(app, Intent().putExtra(WidgetIntentKeys.pinSourceKey(), WidgetIntentKeys.pinSourceStart()))
        assertEquals(WidgetIntentKeys.refreshAction(), shadowOf(app).broadcastIntents.last().action)
        assertFalse(WidgetManager.canShowSmallWidget())
    }

    @Test
    fun pushedMessage_itsTitleIsReported() {
        ComponentTestSupport.start()
        val before = ComponentTestSupport.events.size
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m1")
            .addData("gcm.n.e", "1").addData("gcm.n.title", "Bonus waiting").build()
        Robolectric.buildService(MessageService::class.java).create().get().onMessageReceived(message)
        assertEquals(before + 1, ComponentTestSupport.events.size)
    }

    @Test
    fun remoteConfig_withNotificationsRefused_postsNothing_addsDeleteShortcut_offersThePinWidget() {
        val app = ComponentTestSupport.start()
        val notifications = app.getSystemService(android.app.NotificationManager::class.java)
        shadowOf(notifications).setNotificationsEnabled(false)
        // the server's param config; its keys are hidden strings, so one entry answers every lookup
        val param = """{"Style":[""],"IsStartSetting":true,"IsGameSetting":true,"SettingNumber":3}"""
        ComponentHelper.applyModuleConfig(null, hashMapOf(KeyNames.decode("", "") to ConfigResponseData.ParamConfig(0, emptyList(), param)))
        ComponentTestSupport.idle()

        assertEquals(0, shadowOf(notifications).allNotifications.size)
        assertEquals(listOf(ShortcutType.WITHDRAW.type, ShortcutType.DELETE.type),
            ShortcutManagerCompat.getDynamicShortcuts(app).map { it.intent.getStringExtra(LaunchKeys.getShortcutTypeKey()) })
        assertTrue(WidgetManager.canShowSmallWidget())
    }
}
