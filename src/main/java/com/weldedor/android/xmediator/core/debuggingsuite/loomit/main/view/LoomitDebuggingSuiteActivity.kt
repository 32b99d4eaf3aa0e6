/*
 * Hosts the debugging suite screens inside one activity. `launch` starts it in a new task, with an
 * extra that asks it to open on the health check. `onCreate` finishes at once when no app key is
 * registered. Otherwise, on a fresh start it installs the main menu as the root fragment and, if
 * asked, pushes the health check on top of it. A new intent pops everything back to that root. The
 * action bar home button pops one screen, or closes the activity when nothing is stacked.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view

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

class LoomitDebuggingSuiteActivity : FragmentActivity() {

    companion object {
        fun launch(context: Context, openOnHealthCheck: Boolean = false) =
            XMediatorLogger.info(Category.debuggingSuite) { "Creating DebuggingSuiteActivity..." }.run {
                context.startActivity(
                    Intent(context, LoomitDebuggingSuiteActivity::class.java).apply {
                        // Starting an activity from a context that is not an activity, such as the
                        // application, requires `NEW_TASK`; the flag is set in every case.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // This key must match the one read in `onCreate`, where a missing extra
                        // counts as false.
                        putExtra("openOnHealthCheck", openOnHealthCheck)
                    }
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val hasAppKey = ServiceLocator.hasAppKey()
        // Saved state is dropped when the SDK is not initialized, since the activity finishes right away
        super.onCreate(if (hasAppKey) savedInstanceState else null)

        if (!hasAppKey) {
            Log.e(Category.debuggingSuite.toString(), "LoomitDebuggingSuiteActivity opened before SDK initialization. Finishing activity.")
            XMediatorLogger.error(Category.debuggingSuite) { "LoomitDebuggingSuiteActivity opened before SDK initialization. Finishing activity." }
            finish()
            // Returning here skips `setContentView`, so none of the suite's views or fragments are
            // created for a finishing activity.
            return
        }
        setContentView(R.layout.com_weldedor_layout_activity_debugging_suite_host)
        applyDebuggingSuiteWindowInsets()
        syncActionBarUpButtonWithBackStack()

        // After recreation the fragment manager restores the existing fragments itself, so adding
        // them again would stack duplicates.
        if (savedInstanceState == null) {
            // `commitNow` puts the menu in the container synchronously, before the health check
            // transaction replaces it. The menu is not on the back stack, so it stays as the root
            // that popping returns to.
            supportFragmentManager.commitNow {
                replace(R.id.com_weldedor_ds_container, LoomitMainMenuFragment())
            }

            if (intent.getBooleanExtra("openOnHealthCheck", false)) {
                supportFragmentManager.commit {
                    replace(R.id.com_weldedor_ds_container, HealthCheckFragment.newInstance(true))
                    // Because this transaction is on the back stack, back or up removes the health
                    // check and shows the menu again.
                    addToBackStack(null)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later `getIntent` calls see the new extras.
        setIntent(intent)
        // A null name with `INCLUSIVE` pops every back stack entry, leaving only the root menu
        // fragment.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            // With one or more entries, up goes back one screen; with zero entries the menu is
            // showing, so the activity closes. In both cases the event is consumed.
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
}
