// Stands in for a BidMachine SDK-internal purchase record the parser produces.
package io.bidmachine.analytics.internal.purchase

import io.bidmachine.analytics.internal.billing.Purchase.PurchaseType
import java.util.Date

data class Purchase(val id: String, val type: PurchaseType, val time: Date, val primary: Boolean)
