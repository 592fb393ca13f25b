// Stands in for Google Play's in-app billing service (the binder com.android.vending.billing.IInAppBillingService that
// the Play Store app serves), which is not on this build. It answers plainly: billing is supported (0) and the user
// has paid for nothing (every Bundle call answers RESPONSE_CODE 0 with empty item, data and signature lists).
package com.android.vending.billing

import android.os.Binder
import android.os.Bundle
import android.os.Parcel

class InAppBillingServiceStandIn : Binder() {

    val calls = mutableListOf<Int>()

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        data.enforceInterface(DESCRIPTOR)
        calls += code
        reply ?: return true
        reply.writeNoException()
        if (code == IS_BILLING_SUPPORTED) {
            reply.writeInt(0)
        } else {
            reply.writeInt(1)
            Bundle().apply {
                putInt("RESPONSE_CODE", 0)
                putStringArrayList("INAPP_PURCHASE_ITEM_LIST", arrayListOf())
                putStringArrayList("INAPP_PURCHASE_DATA_LIST", arrayListOf())
                putStringArrayList("INAPP_DATA_SIGNATURE_LIST", arrayListOf())
            }.writeToParcel(reply, 0)
        }
        return true
    }

    companion object {
        const val DESCRIPTOR = "com.android.vending.billing.IInAppBillingService"
        const val IS_BILLING_SUPPORTED = 1
    }
}
