package com.torrerix.component.base

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

/**
 * BaseDialog: centralised, defensive Dialog base class that prevents common crashes
 * caused by showing/dismissing dialogs when their owning Activity is finishing,
 * or when operations are performed off the main thread.
 */
abstract class BaseDialog<T : ViewBinding> : AppCompatDialog {

    /** ViewBinding instance */
    open lateinit var binding: T

    /** Keep a reference to the host activity so we can do lifecycle-aware checks */
    private var hostActivity: Activity? = null

    /** Lifecycle observer registered on the host activity */
    private var lifecycleObserver: LifecycleEventObserver? = null

    protected constructor(context: android.content.Context) : super(context) {
        hostActivity = context as? Activity
    }

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Common defaults
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // Create and set content view
        binding = createBinding()
        setContentView(binding.root)

        initViews()

        configureWindow()
    }

    /**
     * Show the dialog safely. Internally delegates to showInternal which handles main-thread and lifecycle.
     */
    override fun show() {
        val hostAct = hostActivity
        if (hostAct != null) {
            // ensure UI thread
            hostAct.runOnUiThread { showInternal(hostAct) }
            return
        }

        try {
            // fallback: try to show (may require correct window token)
            showInternal(null)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Dismiss the dialog safely, on the host Activity's UI thread when there is one.
     */
    override fun dismiss() {
        val hostAct = hostActivity
        if (hostAct != null) {
            hostAct.runOnUiThread { dismissSafely() }
            return
        }

        // If no host activity present, try to dismiss safely anyway
        try {
            dismissSafely()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun showInternal(act: Activity?) {
        try {
            // Do not show if host activity is finishing or destroyed
            if (act != null) {
                if (act.isFinishing || act.isDestroyed) return
            }

            // If already showing, nothing to do
            if (isShowing) return

            // Register lifecycle observer if host is an AppCompatActivity (for robust dismissal on activity destroy)
            if (act != null && lifecycleObserver == null && act is AppCompatActivity) {
                lifecycleObserver = LifecycleEventObserver { source: LifecycleOwner, event: Lifecycle.Event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        try {
                            if (isShowing) {
                                superDismiss()
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                }
                act.lifecycle.addObserver(lifecycleObserver!!)
            }

            super.show()
        } catch (e: Throwable) {
            // Log instead of crashing
            e.printStackTrace()
        }
    }

    /**
     * Attempts to dismiss in a safe manner and always detaches the lifecycle observer.
     */
    private fun dismissSafely() {
        try {
            if (!isShowing) {
                // remove observer to avoid leaks
                removeLifecycleObserver()
                return
            }

            val act = hostActivity
            // If host activity is already destroyed/finishing, calling dismiss may attempt to remove window from manager
            // and cause crashes. Try super.dismiss() but protect from exceptions.
            if (act != null && (act.isFinishing || act.isDestroyed)) {
                try {
                    // best effort: call dismiss on dialog (may throw if window already gone, but guard)
                    super.dismiss()

                } catch (t: Throwable) {
                    // swallow and log, avoid crash
                    t.printStackTrace()
                } finally {
                    removeLifecycleObserver()
                }
                return
            }

            // Host activity in good state - dismiss normally
            try {
                super.dismiss()

            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                removeLifecycleObserver()
            }

        } catch (e: Throwable) {
            e.printStackTrace()
            removeLifecycleObserver()
        }
    }

    private fun superDismiss() {
        try {
            super.dismiss()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun removeLifecycleObserver() {
        try {
            val hostAct = hostActivity
            if (hostAct is AppCompatActivity && lifecycleObserver != null) {
                hostAct.lifecycle.removeObserver(lifecycleObserver!!)
                lifecycleObserver = null
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /** Set up common window defaults. Subclasses may override the hooks below to change size/gravity. */
    private fun configureWindow() {
        val window = window
        if (window != null) {
            // Make background transparent by default so custom backgrounds can be used
            window.setBackgroundDrawableResource(android.R.color.transparent)

            val attrs: WindowManager.LayoutParams = window.attributes
            attrs.width = getWidth()
            attrs.height = getHeight()
            attrs.gravity = getGravity()
            window.attributes = attrs
        }
    }
    /** Hook methods to allow subclass customization */
    open fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun getGravity(): Int = Gravity.CENTER

    /** Implement this to create the specific ViewBinding */
    abstract fun createBinding(): T
}
