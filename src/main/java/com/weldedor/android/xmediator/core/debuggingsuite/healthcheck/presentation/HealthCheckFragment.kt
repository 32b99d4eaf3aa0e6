package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.EvidenceItemUI
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.HealthCheckUiState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.IssueSection
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.SdkIssue
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.navigateTo
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toJsonString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator

/**
 * The health check: the integration issues found in the app's calls into the SDK, in sections by
 * severity; an issue opens its detail.
 */
internal class HealthCheckFragment : Fragment() {
    private var contract: HealthCheckContract? = null
    private var scope: CoroutineScope? = null
    private var isLoomit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLoomit = requireArguments().getBoolean(EXTRA_IS_LOOMIT)
        contract = if (ServiceLocator.hasAppKey()) {
            HealthCheckViewModel(ServiceLocator.healthCheckService.value, ServiceLocator.mappingService)
        } else {
            HealthCheckNotInitialized()
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScrollView(requireContext()).apply {
            addView(LinearLayout(requireContext()).apply {
                id = R.id.healthCheckSection
                orientation = LinearLayout.VERTICAL
                setPadding(32, 32, 32, 32)
            })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().configureActionBar(R.string.com_weldedor_string_health_check_label, isLoomit)
        scope = CoroutineScope(Dispatchers.Main)
        val container = view.findViewById<LinearLayout>(R.id.healthCheckSection)
        val autoBadge = CheckBox(requireContext()).apply {
            setText(R.string.com_weldedor_string_health_check_auto_badge)
            visibility = View.GONE
            setOnCheckedChangeListener { _, checked -> contract?.onAutoBadgeToggled(checked) }
        }
        val sections = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        container.addView(autoBadge)
        container.addView(sections)
        scope?.launch { contract?.isAutoBadgeOptionVisible?.collect { autoBadge.visibility = if (it) View.VISIBLE else View.GONE } }
        scope?.launch { contract?.isAutoBadgeEnabledByUser?.collect { autoBadge.isChecked = it } }
        scope?.launch { contract?.uiState?.collect { showState(sections, it) } }
        scope?.launch {
            contract?.shareInfo?.collect { share(requireActivity(), "Health Check", it.toJsonString()) }
        }
    }

    private fun showState(sections: LinearLayout, state: HealthCheckUiState) {
        sections.removeAllViews()
        if (state.initFailed) {
            sections.addView(TextView(requireContext()).apply { setText(R.string.com_weldedor_string_health_check_init_failed) })
            return
        }
        state.sections.forEach { section ->
            sections.addView(TextView(requireContext()).apply {
                text = "${getString(section.type.titleRes)} (${section.issues.size})"
                setPadding(0, 24, 0, 8)
                setOnClickListener { contract?.onClicked(section.type) }
            })
            if (section.expanded) {
                section.issues.forEach { issue -> sections.addView(issueView(issue)) }
            }
        }
    }

    private fun issueView(issue: SdkIssue): View = TextView(requireContext()).apply {
        text = "${issue.title}\n${issue.description}"
        setBackgroundResource(R.drawable.com_weldedor_drawable_background_rounded_white)
        setPadding(24, 16, 24, 16)
        setOnClickListener {
            navigateTo(
                HealthCheckIssueDetailFragment.newInstance(
                    issue.title,
                    issue.description,
                    issue.severity.iconRes,
                    issue.evidence.map(EvidenceItemUI::from),
                    emptyList(),
                    isLoomit,
                    issue.severity,
                )
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.com_weldedor_menu_share, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.action_share) {
            contract?.onShareClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun onDestroyView() {
        scope?.cancel()
        scope = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        contract?.onCleared()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_IS_LOOMIT = "isLoomit"

        private val IssueSection.Type.titleRes: Int
            get() = when (this) {
                IssueSection.Type.BLOCKING -> R.string.com_weldedor_string_health_check_severity_critical
                IssueSection.Type.RECOMMENDED -> R.string.com_weldedor_string_health_check_severity_warning
                IssueSection.Type.INFORMATIVE -> R.string.com_weldedor_string_health_check_severity_recommendation
            }

        private val HealthCheckIssueSeverity.iconRes: Int
            get() = when (this) {
                HealthCheckIssueSeverity.CRITICAL -> R.drawable.com_weldedor_drawable_health_check_high
                HealthCheckIssueSeverity.WARNING -> R.drawable.com_weldedor_drawable_health_check_mid
                HealthCheckIssueSeverity.INFO -> R.drawable.com_weldedor_drawable_health_check_low
            }

        fun newInstance(isInAltoDSv4: Boolean): HealthCheckFragment = HealthCheckFragment().apply {
            arguments = Bundle().apply { putBoolean(EXTRA_IS_LOOMIT, isInAltoDSv4) }
        }
    }
}
