/*
 * Provides a reusable title bar that inflates a fixed layout and exposes a back-button listener
 * and a title setter. Every constructor ends in the three-argument one. That constructor inflates
 * the layout and caches both child views for the setters.
 */
package com.fd.fdframework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.fd.fdframework.R

class CommonActionBar : FrameLayout {

    private var backButton: ImageView? = null

    private var titleView: TextView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Inflated with a null parent, so layout attributes on the layout's root are ignored and
        // addView gives it FrameLayout's default params.
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.layout_common_actionbar, null)
        addView(view)
        backButton = view.findViewById(R.id.btn_back)
        titleView = view.findViewById(R.id.tv_title)
    }

    fun setBackClickListener(onClickListener: OnClickListener) {
        // Silently does nothing if the layout has no view with the back-button id.
        backButton?.setOnClickListener(onClickListener)
    }

    fun setTitle(title: CharSequence) {
        titleView?.text = title
    }
}
