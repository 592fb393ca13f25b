/*
 * Holds one PurchaseHistory in a volatile field, so every thread sees the latest assignment.
 */
package io.bidmachine.analytics.internal.billing

internal class StateHolder {

    @Volatile
    var state: PurchaseHistory? = null

    companion object
}
