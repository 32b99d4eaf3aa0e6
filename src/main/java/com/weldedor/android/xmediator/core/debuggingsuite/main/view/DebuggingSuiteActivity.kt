/*
 * Hosts the debugging suite screens as fragments in one container, and finishes at once if the
 * dependency container has no app key yet. On a fresh start it puts the main menu at the root and,
 * if the launch intent asks, stacks the health check above it. A later intent pops the back stack
 * down to that root. The up button pops one screen, or closes the activity at the root.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.HealthCheckFragment
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.applyDebuggingSuiteWindowInsets
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.syncActionBarUpButtonWithBackStack
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator

class DebuggingSuiteActivity : FragmentActivity() {

    /**
     * Read from the window in onCreate before the layout is set, so other code can see the status
     * bar color as it was at start. It stays 0 if the activity finishes early.
     */
    internal var originalStatusBarColor: Int = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        val isReady = ServiceLocator.hasAppKey()
        // When not ready, saved state is passed as null, so the framework restores no fragments
        // that would need the SDK.
        super.onCreate(savedInstanceState.takeIf { isReady })

        if (!isReady) {
            val message = "DebuggingSuiteActivity opened before SDK initialization. Finishing activity."
            Log.e(Category.debuggingSuite.toString(), message)
            XMediatorLogger.error(Category.debuggingSuite) { message }
            finish()
            return
        }

        originalStatusBarColor = window.statusBarColor
        setContentView(R.layout.com_weldedor_layout_activity_debugging_suite_host)
        applyDebuggingSuiteWindowInsets()
        syncActionBarUpButtonWithBackStack()

        // This runs only on a first creation. After recreation the fragment manager restores the
        // existing fragments, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            val initialFragment = MainMenuFragment()

            // The menu is committed at once and with no back-stack entry, so it is the root that
            // popping returns to and is never popped itself.
            supportFragmentManager
                .commitNow {
                    add(R.id.com_weldedor_ds_container, initialFragment)
                }

            if (intent.getBooleanExtra(OPEN_ON_HEALTH_CHECK, false)) {
                supportFragmentManager.commit {
                    add(R.id.com_weldedor_ds_container, HealthCheckFragment.newInstance(false))
                    // The back-stack entry lets up or back remove the health check and show the
                    // menu under it.
                    addToBackStack(null)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Unwind the navigation stack back to the root fragment.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            // For example, with the health check open the count is 1, so up returns to the menu;
            // at the menu the count is 0 and the activity finishes.
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    companion object {
        private const val OPEN_ON_HEALTH_CHECK = "openOnHealthCheck"

        fun launch(context: Context, openOnHealthCheck: Boolean = false) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating DebuggingSuiteActivity..." }
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not an
            // Activity, such as the application context.
            val intent = Intent(context, DebuggingSuiteActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(OPEN_ON_HEALTH_CHECK, openOnHealthCheck)
            context.startActivity(intent)
        }
    }
}
