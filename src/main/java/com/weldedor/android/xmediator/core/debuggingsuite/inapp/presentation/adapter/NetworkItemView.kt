/*
 * Renders one row of the networks list, showing a network's name, its image and an "active" label.
 * The init block inflates the row layout into this view and then stores a holder with the
 * looked-up children in the view's tag. show() and onViewRecycled() read those children back
 * through that holder. The holder must be built after inflation, because its lookups need the
 * inflated children.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.NetworkUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.RemoteImageView
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.setNetworkImageUrlByName

@Suppress("MemberVisibilityCanBePrivate", "MoveLambdaOutsideParentheses", "MoveVariableDeclarationIntoWhen")
internal class NetworkItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Reads the holder back from the tag with a hard cast, so it throws if anything else replaces
     * the tag.
     */
    private val viewHolder: NetworkViewHolder get() = tag as NetworkViewHolder

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Inflating with this as the root attaches the layout's children directly, which the
        // holder created on the next line depends on.
        inflate(context, R.layout.com_weldedor_in_app_network_testing_list_item, this)
        tag = NetworkViewHolder(this)
    }

    /**
     * Forwards recycling to the image view so that it can release or reset its remote image.
     */
    fun onViewRecycled() {
        viewHolder.image.onViewRecycled()
    }

    fun show(ui: NetworkUI) {
        viewHolder.name.text = ui.name
        // GONE, rather than INVISIBLE, also removes the label's space from the row when the
        // network is not selected.
        viewHolder.isActive.visibility = if (ui.isSelected) VISIBLE else GONE
        viewHolder.image.setNetworkImageUrlByName(ui.name)
    }

    /**
     * Looks each child up once, so rebinding a reused row does no further findViewById calls.
     */
    class NetworkViewHolder(val root: NetworkItemView) {
        val image: RemoteImageView = root.findViewById(R.id.image)
        val name: TextView = root.findViewById(R.id.name)
        val isActive: View = root.findViewById(R.id.labelActive)
    }
}
