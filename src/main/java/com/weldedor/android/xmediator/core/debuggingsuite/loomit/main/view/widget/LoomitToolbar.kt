/*
 * A horizontal compound view that inflates the toolbar layout into itself. It then applies the
 * title, arrow flag and background color read from the `X3MToolbar` styleable attributes. Title
 * and navigation views are looked up by id on each access. `buttons` gathers `Button` specs
 * through a small builder block, then inflates one `ImageView` per collected spec into the buttons
 * container.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.drabenex.xmediator.core.R

class LoomitToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Inflating with this view as parent attaches the layout's children, so the `findViewById`
        // getters below work from here on.
        inflate(context, R.layout.com_weldedor_layout_toolbar, this)

        // Attributes are read after inflation because `setTitle` and `showNavigationAsArrow` need
        // the inflated views.
        val a = context.obtainStyledAttributes(attrs, R.styleable.X3MToolbar, defStyleAttr, defStyleRes)
        val title = a.getString(R.styleable.X3MToolbar_title)
        if (title != null) {
            setTitle(title)
        }
        val showNavigationAsArrow = a.getBoolean(R.styleable.X3MToolbar_showNavigationAsArrow, false)
        if (showNavigationAsArrow) {
            showNavigationAsArrow()
        }

        val color = a.getColor(R.styleable.X3MToolbar_color, Color.TRANSPARENT)
        // Transparent doubles as "unset", so a color explicitly set to transparent leaves the
        // background unchanged.
        if (color != Color.TRANSPARENT) {
            setBackgroundColor(color)
        }
        // Must come after the last attribute read; the `TypedArray` is not used again.
        a.recycle()
    }

    private val navigationButton: ImageView
        get() = findViewById(R.id.navigationButton)

    private val titleView: TextView
        get() = findViewById(R.id.title)

    /**
     * Initialized after the init block runs, so init must not touch this list.
     */
    private val buttonsList = ArrayList<Button>()

    fun setNavigationAction(action: () -> Unit) {
        navigationButton.setOnClickListener { action() }
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    fun showNavigationAsArrow() {
        navigationButton.setImageDrawable(navigationButton.context.getDrawable(R.drawable.com_weldedor_drawable_baseline_arrow_back))
        navigationButton.visibility = View.VISIBLE
    }

    /**
     * The container's views are removed and rebuilt from every spec held in `buttonsList` after
     * `init` has added to it.
     */
    fun buttons(init: Buttons.() -> Unit) {
        val buttonsContainer = findViewById<LinearLayout>(R.id.buttonsContainer)
        buttonsContainer.removeAllViews()
        Buttons().init()

        for (button in buttonsList) {
            val buttonView = LayoutInflater.from(context)
                .inflate(R.layout.com_weldedor_layout_toolbar_button, buttonsContainer, false) as ImageView
            button.id?.let { buttonView.id = it }
            button.icon?.let { buttonView.setImageResource(it) }
            // Holds a string resource id, resolved to text here; a null leaves the inflated
            // default.
            button.contentDescription?.let { buttonView.contentDescription = it.let(buttonView.context::getString) }
            buttonView.setOnClickListener { button.action() }
            buttonsContainer.addView(buttonView)
        }
    }

    /**
     * Inner so that `button` can append to the toolbar's `buttonsList`.
     */
    inner class Buttons {
        fun button(init: Button.() -> Unit) {
            val button = Button()
            button.init()
            buttonsList.add(button)
        }
    }

    inner class Button {
        var id: Int? = null

        var icon: Int? = null

        var contentDescription: Int? = null
        /**
         * Defaults to a no-op, so a button without an action ignores clicks.
         */
        var action: () -> Unit = {}
    }
}
