/*
 * Hosts a FeedbackHistoryFragment in the container layout. Beyond inflating the binding, the
 * activity's only step is adding that fragment while its views are set up.
 */
package com.torrerix.component.activity

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.torrerix.component.base.BaseActivity
import com.torrerix.component.databinding.ActivityFeedbackControllerBinding
import com.torrerix.component.fragment.FeedbackHistoryFragment

class FeedbackControllerActivity : BaseActivity<ActivityFeedbackControllerBinding>() {
    override fun createBinding(): ActivityFeedbackControllerBinding {
        return ActivityFeedbackControllerBinding.inflate(layoutInflater)
    }

    override fun setupViews() {
        val fm: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fm.beginTransaction()
        transaction.add(binding.containerLayout.id, FeedbackHistoryFragment())
        // Allows the commit even after state was saved, at the cost of losing it if the activity
        // is later restored.
        transaction.commitAllowingStateLoss()
    }
}
