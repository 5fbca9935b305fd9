/*
 * Returns a value picked by type from the captured object, which each branch casts to the class it
 * expects. Most branches build a SavedStateViewModelProviderFactory that pairs a fragment with a
 * callback set to a fixed kind, used to create the view model. Others pop the back stack, check
 * for an account, invoke a UI action, look up a color, wrap a pair or build a paging source. Type
 * and object must agree, since a mismatch throws ClassCastException.
 */
package app.callbacks

import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.account.AccountManager2
import app.bulletin.handlers.BulletinInfoCallback
import app.chatlist.callbacks.ChatRoomSearchResultLambda
import app.chatlist.callbacks.MessageSearchFragmentLambda
import app.friend.ui.FriendListLambda
import app.friend.ui.GroupAllInOneUpdate
import app.friend.ui.PhotoCropLambda
import app.broadcast.listener.ChatRoom as DispatchCallback
import app.share.SavedStateViewModelProviderFactory
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerFragment
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResultListPagingSource
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.MessageSearchResultListFragment
import com.ixvinix.talrenor.ui.chatlist.vm.MessageSearchResultListFragmentViewModel
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.friend.fragment.CustomNickNameSetFragment
import com.ixvinix.talrenor.ui.friend.fragment.EnterpriseAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import com.ixvinix.talrenor.ui.friend.fragment.GroupAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment
import com.ixvinix.talrenor.ui.friend.fragment.UIAction
import com.ixvinix.talrenor.ui.friend.viewmodel.EnterpriseAllInOneViewModel
import com.ixvinix.talrenor.ui.group.adapter.GroupMemberListAdapter
import com.ixvinix.talrenor.ui.more.fragment.BlockMemberFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.HouseKeepingFragment
import com.ixvinix.talrenor.ui.more.fragment.MorePageFragment
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.SystemSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.TestToolFragment

// Supplies a value chosen by [type] from the captured object.
class FragmentProviderLambda(
    private val context: Any,
    private val type: Int
) : () -> Any? {

    /**
     * Type values with no branch, such as 9, 13 to 15 or 27, fall into the else branch and are
     * treated as a GroupMemberListAdapter. The suppression covers the function-type cast in branch
     * 22, whose parameter type is erased and not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (type) {
        0 -> {
            val fragment = context as BlockMemberFragment
            // Kind 1 selects BlockMemberStateHandler's view-model-creating branch, not its
            // load-state branch.
            SavedStateViewModelProviderFactory(fragment, BlockMemberStateHandler(fragment, 1))
        }
        1 -> {
            val fragment = context as ChatRoomBackgroundSettingFragment
            CommonUtils2.popBackStack(fragment.parentFragmentManager)
            // Returns Unit so the branch still yields a value; the call is made only for its
            // effect.
            Unit
        }
        2 -> {
            val fragment = context as HouseKeepingFragment
            SavedStateViewModelProviderFactory(fragment, HouseKeepingCallback(fragment, 0))
        }
        3 -> {
            val fragment = context as MorePageFragment
            SavedStateViewModelProviderFactory(fragment, MorePageObserver(fragment, 6))
        }
        4 -> {
            val fragment = context as QrCodeScannerFragment
            SavedStateViewModelProviderFactory(fragment, QrScannerCallback(fragment, 0))
        }
        5 -> {
            val fragment = context as RestoreChatHistoryFragment
            SavedStateViewModelProviderFactory(fragment, DispatchCallback(fragment, 9))
        }
        6 -> {
            val fragment = context as SystemSettingFragment
            SavedStateViewModelProviderFactory(fragment, SystemSettingActionHandler(fragment, 0))
        }
        7 -> {
            val fragment = context as TestToolFragment
            SavedStateViewModelProviderFactory(fragment, TestToolStateObserver(fragment, 0))
        }
        // Hands back the captured object unchanged.
        8 -> context
        10 -> {
            val fragment = context as BulletinCreateOrEditFragment
            // Yields whatever hasRegisteredAccount returns for the fragment's context;
            // requireContext throws if the fragment is detached.
            AccountManager2.getInstance().hasRegisteredAccount(fragment.requireContext())
        }
        11 -> {
            val fragment = context as BulletinInfoFragment
            SavedStateViewModelProviderFactory(fragment, BulletinInfoCallback(fragment, 1))
        }
        12 -> {
            val fragment = context as BulletinPhotoViewerFragment
            SavedStateViewModelProviderFactory(fragment, DispatchCallback(fragment, 11))
        }
        16 -> {
            val fragment = context as BigHeadShotFragment
            SavedStateViewModelProviderFactory(fragment, DispatchCallback(fragment, 15))
        }
        17 -> {
            val fragment = context as CustomNickNameSetFragment
            SavedStateViewModelProviderFactory(fragment, DispatchCallback(fragment, 16))
        }
        18 -> {
            val fragment = context as EnterpriseAllInOneFragment
            // Unlike the other branches, this one uses the default ViewModelProvider factory,
            // which returns the view model already stored for the fragment or creates one.
            val provider = ViewModelProvider(fragment)
            provider.get(EnterpriseAllInOneViewModel::class.java)
        }
        19 -> {
            val fragment = context as FriendListFragment
            SavedStateViewModelProviderFactory(fragment, FriendListLambda(fragment, 4))
        }
        20 -> {
            val fragment = context as GroupAllInOneFragment
            SavedStateViewModelProviderFactory(fragment, GroupAllInOneUpdate(fragment, 2))
        }
        21 -> {
            val fragment = context as PhotoCropFragment
            SavedStateViewModelProviderFactory(fragment, PhotoCropLambda(fragment, 2))
        }
        // Only the Function1 interface is checked by the cast, so an object that takes some other
        // argument type fails at the call instead.
        22 -> {
            (context as (UIAction) -> Unit).invoke(UIAction.OnClickShare)
            Unit
        }
        // Returns a color int resolved against the paging source's context, so it follows that
        // context's theme.
        23 ->
            ContextCompat.getColor(
                (context as MessageSearchResultListPagingSource).context,
                R.color.no_bg_color_nor
            )
        24 -> {
            val fragment = context as ChatRoomSearchResultListFragment
            SavedStateViewModelProviderFactory(fragment, ChatRoomSearchResultLambda(fragment, 2))
        }
        25 -> {
            val fragment = context as MessageSearchResultListFragment
            SavedStateViewModelProviderFactory(fragment, MessageSearchFragmentLambda(fragment, 1))
        }
        // Wraps the single pair in a one-element list.
        26 -> listOf(context as Pair<*, *>)
        28 -> {
            // Builds a new paging source on every call from the view model's current room id and
            // query word, so later changes to them affect only sources created afterwards.
            val viewModel = context as MessageSearchResultListFragmentViewModel
            val appContext = viewModel.appContext
            val chatRoomId = viewModel.chatRoomId
            val queryWord = viewModel.queryWord
            MessageSearchResultListPagingSource(appContext, chatRoomId, queryWord)
        }
        else -> {
            // The inflater comes from the adapter's fragment, so requireContext throws if that
            // fragment is detached.
            val layoutInflater = LayoutInflater.from((context as GroupMemberListAdapter).fragment.requireContext())
            layoutInflater
        }
    }
}
