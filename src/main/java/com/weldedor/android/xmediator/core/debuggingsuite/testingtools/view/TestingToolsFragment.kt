/*
 * Shows one full-width button per testing tool, and a tap opens that tool from the hosting
 * activity. onCreate builds the view model once for each fragment instance. onViewCreated creates
 * a main-thread scope and a binding, then collects the tool list and rebuilds the buttons on each
 * emission. onDestroyView cancels that scope and drops the binding, so a re-created view gets
 * fresh ones. The view model outlives the view until onDestroy.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.action.GetAvailableTools
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toPx
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TestingToolsFragment : Fragment() {

    private var viewModel: TestingToolsViewModel? = null
    private var scope: CoroutineScope? = null
    private var binding: TestingToolsFragmentBinding? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here rather than with the view, so the tool list survives view re-creation. The
        // view model fetches the tools inside its own constructor.
        viewModel = TestingToolsViewModel(
            GetAvailableTools(service = ServiceLocator.testingToolsService.value)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.com_weldedor_layout_activity_testing_tools, container, false)

    override fun onDestroy() {
        viewModel?.onCleared()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Collecting a StateFlow never finishes on its own, so this cancel is what ends the loop
        // started in onViewCreated.
        scope?.cancel()
        scope = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        configureActionBar(requireActivity(), R.string.com_weldedor_string_testing_tools)

        // A new scope for each created view. It lives until onDestroyView cancels it.
        scope = CoroutineScope(CoroutineDispatchers().main)
        binding  = TestingToolsFragmentBinding.bind(requireView())

        scope?.launch {
            viewModel?.testingTools?.collect { tools ->
                binding?.toolsContainer?.removeAllViews()
                tools.forEach { tool ->
                    val button = Button(ContextThemeWrapper(requireContext(), R.style.DebuggingSuiteTheme_Button), null, 0).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // 16 is treated as dp. For example, toPx turns 16 at density 2.0 into
                            // 32 px.
                            bottomMargin = 16.toPx()
                        }
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                        isAllCaps = true
                        setText(tool.displayNameResource)
                        setOnClickListener {
                            tool.open(requireActivity())
                        }
                    }
                    binding?.toolsContainer?.addView(button)
                }
            }
        }
    }

    class TestingToolsFragmentBinding private constructor(
        val toolsContainer: LinearLayout
    ) {
        companion object {
            /**
             * The lookup runs once per view. A missing id yields null, which the non-null property
             * rejects with an exception at bind time.
             */
            fun bind(rootView: View) = TestingToolsFragmentBinding(
                toolsContainer = rootView.findViewById(R.id.toolsContainer)
            )
        }
    }

    companion object {
        fun newInstance() = TestingToolsFragment()
    }
}
