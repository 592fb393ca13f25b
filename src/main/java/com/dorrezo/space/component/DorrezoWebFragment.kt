/*
 * Hosts an ActivityAdController inside a fragment, with the same setup steps GWebActivity
 * performs. onCreateView builds the controller and its FloatingOverlay container from the fragment
 * arguments and returns that container as the fragment's view. onStart, onResume, onPause and
 * onDestroy then forward to the controller or its webViewHolder. Results reach the web client
 * through onFragmentResult, which is a plain method rather than a Fragment override and runs only
 * when called directly.
 */
package com.dorrezo.space.component

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.dorrezo.space.code.ActivityAdController
import com.dorrezo.space.code.PlacementUtils
import com.dorrezo.space.code.PlacementParser
import com.dorrezo.space.code.FloatingOverlay
import com.dorrezo.space.log.DevLog

class DorrezoWebFragment : Fragment() {

    /**
     * Null until onCreateView runs; every later callback checks it first and does nothing while it
     * is still null.
     */
    private var mViewController: ActivityAdController? = null
    @Suppress("DEPRECATION")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the fragment is not attached, because activity is then null.
        val activity = activity as Activity
        // The second argument is true here, while GWebActivity passes false.
        val controller = ActivityAdController(activity, true)
        mViewController = controller
        val args = arguments
        val overlay = FloatingOverlay(activity)
        controller.container = overlay
        // "PlacementId" fills pageName and "controllerId" fills errorMessage; missing arguments
        // leave both null.
        controller.pageName = args?.getString("PlacementId")
        controller.errorMessage = args?.getString("controllerId")
        // Only a non-empty id that resolves to a placement overrides paused with allowBack;
        // otherwise paused keeps the controller's own value.
        controller.pageName?.let { pageName ->
            pageName.takeIf { it.isNotEmpty() }
                ?.let { id ->
                    PlacementUtils.getPlacement(id)?.let { placement ->
                        controller.paused = placement.allowBack
                    }
                }
        }
        return mViewController?.container
    }

    override fun onDestroy() {
        DevLog.logD("$TAG onDestroy")
        mViewController?.onDestroy()
        super.onDestroy()
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    fun onFragmentResult(requestCode: Int, resultCode: Int,data: Intent?) {
        // Only requestCode 10000002 is forwarded, and only when a webViewHolder exists; other
        // codes are ignored.
        val controller = mViewController ?: return
        if (requestCode == 10000002){
            controller.webViewHolder?.let {
                it.webClient.onActivityResult(resultCode,data)
            }

        }
    }

    override fun onPause() {
        DevLog.logD("$TAG onPause")
        mViewController?.let { controller ->
            // fails fast when the fragment is no longer attached to an activity
            activity as Activity
            // Marks the web view hidden and sets state to 2 before super.onPause; wv.pause is
            // reported only if the holder had been resumed.
            controller.webViewHolder?.let { holder ->
                holder.visible.set(false)
                holder.state = 2
                if (holder.resumed) {
                    PlacementParser.reportWvEvent(holder, "wv.pause")
                }
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        DevLog.logD("$TAG onResume")
        val controller = mViewController ?: return
        val activity = activity as Activity
        // The controller receives the host activity; a detached fragment makes the cast throw
        // before onResume is reached.
        controller.onResume(activity)
    }

    override fun onStart() {
        super.onStart()
        DevLog.logD("$TAG onStart")
        mViewController?.attachToWindow()
    }

    companion object {
        private const val TAG = "DorrezoWebFragment"
    }
}
