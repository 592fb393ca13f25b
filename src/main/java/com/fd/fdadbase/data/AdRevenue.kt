package com.fd.fdadbase.data

class AdRevenue {
    var revenue: Double = 0.0
    var revenueNetwork: String = ""
    var revenueUnit: String = ""
    var revenuePlacement: String = ""
    var revenueFormat: String = ""
}
