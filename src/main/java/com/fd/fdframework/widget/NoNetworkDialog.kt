/*
 * Shows a no-network dialog that only its refresh button closes; the button runs the caller's
 * listener and then dismisses. The content is inflated in onCreate, so the button exists only once
 * the dialog has been shown.
 */
package com.fd.fdframework.widget

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialog

import com.fd.fdframework.R

class NoNetworkDialog : AppCompatDialog {

    private var refreshing = false
    private lateinit var activity: Activity
    private var refreshListener: View.OnClickListener? = null

    constructor(activity: Activity, refreshListener: View.OnClickListener?) : super(activity) {
        this.activity = activity
        this.refreshListener = refreshListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches cannot close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_no_network_dialog, null)
        setContentView(view)
        val refreshBtn: ImageView? = view.findViewById(R.id.btn_refresh)
        refreshBtn?.setOnClickListener {
            // With a null listener, a tap still dismisses the dialog.
            if (refreshListener != null) {
                refreshListener!!.onClick(it)
            }
            dismissAndReset()
        }
    }

    fun dismissAndReset() {
        // Resets the refreshing flag before dismissing; callers can use this to close the dialog
        // from code.
        refreshing = false
        dismiss()
    }
}
