package com.dorrezo.space.code

internal class StateUpdater(@JvmField val holder: AppAdSession, @JvmField val callback: () -> Unit) :
    (Any?) -> Any {

    /**
     * A non-Campaign argument throws ClassCastException; the campaign is stored before callback
     * runs.
     */
    override fun invoke(p1: Any?): Any {
        val result = p1 as Campaign
        holder.callback = result
        return callback.invoke()
    }
}
