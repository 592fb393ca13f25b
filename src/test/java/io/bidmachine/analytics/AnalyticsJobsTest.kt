package io.bidmachine.analytics

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.android.vending.billing.InAppBillingServiceStandIn
import io.bidmachine.analytics.internal.billing.InAppBillingService.InAppBillingProxy
import io.bidmachine.analytics.internal.billing.Purchase.PurchaseType
import io.bidmachine.analytics.internal.billing.PurchaseHistory
import io.bidmachine.analytics.internal.dao.SqlBlockDao
import io.bidmachine.analytics.internal.dao.SqlEventDao
import io.bidmachine.analytics.internal.model.AnalyticsEvent
import io.bidmachine.analytics.internal.model.AnalyticsEvent.EventAction
import io.bidmachine.analytics.internal.model.EventEntry
import io.bidmachine.analytics.internal.purchase.PurchaseParser
import io.bidmachine.analytics.internal.util.Version
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** BidMachine's analytics as its SDK drives it: DAOs over SQLite, the purchase parser, the billing proxy. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnalyticsJobsTest {

    private val helper = object : SQLiteOpenHelper(ApplicationProvider.getApplicationContext(), null, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {}
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private val purchase = EventAction.PurchaseAction("p", "/buy", null, true)
    private val generic = EventAction.GenericAction("g", "/open")

    private fun event(action: EventAction, payload: Map<String, String>?) =
        AnalyticsEvent("show", "ads", 1000L, "e1", action, payload, false)

    @Test
    fun eventsAreMappedStoredAndReadBack() {
        val dao = SqlEventDao(helper)
        dao.saveEvents(listOf(event(purchase, mapOf("price" to "1.5")), event(generic, null))).getOrThrow()

        val stored = dao.queryEvents("e1").getOrThrow()
        println("events stored and read back: $stored")
        assertEquals(setOf(purchase, generic), stored.map { it.action }.toSet())
        assertEquals(mapOf("price" to "1.5"), stored.single { it.action == purchase }.payload)
        assertNull(stored.single { it.action == generic }.payload)
        assertEquals(purchase, dao.queryEvent("e1", purchase).getOrThrow()!!.action)

        // only the remaining actions of the event stay
        dao.updateEventActions("e1", listOf(generic)).getOrThrow()
        assertEquals(listOf(generic), dao.queryEvents("e1").getOrThrow().map { it.action })
        dao.deleteEvents(listOf(event(generic, null))).getOrThrow()
        assertTrue(dao.queryEvents("e1").getOrThrow().isEmpty())
    }

    @Test
    fun blocksAreReadBackInOrderWithinTheLimitAndMoved() {
        val dao = SqlBlockDao(helper)
        val blocks = (1..3).map { EventEntry("pending", "ads", "d$it") }
        dao.saveBlocks(blocks).getOrThrow()

        assertEquals(blocks.take(2), dao.queryBlockLimit("pending", "ads", 2).getOrThrow())
        dao.updateBlocks("sent", blocks.take(1)).getOrThrow()
        assertEquals(listOf(EventEntry("sent", "ads", "d1")), dao.queryBlock("sent", "ads").getOrThrow())
        dao.replaceBlocks(listOf(EventEntry("pending", "ads", "new"))).getOrThrow()
        assertEquals(listOf("new"), dao.queryBlock("pending", "ads").getOrThrow().map { it.data })
    }

    /** A billing record as JSON, under the parser's (hidden) key names. */
    private fun record(id: String?, time: Long, count: Int? = null, autoRenewing: Boolean? = null) = JSONObject().apply {
        putOpt(PurchaseParser.idKey, id)
        put(PurchaseParser.timeKey, time)
        putOpt(PurchaseParser.countKey, count)
        putOpt(PurchaseParser.autoRenewableKey, autoRenewing)
    }.toString()

    @Test
    fun purchasesAreParsedNewestFirstOnePerUnit() {
        val history = PurchaseHistory(
            subscriptionType = PurchaseHistory.Records(primary = listOf(record("vip", 3000, autoRenewing = true), "not json")),
            inAppType = PurchaseHistory.Records(
                primary = listOf(record("gems", 2000, count = 2)),
                secondary = listOf(record(null, 4000)),
            ),
        )
        val purchases = PurchaseParser.parsePurchase(history)
        println("purchases parsed: $purchases")
        assertEquals(listOf("vip", "gems", "gems"), purchases.map { it.id })
        assertEquals(PurchaseType.SUBS_AUTO_RENEWABLE, purchases[0].type)
        assertEquals(PurchaseType.INAPP_CONSUMABLE, purchases[1].type)
    }

    @Test
    fun billingProxyReportsWhatTheBillingServiceAnswersUnpaid() {
        val service = InAppBillingServiceStandIn()
        val proxy = InAppBillingProxy(service, InAppBillingProxy.selectVersion(Version(8, 1, 0)))

        assertEquals(0, proxy.isBillingSupported("com.fd.fd123", "inapp"))
        val bundle = proxy.getPurchases("com.fd.fd123", "inapp", Bundle())!!
        val data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST")!!
        val history = PurchaseHistory(PurchaseHistory.Records(), PurchaseHistory.Records(primary = data))
        println("billing answered ${bundle.getInt("RESPONSE_CODE")}, purchases: ${PurchaseParser.parsePurchase(history)}")
        assertTrue(PurchaseParser.parsePurchase(history).isEmpty())
        assertEquals(listOf(1, 11), service.calls)
    }

    @Test
    fun billingLayoutFollowsTheVersion() {
        assertSame(InAppBillingProxy.version3, InAppBillingProxy.selectVersion(Version(5, 0, 9)))
        assertSame(InAppBillingProxy.version14, InAppBillingProxy.selectVersion(Version.parse("7.1.5")!!))
        assertSame(InAppBillingProxy.version15, InAppBillingProxy.selectVersion(Version(7, 2, 0)))
        assertSame(InAppBillingProxy.versionBase, InAppBillingProxy.selectVersion(Version(8, 0, 1)))
    }
}
