/*
 * A horizontal toolbar view that inflates its own layout and reads its title, back-arrow and
 * background color from XML attributes. It also offers a small builder for action buttons.
 * buttons() clears the old buttons and runs the configure block, so each Buttons.button call adds
 * a Button spec to the shared list. It then inflates one ImageView per spec, in the order
 * declared.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.drabenex.xmediator.core.R

class X3MToolbar
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    // The view is looked up by id on each access, so it only resolves after init has inflated the
    // layout.
    private val navigationButton: ImageView get() = findViewById(R.id.navigationButton)
    private val buttonsList: MutableList<Button> = mutableListOf()
    private val title: TextView get() = findViewById(R.id.title)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        inflate(context, R.layout.com_weldedor_layout_toolbar, this)

        context.obtainStyledAttributes(attrs, R.styleable.X3MToolbar, defStyleAttr, defStyleRes).apply {
            getString(R.styleable.X3MToolbar_title)?.let { setTitle(it) }
            if (getBoolean(R.styleable.X3MToolbar_showNavigationAsArrow, false)) {
                showNavigationAsArrow()
            }
            // A color of 0 counts as unset, so the background is left as it is when the attribute
            // is absent.
            getColor(R.styleable.X3MToolbar_color, 0).takeIf { it != 0 }?.let { setBackgroundColor(it) }
            // The typed array must be recycled once all the attributes have been read.
            recycle()
        }
    }

    fun setTitle(titleRes: String) {
        title.text = titleRes
    }

    fun showNavigationAsArrow() {
        navigationButton.apply {
            setImageDrawable(
                context.getDrawable(R.drawable.com_weldedor_drawable_baseline_arrow_back),
            )
            isVisible = true
        }
    }

    fun setNavigationAction(action: () -> Unit) {
        navigationButton.setOnClickListener { action() }
    }

    // Each call replaces all the buttons already shown instead of adding to them.
    fun buttons(configure: Buttons.() -> Unit) {
        val buttonsContainer = findViewById<LinearLayout>(R.id.buttonsContainer)
        buttonsContainer.removeAllViews()
        buttonsList.clear()

        Buttons().apply(configure)

        for (button in buttonsList) {
            val childView = LayoutInflater.from(context).inflate(
                R.layout.com_weldedor_layout_toolbar_button,
                buttonsContainer,
                false,
            ) as ImageView

            // A null field leaves the default from the inflated button layout in place.
            button.id?.let {
                childView.id = it
            }
            button.icon?.let {
                childView.setImageResource(it)
            }
            button.contentDescription?.let {
                childView.contentDescription = childView.context.getString(it)
            }

            childView.setOnClickListener {
                button.action()
            }

            buttonsContainer.addView(childView)
        }
    }

    // This class is inner so that button() can add to the toolbar's buttonsList.
    inner class Buttons {
        fun button(configure: Button.() -> Unit) {
            val button = Button().apply(configure)
            buttonsList.add(button)
        }
    }

    class Button {
        @DrawableRes
        var icon: Int? = null

        /**
         * The default is a no-op, so a button with no action set does nothing when clicked.
         */
        var action: () -> Unit = {}

        @IdRes
        var id: Int? = null

        @StringRes
        var contentDescription: Int? = null
    }
}
