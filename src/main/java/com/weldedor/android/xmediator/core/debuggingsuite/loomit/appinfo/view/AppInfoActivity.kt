/*
 * Shows app and SDK details on a screen and lets the user share them as JSON. onCreate reads a
 * launch flag, sets the layout and action bar, and picks a presenter. It then starts two
 * coroutines: one collects presenter.appInfoUI and writes each emission into text views, and the
 * other collects presenter.shareAppInfo and sends its JSON to share. Choosing the share menu item
 * calls presenter.onShareClicked. onDestroy cancels the coroutines before clearing the presenter.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.AppDependencies
import com.drabenex.xmediator.core.infrastructure.repositories.AppInfoRepositoryDefault
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoContract
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetAppInfo
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toJsonString

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AppInfoActivity : Activity() {
    /**
     * presenter and mainScope are lateinit and set only in onCreate, so the menu handler and
     * onDestroy assume onCreate has already run.
     */
    private lateinit var presenter: AppInfoContract
    private lateinit var mainScope: CoroutineScope
    /**
     * Comes from the intent extra written by launch and is false when the extra is absent; it is
     * passed to configureActionBar.
     */
    private var isLoomit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each activity instance gets its own scope, which onDestroy cancels.
        mainScope = CoroutineScope(CoroutineDispatchers().mainScopeCoroutineExceptionHandler)
        isLoomit = intent.getBooleanExtra(ARGS_IS_LOOMIT, false)

        setContentView(R.layout.com_weldedor_layout_activity_app_info)

        configureActionBar(
            R.string.com_weldedor_string_app_info_label,
            isLoomit,
        )

        // The presenter must be assigned before the launches below read its flows.
        presenter = createPresenter()

        mainScope.launch {
            // Every emission rewrites all fields, so the screen always shows the latest value, and
            // the views are looked up by id each time.
            presenter.appInfoUI.collect { appInfo ->
                XMediatorLogger.debug(Category.debuggingSuite) { "AppInfoUI: $appInfo" }

                findViewById<TextView>(R.id.app_key).text = appInfo.appKey
                findViewById<TextView>(R.id.sdk_version).text = appInfo.sdkVersion
                findViewById<TextView>(R.id.app_version).text = appInfo.appVersion
                // The Unity title and value rows change together: a null version hides both with
                // GONE, and a non-null one shows both and sets the text.
                if (appInfo.unityPackageVersion != null) {
                    findViewById<TextView>(R.id.title_unity_package_version).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.unity_package_version).apply {
                        visibility = View.VISIBLE
                        text = appInfo.unityPackageVersion
                    }
                } else {
                    findViewById<TextView>(R.id.title_unity_package_version).visibility = View.GONE
                    findViewById<TextView>(R.id.unity_package_version).visibility = View.GONE
                }
                findViewById<TextView>(R.id.bundle_id).text = appInfo.bundleId
                findViewById<TextView>(R.id.user_id).text = appInfo.userId
                findViewById<TextView>(R.id.ifa_id).text = appInfo.ifa
                findViewById<TextView>(R.id.xifa_id).text = appInfo.xIfa
                findViewById<TextView>(R.id.debug_settings).text = appInfo.debugSetting
            }
        }

        // This needs its own coroutine because collect suspends the coroutine that calls it, so a
        // second collect after the first would not run while the first flow is still active.
        mainScope.launch {
            presenter.shareAppInfo.collect { shareAppInfo ->
                val reportContent = shareAppInfo.toJsonString()
                // The share title is this fixed literal, and the body is the JSON form of the
                // emitted value.
                this@AppInfoActivity.share("Integration report", reportContent)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.com_weldedor_menu_share, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the share item is handled here, and every other item goes to the superclass.
        if (item.itemId == R.id.action_share) {
            presenter.onShareClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The scope is cancelled before onCleared so that no collector runs while the presenter is
        // being cleared.
        mainScope.cancel()
        presenter.onCleared()
        super.onDestroy()
    }

    // Falls back to a placeholder presenter while the SDK is not initialized.
    private fun createPresenter(): AppInfoContract =
        if (AppDependencies.isInitialized()) {
            AppInfoViewModel(
                GetAppInfo(
                    appContext = AppDependencies.context().applicationContext,
                    debuggingSuiteRepository = AppDependencies.debuggingSuiteRepository,
                    trackingSession = AppDependencies.trackingSession,
                    purchaseRecord = AppDependencies.purchaseRecord,
                    trackingEvents = AppDependencies.trackingEvents,
                    appInfo = AppInfoRepositoryDefault,
                ),
            )
        } else {
            AppInfoNotInitialized()
        }

    companion object {
        const val ARGS_IS_LOOMIT = "isLoomit"

        /**
         * This is the entry point for opening the screen: it puts isLoomit under ARGS_IS_LOOMIT,
         * which onCreate reads back, and starts the activity with the given context.
         */
        fun launch(
            context: Context,
            isLoomit: Boolean,
        ) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating AppInfoActivity... isLoomit: $isLoomit" }
            val simulator = Intent(context, AppInfoActivity::class.java)
            simulator.putExtra(ARGS_IS_LOOMIT, isLoomit)
            context.startActivity(simulator)
        }
    }
}
