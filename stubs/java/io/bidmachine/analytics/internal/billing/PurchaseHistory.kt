// Stands in for a BidMachine SDK-internal billing model: the purchase history records a billing query returns (JSON strings), and the purchase types.
package io.bidmachine.analytics.internal.billing

class PurchaseHistory(val subscriptionType: Records, val inAppType: Records) {
    class Records(private val primary: List<String> = emptyList(), private val secondary: List<String> = emptyList()) {
        fun primaryEntries(): List<String> = primary
        fun secondaryEntries(): List<String> = secondary
    }
}

class Purchase {
    enum class PurchaseType { SUBS_AUTO_RENEWABLE, SUBS_NON_AUTO_RENEWABLE, INAPP_CONSUMABLE }
}
