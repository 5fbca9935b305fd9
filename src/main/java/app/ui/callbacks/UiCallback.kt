/*
 * Routes one-argument UI callbacks: the integer kind picks a branch, and that branch casts target
 * to one fixed fragment or activity type and p1 to the value that branch expects. Most branches
 * react to a view-model result, a login outcome or a lock state by changing view visibility,
 * swapping adapters, writing preferences or navigating. Kinds 16, 23, 24 and 26 instead return a
 * newly built view model for a given SavedStateHandle, and every other branch returns Unit.
 * Callers must pair each kind with the matching target and argument types, because a mismatch
 * fails at the cast with a ClassCastException.
 */
package app.ui.callbacks

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.biometric.BiometricLoginState
import app.biometric.LockState
import app.chatroom.callback.DocumentMediaCallback
import app.util.CommonUtils2
import com.google.android.material.tabs.TabLayoutMediator
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MPlusLockActivity
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.TutorialActivity
import com.ixvinix.talrenor.ui.chatroom.adapter.EmojiReactionPagerAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.UnreadMemberAdapter
import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomSettingPanelHelper
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentFileFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentMediaFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.EmojiReactionSummaryBottomSheetDialogFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.HandleSuccessPageCallback
import com.ixvinix.talrenor.ui.chatroom.fragment.UnreadMemberFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.AlbumChooserFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.AlbumItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.PhotoPreviewSelectFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.PhotoPreviewViewerFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.VideoChooserFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.VideoPreviewFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoPreviewViewModel
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.VideoPreviewFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentFileFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.vm.EmojiReactionSummaryViewModel
import com.ixvinix.talrenor.ui.chatroom.vm.UnreadMemberFragmentViewModel
import com.ixvinix.talrenor.ui.gift.fragment.GiftCardFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftCodeFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftListFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftLoginHomeFragment
import com.ixvinix.talrenor.ui.gift.login.GiftLoginHelper
import com.ixvinix.talrenor.ui.register.adapter.CountryListAdapter
import com.ixvinix.talrenor.ui.register.component.AccountType
import com.ixvinix.talrenor.ui.register.fragment.AppSyncServerFragment
import com.ixvinix.talrenor.ui.register.fragment.CountryListFragment
import com.ixvinix.talrenor.ui.register.fragment.LoginFragment
import com.ixvinix.talrenor.ui.register.fragment.MplusAccountRegisterFragment
import com.ixvinix.talrenor.ui.register.fragment.RegisterFragment
import com.ixvinix.talrenor.ui.register.viewmodel.CountryListFragmentViewModel
import com.ixvinix.talrenor.ui.register.viewmodel.MplusAccountRegisterFragmentViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.PrefEdits
import app.chat2.ChatDispatcher
import app.dialog.DialogHelper

