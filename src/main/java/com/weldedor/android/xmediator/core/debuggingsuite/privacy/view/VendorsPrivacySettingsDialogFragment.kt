package com.weldedor.android.xmediator.core.debuggingsuite.privacy.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.cmp.view.CMPVendorsFragment

/**
 * The vendors list of the privacy settings, over them in a dialog.
 */
internal class VendorsPrivacySettingsDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = R.id.com_weldedor_ds_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.com_weldedor_ds_container, CMPVendorsFragment.newInstance(false))
                .commit()
        }
    }

    companion object {
        const val TAG = "VendorsPrivacySettingsDialogFragment"
    }
}
