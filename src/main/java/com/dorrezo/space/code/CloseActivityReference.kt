/*
 * Finishes the page's activity unless finishOnError is set. For a holder that is not already
 * closing, it then resets the holder's state flags, may notify it through onActivityClose, and
 * sets closing so that repeat calls skip this step.
 */
package com.dorrezo.space.code

class CloseActivityReference(
    private val receiver: BaseWebPage
) : () -> Unit {

    override fun invoke() {
        if (receiver.finishOnError) {
            return
        }

        receiver.activity.finish()

        val h = receiver.webViewHolder
        if (h != null) {
            if (!h.closing.get()) {
                h.state = 0
                h.resumed = false
                h.closed = false

                // onActivityClose is skipped when the holder is paused or its placementHolder has
                // no value.
                if (!h.paused && h.placementHolder.value != null) {
                    h.onActivityClose()
                }

                h.closing.set(true)
            }

            if (!h.closing.get()) {
                if (h.placementHolder.value != null) {
                    h.onActivityClose()
                }

                h.closing.set(true)
            }
        }
    }
}