// Single-argument callback whose behaviour is selected by kind.
class UiCallback(@JvmField val target: Any?, @JvmField val kind: Int) : Function1<Any?, Any?> {
    /**
     * Each branch reads only the target's fields and the argument, and UiCallback holds no state
     * of its own, so one instance per target and kind can be invoked repeatedly.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            // The progress value is not null-checked: the !! throws on a null argument, and a null
            // binding throws as well.
            val fragment = target as AppSyncServerFragment
            val progress = p1 as Int?
            val progressBar = fragment.binding!!.progressBar
            progressBar.progress = progress!!
            // Only exactly 100 finishes the sync, so 99 just moves the bar. The dialog is
            // dismissed, TutorialActivity is started in a new task, and the hosting activity is
            // finished.
            if (progress == 100) {
                fragment.dismissAllowingStateLoss()
                val intent = Intent(fragment.activity, TutorialActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Both calls go through activity?, so if the fragment is already detached, neither
                // the start nor the finish happens.
                fragment.activity?.startActivity(intent)
                fragment.activity?.finish()
            }
            Unit
        }
        1 -> {
            // The progress container is hidden and the list shown before the grouped adapter is
            // built from the result's groupArray and childMap, and then every group is expanded.
            val fragment = target as CountryListFragment
            val result = p1 as CountryListFragmentViewModel.CountryListResult
            fragment.binding!!.progressContainer.visibility = View.GONE
            fragment.binding!!.listView.visibility = View.VISIBLE
            fragment.adapter = CountryListAdapter(
                fragment.activity,
                result.groupArray,
                result.childMap,
                fragment.binding!!.listView
            )
            fragment.binding!!.listView.setAdapter(fragment.adapter)
            fragment.adapter?.expandAll()
            Unit
        }
        2 -> {
            val fragment = target as LoginFragment
            val type = p1 as AccountType
            // The account type is applied only when it changes, so posting the same type twice
            // rebuilds nothing.
            if (fragment.accountType != type) {
                fragment.accountType = type
                fragment.applyAccountType(type)
            }
            Unit
        }
        3 -> {
            val fragment = target as MplusAccountRegisterFragment
            val result = p1 as MplusAccountRegisterFragmentViewModel.ApiResult
            result.resultCode
            // Result codes 1 to 4 each take their own path; any other code only hides the progress
            // indicator.
            when (result.resultCode) {
                1 -> {
                    val resultMap = result.resultMap
                    val userId = resultMap["userId"]
                    val account = resultMap["account"]
                    // The literal is on the left, so a missing "isNew" entry compares as false.
                    // When it is "N", the restore flag is set both on the fragment and in the
                    // register preferences, and code 3 later reads the fragment's flag.
                    if ("N" == resultMap["isNew"]) {
                        fragment.needRestoreChatHistory = true
                        val preferences = RegisterPreferences.getInstance(fragment.activity)
                        PrefEdits.putBoolean(
                            preferences.preferences,
                            "is_need_to_restore_chat_history",
                            true
                        )
                    }
                    // The user id is stored before authentication is started, and authentication
                    // runs only while the fragment still has an activity.
                    AppPreferences2.setUserId(userId)
                    // TextUtils.isEmpty is true for both null and "", so neither reaches
                    // saveBindingAccount.
                    if (!TextUtils.isEmpty(account)) {
                        ChatDispatcher.getInstance()
                        ChatDispatcher.saveBindingAccount(account)
                    }
                    val activity = fragment.activity
                    if (activity != null) {
                        fragment.viewModel.authentication(activity)
                    }
                }
                2 -> {
                    val resultMap = result.resultMap
                    fragment.showProgress(false)
                    val code = resultMap["result"]
                    val text = resultMap["text"]
                    // The server result is compared as a string: "623" attaches
                    // DialogButtonListener(1), "635" attaches the fragment's back-press callback,
                    // and any other value shows the text with no listener.
                    if (code == "623") {
                        fragment.showMessageWithListener(text, DialogButtonListener(1))
                    } else if (code == "635") {
                        fragment.showMessageWithListener(text, fragment.onBackPressedCallback)
                    } else {
                        fragment.showMessage(text)
                    }
                }
                3 -> {
                    fragment.showProgress(false)
                    // The flag set in code 1 picks the next screen. For example, isNew "N" earlier
                    // leads here to the restore-chat-history destination, and otherwise to
                    // nickname setup.
                    if (fragment.needRestoreChatHistory) {
                        NavHostFragment.findNavController(fragment).navigate(R.id.restoreChatHistoryFragment)
                    } else {
                        NavHostFragment.findNavController(fragment).navigate(R.id.nickNameRegisterSettingFragment)
                    }
                }
                4 -> {
                    val resultMap = result.resultMap
                    fragment.showProgress(false)
                    val text = resultMap["text"]
                    // For "605", a non-cancelable dialog with only a confirm button is shown, so
                    // the user can leave it only through MplusAccountDialogListener(fragment, 1).
                    if ("605" == resultMap["result"]) {
                        val builder = AlertDialog.Builder(fragment.activity)
                        builder.setTitle(fragment.activity?.getText(R.string.app_name))
                        builder.setMessage(text)
                        builder.setCancelable(false)
                        builder.setPositiveButton(
                            fragment.activity?.getText(R.string.confirm),
                            MplusAccountDialogListener(fragment, 1)
                        )
                        builder.show()
                    } else {
                        fragment.showMessage(text)
                    }
                }
                else -> fragment.showProgress(false)
            }
            Unit
        }
        4 -> {
            val fragment = target as RegisterFragment
            val position = p1 as Int?
            val page = if (position!! < 0) 0 else position
            fragment.binding!!.viewPager.setCurrentItem(page, false)
            Unit
        }
        // Kinds 5 to 14 and 21 were lambdas of the compose, room and serialization libraries
        // that the shrinker had merged in here; the libraries run their own, so no app code
        // builds them.
        15 -> {
            (target as ChatRoomSettingPanelHelper).doFunction(p1 as Int)
            Unit
        }
        16 -> {
            // Factory branch: it returns the view model rather than Unit. The model gets the
            // application context behind a WeakReference, plus the fragment's chatRoomId read at
            // creation time.
            val fragment = target as DocumentFileFragment
            val handle = p1 as SavedStateHandle
            DocumentFileFragmentViewModel(
                handle,
                WeakReference(fragment.requireContext().applicationContext),
                chatRoomId = fragment.chatRoomId
            )
        }
        17 -> {
            val fragment = target as DocumentMediaFragment
            // Nothing happens while the fragment has no adapter. With an adapter, a null mode
            // throws at the !!.
            val mode = p1 as SelectMode?
            if (fragment.mAdapter != null) {
                val adapter = fragment.mAdapter!!
                adapter.selectMode = mode!!
                // Entering a selectable mode replays DocumentMediaCallback(fragment, 1) for the
                // view recorded by the long click. A non-selectable mode clears that view, so a
                // later switch cannot replay a stale one.
                if (mode.isSelectable) {
                    val view = fragment.longClickedView
                    if (view != null) {
                        val callback = DocumentMediaCallback(fragment, 1)
                        // A view with no lifecycle owner, for example one that is detached, gets
                        // no callback at all.
                        val owner = view.findViewTreeLifecycleOwner()
                        if (owner != null) {
                            // Run the callback on the main thread within the view's lifecycle
                            owner.lifecycleScope.launch(Dispatchers.Main) {
                                callback.invoke()
                            }
                        }
                    }
                } else fragment.longClickedView = null
            }
            Unit
        }
        18 -> {
            val fragment = target as EmojiReactionSummaryBottomSheetDialogFragment
            // Loading shows only the progress indicator, and both other states show the tabs and
            // pager. Fail installs no adapter, so whatever the pager held before stays visible.
            when (val state = p1 as EmojiReactionSummaryViewModel.LoadDataState) {
                is EmojiReactionSummaryViewModel.LoadDataState.Fail -> {
                    fragment.binding.progress.visibility = View.GONE
                    fragment.binding.tabLayout.visibility = View.VISIBLE
                    fragment.binding.viewPager.visibility = View.VISIBLE
                    LogUtil.dateFormat
                }
                EmojiReactionSummaryViewModel.LoadDataState.Loading -> {
                    fragment.binding.progress.visibility = View.VISIBLE
                    fragment.binding.tabLayout.visibility = View.GONE
                    fragment.binding.viewPager.visibility = View.GONE
                }
                is EmojiReactionSummaryViewModel.LoadDataState.Success -> {
                    val summary = state.summary
                    fragment.binding.progress.visibility = View.GONE
                    fragment.binding.tabLayout.visibility = View.VISIBLE
                    fragment.binding.viewPager.visibility = View.VISIBLE
                    val pages = summary.pageList
                    val titles = summary.tabTitles
                    // On success, a pager adapter is built from the summary pages and kept on the
                    // fragment. Tabs are linked to pages through TabLayoutMediator with
                    // MultiCallbackAdapter(titles, 16), and HandleSuccessPageCallback receives the
                    // same page list.
                    val adapter = EmojiReactionPagerAdapter(fragment.requireContext(), pages, fragment.enterpriseUserId)
                    fragment.pagerAdapter = adapter
                    fragment.binding.viewPager.adapter = adapter
                    TabLayoutMediator(
                        fragment.binding.tabLayout,
                        fragment.binding.viewPager,
                        MultiCallbackAdapter(titles, 16)
                    ).attach()
                    fragment.binding.viewPager
                        .registerOnPageChangeCallback(HandleSuccessPageCallback(fragment, pages))
                }
            }
            Unit
        }
        19 -> {
            val fragment = target as UnreadMemberFragment
            when (val state = p1 as UnreadMemberFragmentViewModel.LoadState) {
                is UnreadMemberFragmentViewModel.LoadState.Finish -> {
                    fragment.binding!!.progressContainer.visibility = View.GONE
                    // An empty list shows the empty-state text instead of the list, and no adapter
                    // is created for it.
                    if (state.unreadMemberList.isEmpty()) {
                        fragment.binding!!.emptyTextView.visibility = View.VISIBLE
                        fragment.binding!!.listView.visibility = View.GONE
                    } else {
                        fragment.binding!!.emptyTextView.visibility = View.GONE
                        fragment.binding!!.listView.visibility = View.VISIBLE
                        // The adapter is kept on the fragment as well as set on the list view, so
                        // the fragment can reach it later.
                        fragment.adapter = UnreadMemberAdapter(fragment, state.unreadMemberList)
                        fragment.binding!!.listView.adapter = fragment.adapter
                    }
                }
                is UnreadMemberFragmentViewModel.LoadState.Error -> {
                    fragment.binding!!.progressContainer.visibility = View.GONE
                    val msg = state.msg
                    // The error message appears in a non-cancelable dialog whose only button is
                    // confirm, with no click listener.
                    AlertDialog.Builder(fragment.activity).apply {
                        setCancelable(false)
                        setTitle(R.string.MessagePlusMessage)
                        setMessage(msg)
                        DialogHelper.showWithPositiveButton(this, R.string.confirm, null)
                    }
                }
                is UnreadMemberFragmentViewModel.LoadState.Loading -> {
                    fragment.binding!!.progressContainer.visibility = View.VISIBLE
                    fragment.binding!!.emptyTextView.visibility = View.GONE
                    fragment.binding!!.listView.visibility = View.GONE
                }
            }
            Unit
        }
        20 -> {
            val activity = target as MPlusLockActivity
            val state = p1 as BiometricLoginState
            // Only the LockState value triggers an unlock. All four PIN slots are filled with "*"
            // and pinIndex is set to 3, the last slot, before the digits are redrawn and the
            // activity unlocks and finishes.
            if (state == LockState) {
                activity.pinIndex = 3
                activity.pinDigits = arrayOf("*", "*", "*", "*")
                activity.showPinDigits()
                activity.unlockAndFinish()
            }
            Unit
        }
        22 -> {
            val fragment = target as AlbumChooserFragment
            val albumList = p1 as List<*>?
            val adapter = fragment.adapter
            // Without an adapter, the album list is dropped. Otherwise it is cast unchecked to
            // List<AlbumItem> and the whole list is redrawn.
            if (adapter != null) {
                albumList?.size
                adapter.setData(albumList as List<AlbumItem>?)
                adapter.notifyDataSetChanged()
            }
            Unit
        }
        23 -> {
            val fragment = target as PhotoPreviewSelectFragment
            val handle = p1 as SavedStateHandle
            // Factory branch like 16, except the model is built only from the weakly held
            // application context.
            PhotoPreviewViewModel(WeakReference(fragment.requireContext().applicationContext))
        }
        24 -> {
            val fragment = target as PhotoPreviewViewerFragment
            val handle = p1 as SavedStateHandle
            // Same construction as the previous branch, for the viewer fragment.
            PhotoPreviewViewModel(WeakReference(fragment.requireContext().applicationContext))
        }
        25 -> {
            val fragment = target as VideoChooserFragment
            val videoList = p1 as ArrayList<*>?
            fragment.binding!!.progressContainer.visibility = View.GONE
            val adapter = fragment.gridAdapter
            if (adapter != null) {
                // Like the album branch, this is an unchecked cast followed by a full redraw.
                adapter.setData(videoList as List<MediaItem>?)
                adapter.notifyDataSetChanged()
            }
            Unit
        }
        26 -> {
            val fragment = target as VideoPreviewFragment
            val handle = p1 as SavedStateHandle
            // Factory branch returning a video preview model built from the application context.
            VideoPreviewFragmentViewModel(WeakReference(fragment.requireContext().applicationContext))
        }
        27 -> {
            val fragment = target as GiftCardFragment
            val bitmap = p1 as Bitmap?
            if (bitmap != null) {
                fragment.cardBitmap = bitmap
                fragment.binding!!.giftCardImageView.setImageBitmap(fragment.cardBitmap)
            }
            Unit
        }
        28 -> {
            val fragment = target as GiftCodeFragment
            val bitmap = p1 as Bitmap?
            fragment.binding!!.barcodeImageView.setImageBitmap(bitmap)
            Unit
        }
        else -> {
            // Every kind not matched above lands here and is treated as a gift login result. A
            // different account restarts login with "reset", any LoginSuccess instance goes to
            // payment, and other results are ignored.
            val fragment = target as GiftLoginHomeFragment
            val result = p1 as GiftLoginHelper.Result
            if (result == GiftLoginHelper.Result.LoginDIffAccount) {
                fragment.viewModel.mpLogin(fragment.requireActivity(), "reset")
            } else if (result is GiftLoginHelper.Result.LoginSuccess) {
                fragment.gotoPay()
            } else if (result == GiftLoginHelper.Result.SoldOut) {
                // The back stack is popped before the gift list replaces the fragment area, so the
                // list is not stacked over earlier screens.
                CommonUtils2.popAllBackStack(fragment.parentFragmentManager)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    GiftListFragment::class.java,
                    R.id.fragmentArea,
                    null
                )
            }
            Unit
        }
    }
}
