/*
 * Mutable record of one ad revenue event: amount, network, unit, placement and format. Revenue,
 * network and unit are @JvmField fields with explicit setters, and revenue also has a getter.
 */
package com.fd.fdadbase.data

class AdRevenue {
    @JvmField var revenue: Double = 0.0
    @JvmField var revenueNetwork: String = ""
    @JvmField var revenueUnit: String = ""
    var revenuePlacement: String = ""
    var revenueFormat: String = ""


    // Accessors in the call form the adapters use.
    fun getRevenue(): Double = revenue
    fun setRevenue(value: Double) { revenue = value }
    fun setRevenueNetwork(value: String) { revenueNetwork = value }
    fun setRevenueUnit(value: String) { revenueUnit = value }
}
