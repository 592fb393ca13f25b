package com.torrerix.component

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import app.component.helper.ComponentHelper
import com.torrerix.component.activity.DeleteHoldBackActivity
import com.torrerix.component.activity.FeedbackActivity
import com.torrerix.component.activity.FeedbackControllerActivity
import com.torrerix.component.data.FeedbackRecordData
import com.torrerix.component.fragment.FeedbackDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.fd.fd123.ProvidersFirstRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(ProvidersFirstRunner::class)
class FeedbackScreensTest {

    private fun openFeedback(extra: Intent.() -> Unit = {}): FeedbackActivity {
        val app = ComponentTestSupport.start()
        ComponentHelper.openFeedback()
        val intent = shadowOf(app).nextStartedActivity.apply(extra)
        assertEquals(FeedbackActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
    }

    @Test
    fun feedbackForm_typeChosen_emptyTextIsRefused() {
        val activity = openFeedback()
        val types = activity.binding.feedbackTypeList
        types.measure(0, 0); types.layout(0, 0, 1000, 1000)
        assertFalse(activity.binding.submitButton.isEnabled)
        types.getChildAt(0).performClick()
        assertTrue(activity.binding.submitButton.isEnabled)

        activity.binding.submitButton.performClick()
        assertEquals(activity.getString(R.string.please_input_feedback), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun holdBack_agreeReturnsToTheGame_uninstallOpensDeleteModeFeedback() {
        val app = ComponentTestSupport.start()
        val holdBack = Robolectric.buildActivity(DeleteHoldBackActivity::class.java).setup().get()
        holdBack.binding.agreeButton.performClick()
        assertEquals(ComponentTestSupport.LAUNCHER, shadowOf(holdBack).nextStartedActivity.component?.className)
        assertTrue(holdBack.isFinishing)

        val again = Robolectric.buildActivity(DeleteHoldBackActivity::class.java).setup().get()
        again.binding.uninstallView.performClick()
        val feedback = shadowOf(again).nextStartedActivityForResult
        assertEquals(FeedbackActivity::class.java.name, feedback.intent.component?.className)
        val deleteMode = Robolectric.buildActivity(FeedbackActivity::class.java, feedback.intent).setup().get()
        assertEquals(android.view.View.VISIBLE, deleteMode.binding.agreeButton.visibility)
        assertEquals(android.view.View.INVISIBLE, deleteMode.binding.submitButton.visibility)
        shadowOf(again).receiveResult(feedback.intent, Activity.RESULT_OK, null)
        assertTrue(again.isFinishing)
        assertTrue(app.packageName.isNotEmpty())
    }

    @Test
    fun feedbackForm_pictureAddedAndRemoved_failedSubmitKeepsTheFormOpenAndTheButtonWorking() {
        val activity = openFeedback()
        val pictures = activity.binding.pictureList
        pictures.measure(0, 0); pictures.layout(0, 0, 1000, 1000)
        pictures.getChildAt(0).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picture = android.net.Uri.parse("content://media/picture/1")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))
        ComponentTestSupport.idle()
        assertEquals(2, pictures.adapter!!.itemCount)
        pictures.measure(0, 0); pictures.layout(0, 0, 1000, 1000)
        pictures.getChildAt(0).findViewById<android.view.View>(R.id.remove).performClick()
        ComponentTestSupport.idle()
        assertEquals(1, pictures.adapter!!.itemCount)

        val types = activity.binding.feedbackTypeList
        types.measure(0, 0); types.layout(0, 0, 1000, 1000)
        types.getChildAt(1).performClick()
        activity.binding.contentEditText.setText("The reward did not arrive")
        activity.binding.submitButton.performClick()
        ComponentTestSupport.await("the failure toast") {
            ShadowToast.getTextOfLatestToast() == activity.getString(R.string.feedback_failed)
        }
        assertFalse(activity.isFinishing)
        // after a failure the button answers again
        val toasts = ShadowToast.shownToastCount()
        activity.binding.submitButton.performClick()
        ComponentTestSupport.await("a second failure toast") { ShadowToast.shownToastCount() > toasts }
    }

    @Test
    fun history_isEmptyWithoutRecords_detailShowsTheFeedbackAndItsReply() {
        ComponentTestSupport.start()
        val controller = Robolectric.buildActivity(FeedbackControllerActivity::class.java).setup().get()
        ComponentTestSupport.idle()
        assertEquals(android.view.View.VISIBLE, controller.findViewById<android.view.View>(R.id.emptyFeedback).visibility)

        val record = FeedbackRecordData(id = 7, feedbackType = "Withdrawal", problemContent = "Not paid",
            replyStatus = 1, replyContent = "Paid now", readStatus = 0, createTime = "1700000000000")
        controller.supportFragmentManager.beginTransaction()
            .add(R.id.rootMain, FeedbackDetailFragment.newInstance(record)).commitNow()
        val chat = controller.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.msgList)
        assertEquals(2, chat.adapter!!.itemCount)
        assertEquals(android.view.View.VISIBLE, controller.findViewById<android.view.View>(R.id.submit).visibility)
    }
}
