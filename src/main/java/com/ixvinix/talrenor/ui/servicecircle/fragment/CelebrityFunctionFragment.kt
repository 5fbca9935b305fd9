/*
 * Hosts the management menu for a celebrity account, with toolbar navigation and five buttons
 * wired to listeners from CelebrityFunctionClickListener. Those listeners are created once per
 * fragment instance and kept in public fields. When the view is created it starts a celebrity
 * query on its view model and observes showAdvancedFunctions, passing each value to a
 * CelebrityFunctionCallback built with 0. The view model's factory carries a callback built with
 * 1. The toolbar title is set through updateTitle, which the parent fragment calls when account
 * info arrives.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.fans.handlers.CelebrityFunctionCallback
import app.fans.handlers.CelebrityFunctionClickListener
import app.share.SavedStateViewModelProviderFactory
import app.util.ActivityUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.FragmentCelebrityFunctionBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityFunctionFragmentViewModel
import ui.ViewUtils

class CelebrityFunctionFragment : CelebrityParentFragment() {

	/**
	 * Public and nullable, and valid only between onCreateView and onDestroyView.
	 */
	var binding: FragmentCelebrityFunctionBinding? = null

	/**
	 * Created lazily on first access, which happens in onViewCreated. Its factory gets a
	 * CelebrityFunctionCallback bound to this fragment.
	 */
	private val viewModel by viewModels<CelebrityFunctionFragmentViewModel>(factoryProducer = {
		SavedStateViewModelProviderFactory(this, CelebrityFunctionCallback(this, 1))
	})

	@JvmField
	val memberManagementListener =
		CelebrityFunctionClickListener.memberManagementClickListener(this)
	@JvmField
	val settingListener = CelebrityFunctionClickListener.settingClickListener(this)
	@JvmField
	val navigationListener = CelebrityFunctionClickListener.navigationClickListener(this)
	@JvmField
	val broadcastListener = CelebrityFunctionClickListener.broadcastClickListener(this)
	@JvmField
	val profileListener = CelebrityFunctionClickListener.profileClickListener(this)
	@JvmField
	val reportListener = CelebrityFunctionClickListener.reportClickListener(this)

	companion object {
		private const val TAG: String = "CelebrityFunctionFragment"
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// isNullOrEmpty treats a missing argument and an empty one the same way.
		if (celebrityUserId.isNullOrEmpty()) {
			CommonUtils2.popBackStack(parentFragmentManager)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentCelebrityFunctionBinding.inflate(inflater, container, false)
		return binding!!.root
	}

	override fun onDestroy() {
		super.onDestroy()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onDetach() {
		LogUtil.debug(TAG, "onDetach")
		super.onDetach()
	}

	override fun onHiddenChanged(hidden: Boolean) {
		LogUtil.verbose(TAG, "onHiddenChanged $hidden")
		super.onHiddenChanged(hidden)
	}

	override fun onResume() {
		super.onResume()
		// Runs on every resume, so the bottom navigation is hidden again each time this screen
		// returns to the foreground.
		ActivityUtils.hideBottomNav(activity)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		//toolbar
		binding!!.titleLayout.toolbar.setSubtitle(getString(R.string.service_circle_management))
		binding!!.titleLayout.toolbar.setNavigationOnClickListener(navigationListener)

		//button
		binding!!.memberManagementButton.setOnClickListener(memberManagementListener)
		binding!!.settingButton.setOnClickListener(settingListener)
		binding!!.broadcastButton.setOnClickListener(broadcastListener)
		binding!!.profileButton.setOnClickListener(profileListener)
		binding!!.reportButton.setOnClickListener(reportListener)

		//check is advanced
		viewModel.queryGetCelebrityApi()
		viewModel.showAdvancedFunctions.observe(viewLifecycleOwner) {
			// A fresh callback is built for each emitted value.
			CelebrityFunctionCallback(this, 0).invoke(it)
		}

		// 加入 Window Insets 監聽器
		ViewUtils.applyWindowInsets(binding!!.root, 3, false)
	}

	/**
	 * Reached from the parent's celebrityInfo observer, which is bound to viewLifecycleOwner, so
	 * binding is set when this runs.
	 */
	override fun updateTitle(displayName: String?) {
		binding!!.titleLayout.toolbar.setTitle(displayName)
	}
}
