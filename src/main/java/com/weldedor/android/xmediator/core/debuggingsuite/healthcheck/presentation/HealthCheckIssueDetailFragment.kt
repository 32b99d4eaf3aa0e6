/*
 * Shows one health check issue in detail, built only from its arguments bundle. newInstance packs
 * the title, detail, icon, evidence items, documentation links, severity and the isLoomit flag
 * under fixed keys. onCreate reads the flag, and onViewCreated reads the rest to fill the layout:
 * a colored severity badge, one card of "label: value" rows per evidence item worth showing, and
 * one clickable text holding every documentation link. The evidence and documentation sections are
 * hidden when they have nothing to show, and missing arguments fall back to empty text, empty
 * lists, icon 0 and INFO severity.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.DocumentationLinkUI
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.EvidenceItemUI
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar

/**
 * Fragment that displays detailed information about a Health Check issue.
 * Shows issue description, related evidence items and documentation links.
 */
internal class HealthCheckIssueDetailFragment : Fragment() {

    /**
     * Set in onCreate from the arguments and passed to configureActionBar once the view exists.
     */
    private var isLoomit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when no bundle was set, so the fragment
        // must be created through newInstance. The literal key here must match the one written in
        // newInstance.
        isLoomit = requireArguments().getBoolean("isLoomit", false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.com_weldedor_layout_activity_health_check_issue_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().configureActionBar(
            R.string.com_weldedor_string_sdk_integration_issue_detail_label,
            isLoomit,
        )

        val args = requireArguments()
        val issueTitle = args.getString(ARG_ISSUE_TITLE) ?: ""
        val issueDetail = args.getString(ARG_ISSUE_DETAIL) ?: ""
        val issueCategoryIcon = args.getInt(ARG_ISSUE_CATEGORY_ICON, 0)
        // If a key is missing or holds another type, getSerializable or the safe cast yields null
        // and the empty list is used. The section is then hidden instead of failing.
        val evidenceItems: ArrayList<EvidenceItemUI> =
            (args.getSerializable(ARG_EVIDENCE_ITEMS) as? ArrayList<EvidenceItemUI>) ?: arrayListOf()
        val documentationLinks: ArrayList<DocumentationLinkUI> =
            (args.getSerializable(ARG_DOCUMENTATION_LINKS) as? ArrayList<DocumentationLinkUI>) ?: arrayListOf()
        // A missing severity falls back to INFO, which renders as the recommendation label and
        // color.
        val severity: HealthCheckIssueSeverity =
            (args.getSerializable(ARG_SEVERITY) as? HealthCheckIssueSeverity) ?: HealthCheckIssueSeverity.INFO

        // Issue Overview
        requireView().findViewById<ImageView>(R.id.issueCategoryIcon).setImageResource(issueCategoryIcon)
        requireView().findViewById<TextView>(R.id.issueTitle).text = issueTitle
        requireView().findViewById<TextView>(R.id.issueDescription).text = issueDetail

        // Severity badge
        val severityLabel = requireView().findViewById<TextView>(R.id.issueSeverity)
        // Each severity maps to a label resource and a text color resource, which are destructured
        // from the Pair. Adding an enum value means adding a branch here, since the when must be
        // exhaustive.
        val (severityTextRes, severityColorRes) = when (severity) {
            HealthCheckIssueSeverity.CRITICAL -> R.string.com_weldedor_string_health_check_severity_critical to R.color.com_weldedor_color_integration_health_blocking_text
            HealthCheckIssueSeverity.WARNING -> R.string.com_weldedor_string_health_check_severity_warning to R.color.com_weldedor_color_integration_health_recommended_text
            HealthCheckIssueSeverity.INFO -> R.string.com_weldedor_string_health_check_severity_recommendation to R.color.com_weldedor_color_integration_health_info_text
        }
        severityLabel.text = getString(severityTextRes)
        severityLabel.setTextColor(requireContext().getColor(severityColorRes))

        // Evidence Cards
        val evidenceContainer = requireView().findViewById<ViewGroup>(R.id.evidenceCardsContainer)
        // Generic items render nothing but their count, and the count row only appears above 1. A
        // generic item with count 1 or less would therefore be an empty card, so it is dropped.
        // For example, a generic item with count 3 stays and shows "Count: 3"; one with count 1 is
        // removed.
        val meaningfulEvidenceItems = evidenceItems.filterNot { it is EvidenceItemUI.GenericEvidenceItemUI && it.count <= 1 }
        if (meaningfulEvidenceItems.isNotEmpty()) {
            evidenceContainer.visibility = View.VISIBLE

            meaningfulEvidenceItems.forEach { item ->
                val card = LinearLayout(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        // Converts dp to pixels by scaling with density and truncating. At density
                        // 2.0, 8dp becomes 16px; at 1.5, 12dp becomes 18px.
                        bottomMargin = (8 * resources.displayMetrics.density).toInt()
                    }
                    setBackgroundResource(R.drawable.com_weldedor_drawable_background_rounded_white)
                    orientation = LinearLayout.VERTICAL
                    setPadding(
                        (12 * resources.displayMetrics.density).toInt(),
                        (12 * resources.displayMetrics.density).toInt(),
                        (12 * resources.displayMetrics.density).toInt(),
                        (12 * resources.displayMetrics.density).toInt(),
                    )
                }

                // Appends one "label: value" row to the current card. The local function captures
                // the card, so each evidence item fills only its own card.
                fun addDetailRow(@StringRes labelRes: Int, value: String) {
                    val row = TextView(requireContext()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            // The row is built before it is added, so childCount counts only
                            // earlier rows. The first row gets no top margin, and each later row
                            // is spaced 4dp below the one before it.
                            if (card.childCount > 0) {
                                topMargin = (4 * resources.displayMetrics.density).toInt()
                            }
                        }
                        text = "${getString(labelRes)}: $value"
                        setTextColor(requireContext().getColor(R.color.com_weldedor_color_on_background))
                        maxLines = DETAILS_MAX_LINES
                        ellipsize = TextUtils.TruncateAt.END
                    }
                    card.addView(row)
                }

                // Add evidence-specific content
                when (item) {
                    is EvidenceItemUI.AdapterEvidenceItemUI -> {
                        addDetailRow(R.string.com_weldedor_string_sdk_integration_issue_context_adapter, item.adapterName)
                    }
                    is EvidenceItemUI.AdTypeEvidenceItemUI -> {
                        addDetailRow(R.string.com_weldedor_string_sdk_integration_issue_context_ad_type, item.adType)
                        // A null or blank placement id adds no row. The same takeIf/let pattern
                        // below drops every other optional field that is null or blank.
                        item.placementId?.takeIf { it.isNotBlank() }?.let {
                            addDetailRow(R.string.com_weldedor_string_sdk_integration_issue_context_placement_id, it)
                        }
                    }
                    is EvidenceItemUI.UserPropertiesEvidenceItemUI -> {
                        item.userId?.takeIf { it.isNotBlank() }?.let {
                            addDetailRow(R.string.com_weldedor_string_sdk_integration_issue_context_user_id, it)
                        }
                        item.customProperties?.takeIf { it.isNotBlank() }?.let {
                            addDetailRow(R.string.com_weldedor_string_sdk_integration_issue_context_custom_properties, it)
                        }
                    }
                    is EvidenceItemUI.EventEvidenceItemUI -> {
                        addDetailRow(R.string.com_weldedor_string_sdk_integration_issue_context_event_name, item.eventName)
                        item.eventProperties?.takeIf { it.isNotBlank() }?.let {
                            addDetailRow(R.string.com_weldedor_string_sdk_integration_issue_context_event_properties, it)
                        }
                    }
                    is EvidenceItemUI.PurchaseEvidenceItemUI -> {
                        addDetailRow(R.string.com_weldedor_string_sdk_integration_issue_context_purchase, item.purchase)
                        item.price?.takeIf { it.isNotBlank() }?.let {
                            addDetailRow(R.string.com_weldedor_string_sdk_integration_issue_context_price, it)
                        }
                    }
                    is EvidenceItemUI.GenericEvidenceItemUI -> {
                        // Generic evidence only shows its count
                    }
                }

                // Add count if > 1
                if (item.count > 1) {
                    // The count row is always added last, after the type-specific rows.
                    addDetailRow(R.string.com_weldedor_string_sdk_integration_issue_context_count, item.count.toString())
                }

                // Every card is added to the container as a new child, so running this more than
                // once would stack duplicate cards.
                evidenceContainer.addView(card)
            }
        } else {
            evidenceContainer.visibility = View.GONE
        }

        // Documentation Links
        val documentationCard = requireView().findViewById<View>(R.id.documentationCard)
        val documentationLinksView = requireView().findViewById<TextView>(R.id.documentationLinks)
        if (documentationLinks.isNotEmpty()) {
            documentationCard.visibility = View.VISIBLE

            val spannable = SpannableStringBuilder()

            // All links go into one builder, with each title covered by its own URLSpan. For
            // titles "A" and "BC", "A" spans 0–1, a newline sits at index 1, and "BC" spans 2–4.
            documentationLinks.forEachIndexed { index, link ->
                val start = spannable.length
                spannable.append(link.title)
                val end = spannable.length

                // Make it clickable with underline
                spannable.setSpan(
                    URLSpan(link.url),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )

                // Add new line between items
                if (index < documentationLinks.size - 1) {
                    // A newline goes only between items, so the text never ends with an empty
                    // line.
                    spannable.append("\n")
                }
            }

            documentationLinksView.text = spannable
            // Without LinkMovementMethod, taps on the URLSpans are not dispatched and the links
            // would not open.
            documentationLinksView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            documentationCard.visibility = View.GONE
        }
    }

    companion object {
        private const val ARG_ISSUE_TITLE = "issueTitle"
        private const val ARG_ISSUE_DETAIL = "issueDetail"
        private const val ARG_ISSUE_CATEGORY_ICON = "issueCategoryIcon"
        private const val ARG_EVIDENCE_ITEMS = "evidenceItems"
        private const val ARG_DOCUMENTATION_LINKS = "documentationLinks"
        private const val ARG_SEVERITY = "issueSeverity"
        /**
         * Used together with end ellipsizing, so a long evidence value is cut off after three
         * lines.
         */
        private const val DETAILS_MAX_LINES = 3

        internal fun newInstance(
            issueTitle: String,
            issueDetail: String,
            @androidx.annotation.DrawableRes categoryIconRes: Int,
            evidenceItems: List<EvidenceItemUI>,
            documentationLinks: List<DocumentationLinkUI>,
            isLoomit: Boolean,
            severity: HealthCheckIssueSeverity,
        ): HealthCheckIssueDetailFragment {
            return HealthCheckIssueDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ISSUE_TITLE, issueTitle)
                    putString(ARG_ISSUE_DETAIL, issueDetail)
                    putInt(ARG_ISSUE_CATEGORY_ICON, categoryIconRes)
                    // The list is copied into an ArrayList because putSerializable needs a
                    // Serializable and the List interface is not one. onViewCreated reads it back
                    // as ArrayList.
                    putSerializable(ARG_EVIDENCE_ITEMS, ArrayList(evidenceItems))
                    putSerializable(ARG_DOCUMENTATION_LINKS, ArrayList(documentationLinks))
                    // This literal key is read directly in onCreate rather than through a
                    // constant, so the two strings must stay in sync.
                    putBoolean("isLoomit", isLoomit)
                    putSerializable(ARG_SEVERITY, severity)
                }
            }
        }
    }
}
