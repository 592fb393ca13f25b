/*
 * Turns a PurchaseHistory into one flat list of Purchase objects, sorted newest first.
 * parsePurchase sends the subscription records through parseEntries with the auto-renewable
 * parser, and the in-app records with the consumable parser. parseEntries turns each raw entry
 * into a JSONObject and runs the parser on it, and it drops any entry that fails either step. Each
 * parser expands one entry into as many equal purchases as its count field gives.
 */
package io.bidmachine.analytics.internal.purchase

import io.bidmachine.analytics.internal.billing.PurchaseHistory
import io.bidmachine.analytics.internal.billing.Purchase.PurchaseType
import io.bidmachine.analytics.internal.util.JsonUtils
import java.util.Date
import org.json.JSONObject

internal object PurchaseParser {

    /**
     * Each key name is decoded on first access and then reused.
     */
    val idKey by lazy { JsonUtils.decode("cHJvZHVjdElk") }
    val timeKey by lazy { JsonUtils.decode("cHVyY2hhc2VUaW1l") }
    val countKey by lazy { JsonUtils.decode("cXVhbnRpdHk=") }
    val autoRenewableKey by lazy { JsonUtils.decode("YXV0b1JlbmV3aW5n") }

    fun parsePurchase(purchase: PurchaseHistory): List<Purchase> {
        val subscriptions = parseSubscriptionsByType(purchase.subscriptionType)
        val inApps = parseAllOfType(purchase.inAppType)
        // Subscriptions come before in-app purchases here, and sortedWith is stable, so entries
        // with equal times keep this order.
        val result = subscriptions + inApps
        // Newest first
        return result.sortedWith { p1, p2 -> compareValues(p2.time, p1.time) }
    }

    private fun parseSubscriptionsByType(type: PurchaseHistory.Records): List<Purchase> {
        return parseEntries(type, ::parseAutoRenewable)
    }

    private fun parseAllOfType(type: PurchaseHistory.Records): List<Purchase> {
        return parseEntries(type, ::parseConsumable)
    }

    // Primary entries are parsed with true, secondary ones with false; entries that fail to parse are skipped.
    private fun parseEntries(
        type: PurchaseHistory.Records,
        parser: (JSONObject, Boolean) -> List<Purchase>,
    ): List<Purchase> {
        val data = type.primaryEntries()
            .mapNotNull { runCatching { JSONObject(it) }.getOrNull() }
            .mapNotNull { runCatching { parser.invoke(it, true) }.getOrNull() }
        val extra = type.secondaryEntries()
            .mapNotNull { runCatching { JSONObject(it) }.getOrNull() }
            .mapNotNull { runCatching { parser.invoke(it, false) }.getOrNull() }
        // Primary results come before secondary ones, until parsePurchase sorts them by time.
        return data.flatten() + extra.flatten()
    }

    private fun parseAutoRenewable(json: JSONObject, primary: Boolean): List<Purchase> {
        // getString and getLong throw when the key is missing, and parseEntries then drops that
        // entry.
        val id = json.getString(idKey)
        val time = Date(json.getLong(timeKey))
        // A missing count gives 1 purchase, a count of 3 gives three copies, and a count of zero
        // or below gives an empty list.
        val count = json.optInt(countKey, 1)
        val autoRenewable = json.optBoolean(autoRenewableKey, false)
        val purchaseType = if (autoRenewable) {
            PurchaseType.SUBS_AUTO_RENEWABLE
        } else {
            PurchaseType.SUBS_NON_AUTO_RENEWABLE
        }
        val basePurchase = Purchase(id, purchaseType, time, primary)
        return (0 until count).map { basePurchase.copy() }
    }

    private fun parseConsumable(json: JSONObject, primary: Boolean): List<Purchase> {
        val id = json.getString(idKey)
        val time = Date(json.getLong(timeKey))
        val count = json.optInt(countKey, 1)
        // Like parseAutoRenewable, except that every entry is typed INAPP_CONSUMABLE whatever
        // renewal flag it holds.
        val basePurchase = Purchase(id, PurchaseType.INAPP_CONSUMABLE, time, primary)
        return (0 until count).map { basePurchase.copy() }
    }
}
