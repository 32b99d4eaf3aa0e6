/*
 * Shows a user-info screen. In onCreate it picks a contract: a view model built from
 * service-locator dependencies when an app key exists, or a not-initialized contract otherwise.
 * onViewCreated opens a main-thread coroutine scope that collects two flows from that contract.
 * One fills four text views; the other shares the data as JSON. The share menu item calls the
 * contract, whose result comes back through the second flow. The view scope is cancelled in
 * onDestroyView, but the contract is cleared only in onDestroy, so it outlives view recreation.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.domain.GetUserInfo
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.presentation.UserInfoContract
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.presentation.UserInfoNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.presentation.UserInfoViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toJsonString
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class UserInfoFragment : Fragment() {

    private var contract: UserInfoContract? = null
    private var viewScope: CoroutineScope? = null
    private var loomit: Boolean = false

    companion object {
        /**
         * Puts the flag in the arguments bundle so it survives fragment recreation; onCreate reads
         * it back, with false as the default.
         */
        fun newInstance(isLoomit: Boolean): UserInfoFragment {
            return UserInfoFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isLoomit", isLoomit)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loomit = requireArguments().getBoolean("isLoomit", false)

        // Built once per fragment instance; without an app key, UserInfoNotInitialized supplies
        // whatever flows it defines.
        contract = when {
            ServiceLocator.hasAppKey() -> {
                val getUserInfo = GetUserInfo(
                    context = ServiceLocator.getApplication().applicationContext,
                    repository = ServiceLocator.debuggingSuiteRepository,
                    advertisingIdSource = ServiceLocator.batchFlusher,
                    consentInfoProvider = ServiceLocator.consentRepository,
                    testDeviceChecker = ServiceLocator.batchSender,
                    debugConfigSource = SessionParamsRepository
                )
                UserInfoViewModel(getUserInfo = getUserInfo)
            }
            else -> UserInfoNotInitialized()
        }

        // Without this, onCreateOptionsMenu is not called and the share item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.com_weldedor_menu_share, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.com_weldedor_layout_activity_user_info, container, false)
    }

    override fun onDestroy() {
        contract?.onCleared()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Stops both collectors before the view is gone, so their requireView calls cannot run
        // against a destroyed view; the next onViewCreated makes a fresh scope.
        viewScope?.cancel()
        viewScope = null
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the share click as handled; every other item falls through to the
        // superclass.
        if (item.itemId == R.id.action_share) {
            contract?.onShareClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().configureActionBar(
            R.string.com_weldedor_string_user_info_label,
            loomit
        )

        // Dispatchers.Main keeps the text view updates on the UI thread.
        viewScope = CoroutineScope(Dispatchers.Main).also { scope ->
            scope.launch {
                // If contract is null, this coroutine finishes at once without collecting
                // anything.
                contract?.userInfoUI?.collect {
                    requireView().findViewById<TextView>(R.id.user_id).text = it.userId
                    requireView().findViewById<TextView>(R.id.ifa_id).text = it.ifa
                    requireView().findViewById<TextView>(R.id.xifa_id).text = it.xIfa
                    requireView().findViewById<TextView>(R.id.debug_settings).text = it.debugSetting
                }
            }

            scope.launch {
                contract?.shareUserInfo?.collect {
                    // Each emission opens a share of the item, serialized by toJsonString, under
                    // the title "User Info".
                    share(requireActivity(), "User Info", it.toJsonString())
                }
            }
        }
    }
}
