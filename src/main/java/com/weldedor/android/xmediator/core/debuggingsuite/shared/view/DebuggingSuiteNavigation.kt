/*
 * These helpers pad the debugging suite container for system bars and cutouts, and move between
 * fragments inside that container. They also keep the action bar's up button in step with the back
 * stack. navigateTo adds every replacement to the back stack, which lets closeScreen pop back and
 * makes the up button appear.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.view

import android.graphics.Insets
import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.drabenex.xmediator.core.R

/*
    System windows like status and navigation bar insets have props that tell us how much the apps should pad to show each of them
 */
internal fun FragmentActivity.applyDebuggingSuiteWindowInsets() {
    // Only on API 35 and above; on older versions no listener is set and the container gets no
    // inset padding here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        val container = findViewById<View>(R.id.com_weldedor_ds_container)
        container?.apply {
            setOnApplyWindowInsetsListener { view, insets -> applyInsetsPadding(view, insets) }
            // This asks for an inset dispatch, so the padding is applied now and not only on the
            // next inset change.
            requestApplyInsets()
        }
    }
}

private fun applyInsetsPadding(view: View, insets: WindowInsets): WindowInsets {
    val paddingElements = WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout()
    val systemPaddings = insets.getInsets(paddingElements)
    view.setPadding(systemPaddings.left, systemPaddings.top, systemPaddings.right, systemPaddings.bottom)
    // The insets passed on have the bar and cutout parts zeroed, so child views do not pad again
    // for the area already covered.
    return WindowInsets.Builder(insets).setInsets(paddingElements, Insets.NONE).build()
}

internal fun Fragment.closeScreen() {
    // An empty back stack means this is the first screen, so the whole activity closes.
    if (parentFragmentManager.backStackEntryCount > 0) {
        parentFragmentManager.popBackStack()
    } else {
        requireActivity().finish()
    }
}

internal fun Fragment.navigateTo(newFragment: Fragment) {
    parentFragmentManager.beginTransaction().apply {
        replace(R.id.com_weldedor_ds_container, newFragment)
        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        addToBackStack(null)
    }.commit()
}

internal fun FragmentActivity.syncActionBarUpButtonWithBackStack() {
    // The listener is defined once so it can run on each back stack change and also right away.
    val listener = {
        val mgr = supportFragmentManager
        val showUp = mgr.backStackEntryCount > 0
        actionBar?.setDisplayHomeAsUpEnabled(showUp)
    }
    supportFragmentManager.addOnBackStackChangedListener { listener() }
    // This runs once now, so the up button matches the current back stack before any change
    // happens.
    listener()
}
