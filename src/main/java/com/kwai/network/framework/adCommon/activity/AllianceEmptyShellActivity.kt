package com.kwai.network.framework.adCommon.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The empty activity an ad page (a fragment named in the intent) runs in.
 */
class AllianceEmptyShellActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val name = intent.getStringExtra(KEY_FRAGMENT)
        val fragment = try {
            Class.forName(name ?: "").getDeclaredConstructor().newInstance() as Fragment
        } catch (e: Exception) {
            finish()
            return
        }
        fragment.arguments = intent.getBundleExtra(KEY_ARGS)
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, name).commitNow()
    }

    companion object {
        const val KEY_FRAGMENT = "key_fragment_class"
        const val KEY_ARGS = "key_fragment_args"

        @JvmStatic
        fun start(activity: Activity, fragment: Class<out Fragment>, args: Map<String, String>) {
            val bundle = Bundle()
            args.forEach { (k, v) -> bundle.putString(k, v) }
            val intent = Intent(activity, AllianceEmptyShellActivity::class.java)
                .putExtra(KEY_FRAGMENT, fragment.name)
                .putExtra(KEY_ARGS, bundle)
            activity.startActivity(intent)
        }
    }
}
