/*
 * Stores the received string in OaidHolder.oaid, then calls OaidHelper.requestOaid with the owner
 * action, which sets pending and stops further forwarding.
 */
package com.dorrezo.space.code

class OaidSetter(private val owner: OaidReadyAction) :
    Function1<String, Unit> {
    override fun invoke(p1: String) {
        OaidHolder.oaid = p1
        OaidHelper.requestOaid(owner)
    }
}
