/*
 * Base for activities that build their view from a ViewBinding, draw content behind transparent
 * system bars, and fix the font scale at 1.0. In onCreate, createBinding supplies the binding and
 * its root becomes the content view. setupViews runs next, and setupWindowStyle runs last, so its
 * window flags are set after any subclass setup. attachBaseContext builds the base context from
 * the holder's context instead of newBase.
 */
package com.torrerix.component.base

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding
import app.component.helper.ComponentHelper as AppContextHolder

abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {

    /**
     * Assigned in onCreate from createBinding, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var binding: T

    private fun setupWindowStyle() {
        // Keep system bars transparent and let content draw behind them
        @Suppress("DEPRECATION")
        run {
            // Clear TRANSLUCENT flags so content can draw behind bars
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Update decor system UI to request layout flags
            var sysUi = window.decorView.systemUiVisibility
            // OR-ing keeps any visibility flags already present and only adds the layout flags.
            sysUi = sysUi or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.decorView.systemUiVisibility = sysUi
            // Ensure bar backgrounds are fully transparent
            window.statusBarColor = Color.TRANSPARENT
            // isNavigationBarContrastEnforced exists only from API 29, so older devices skip the
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = false
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            var sysUi2 = window.decorView.systemUiVisibility
            sysUi2 = sysUi2 or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            window.decorView.systemUiVisibility = sysUi2
            window.navigationBarColor = Color.TRANSPARENT
        }
        // Set dark icons for visibility on light content
        setSystemBarsLight(false)
    }

    /**
     * Passing false sets both light-bar flags, which gives dark icons; passing true clears them.
     */
    private fun setSystemBarsLight(isLight: Boolean) {
        var flags = window.decorView.systemUiVisibility
        flags = if (isLight) flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv() else flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        window.decorView.systemUiVisibility = flags
        // Re-reads the flags so the status-bar change builds on the navigation-bar value just
        // written.
        flags = window.decorView.systemUiVisibility
        flags = if (isLight) flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() else flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
    }

    override fun attachBaseContext(newBase: android.content.Context) {
        // The configuration copy comes from the holder's context, not newBase, and the copy is
        // changed so the shared configuration is untouched.
        val context = AppContextHolder.getContext()
        val config = Configuration(context.resources.configuration)
        // A scale of 1.0 makes text ignore the system font-size setting.
        config.fontScale = 1.0f
        val contextWithFontScale = context.createConfigurationContext(config)
        super.attachBaseContext(contextWithFontScale)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enable activity-level edge-to-edge (handles APIs 21+ gracefully)
        enableEdgeToEdge()
        binding = createBinding()
        setContentView(binding.root)
        // Turns off decor fitting so layouts receive the system bar insets themselves instead of
        // being padded by the window.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Let subclasses do their own initialization first
        setupViews()

        // Apply our window style after content is set
        setupWindowStyle()
    }

    override fun onResume() {
        super.onResume()
    }

    abstract fun createBinding(): T

    abstract fun setupViews()
}
