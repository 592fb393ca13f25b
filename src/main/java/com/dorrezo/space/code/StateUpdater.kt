package com.dorrezo.space.code

class StateUpdater(@JvmField val holder: AppAdSession, @JvmField val callback: () -> Unit) :
    (Campaign?) -> Unit {

    /**
     * The campaign (null when the answer named none) is stored before callback runs.
     */
    override fun invoke(p1: Campaign?) {
        holder.callback = p1
        callback.invoke()
    }
}
