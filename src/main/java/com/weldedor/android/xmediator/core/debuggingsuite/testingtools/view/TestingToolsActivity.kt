/*
 * Shows a screen that lists the available testing tools as buttons, each opening that tool's own
 * screen. onCreate builds the view model from the testing-tools service, a coroutine scope on the
 * main dispatcher and a view binding, then starts collecting the view model's tool list. Each
 * emission rebuilds the container's buttons from scratch. onDestroy clears the view model and
 * cancels the scope, so collection ends with the activity.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.action.GetAvailableTools
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toPx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class TestingToolsActivity : Activity() {

    private lateinit var viewModel: TestingToolsViewModel
    private lateinit var mainScope: CoroutineScope
    private lateinit var binding: TestingToolsActivityBinding

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_weldedor_layout_activity_testing_tools)
        // A new view model is built on every onCreate, so a recreated activity starts from a fresh
        // one rather than a retained instance.
        viewModel = TestingToolsViewModel(GetAvailableTools(DependencyContainer.testingToolsService.value))
        // The main dispatcher lets the collect block touch views directly. The scope is cancelled
        // in onDestroy.
        mainScope = CoroutineScope(CoroutineDispatchers().main.value)
        // Must come after setContentView, because bind looks up the container with findViewById
        // and needs the inflated layout.
        binding = TestingToolsActivityBinding.bind(this)
        // Runs last because the collect block reads binding.
        observeViewModel()
    }

    private fun observeViewModel() {
        mainScope.launch {
            viewModel.testingTools.collect { testingTools ->
                binding.toolsContainer.removeAllViews()
                testingTools.forEach { testingTool ->
                    binding.toolsContainer.addView(
                        createButton(testingTool),
                    )
                }
            }
        }
    }

    /**
     * The theme wrapper applies the button style, and passing 0 as the default style attribute
     * leaves that theme as its source.
     */
    private fun createButton(testingTool: TestingTool) = Button(
        ContextThemeWrapper(
            this@TestingToolsActivity,
            R.style.DebuggingSuiteTheme_Button,
        ),
        null,
        0,
    ).apply {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            // Spacing between stacked buttons, converted with toPx.
            bottomMargin = 16.toPx()
        }
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        isAllCaps = true
        setText(testingTool.displayNameResource)

        setOnClickListener {
            // Every click builds a fresh intent from the tool's destination.
            startActivity(testingTool.destination.newIntent(this@TestingToolsActivity))
        }
    }

    override fun onDestroy() {
        viewModel.onCleared()
        // Stops the collection started in observeViewModel before the activity is torn down.
        mainScope.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The action bar title is reapplied on every resume.
        configureActionBar(R.string.com_weldedor_string_testing_tools)
    }

    internal companion object {

        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating TestingToolsActivity..." }
            context.startActivity(
                Intent(context, TestingToolsActivity::class.java),
            )
        }
    }

    /**
     * The private constructor means instances come only from bind, which resolves the container
     * from the activity's layout.
     */
    class TestingToolsActivityBinding private constructor(
        val toolsContainer: LinearLayout,
    ) {
        companion object {
            fun bind(activity: TestingToolsActivity): TestingToolsActivityBinding {
                val toolsContainer = activity.findViewById<LinearLayout>(R.id.toolsContainer)
                return TestingToolsActivityBinding(
                    toolsContainer = toolsContainer,
                )
            }
        }
    }
}
