/*
 * Screen with two paths out, each logged with the page tracker as a click event after a page view
 * on setup. The agree button hands the user to the launcher component from LauncherHelper, passing
 * this activity's intent data, action and extras, and then finishes. The uninstall view opens
 * FeedbackActivity for a result with a boolean extra. An OK result closes every activity in the
 * task.
 */
package com.torrerix.component.activity

import strings.KeyNames
import app.analytics.AnalyticsTracker as PageTracker
import app.component.helper.ComponentHelper as LauncherHelper
import android.content.Intent
import android.view.LayoutInflater
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.torrerix.component.base.BaseActivity
import com.torrerix.component.databinding.ActivityDeleteHoldBackBinding

class DeleteHoldBackActivity : BaseActivity<ActivityDeleteHoldBackBinding>() {
    // Closes all activities of the task once the feedback screen returns RESULT_OK
    private val feedbackLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode != RESULT_OK) {
            // Any other code, such as RESULT_CANCELED when the user backs out, keeps this screen
            // open.
            return@registerForActivityResult
        }

        finishAffinity()
    }

    override fun createBinding(): ActivityDeleteHoldBackBinding {
        return ActivityDeleteHoldBackBinding.inflate(LayoutInflater.from(this))
    }

    override fun setupViews() {
        PageTracker().trackPageView(KeyNames.decode("", ""))

        bindClickListeners()
        // Empty hook that runs after listeners are bound.
        onSetupEmpty()
    }

    private fun onSetupEmpty() {
    }

    private fun bindClickListeners() {
        binding.agreeButton.setOnClickListener {
            onExitClick()
        }

        binding.uninstallView.setOnClickListener {
            onFeedbackClick()
        }
    }

    private fun onExitClick() {
        PageTracker().trackPageClick(KeyNames.decode("", ""), KeyNames.decode("", ""))

        returnToOriginalApp()
    }

    private fun onFeedbackClick() {
        PageTracker().trackPageClick(KeyNames.decode("", ""), KeyNames.decode("", ""))

        val intent = Intent(this@DeleteHoldBackActivity, FeedbackActivity::class.java)
        intent.putExtra(KeyNames.decode("", ""), true)
        // The result arrives in feedbackLauncher's callback above.
        feedbackLauncher.launch(intent)
    }

    // Forwards this activity's intent to the resolved launcher component, then finishes
    private fun returnToOriginalApp() {
        // If no component is returned, nothing starts and this activity stays open.
        LauncherHelper.getLauncherComponent()?.apply {
            val intent = Intent()
            intent.component = this
            // Inside apply, this is the ComponentName, so getIntent(), startActivity and finish
            // resolve to the activity.
            intent.data = getIntent().data
            intent.action = getIntent().action
            // Copies every extra of the incoming intent onto the forwarded one.
            intent.putExtras(getIntent())
            startActivity(intent)

            finish()
        }
    }
}
