/*
 * Hosts a swipeable pager of profile pages for the user, group, msisdn9, address-book entry or
 * enterprise account given in the fragment arguments. Once the view exists, AllInOneTypeLoader is
 * launched in the view lifecycle scope with this fragment, and the public suspend helpers below
 * load members and page lists on Dispatchers.IO and toggle the progress bar and alerts on the main
 * thread. setIndicator links one of two tab layouts to the pager through a TabLayoutMediator. The
 * binding, the mediator and the page callback exist only between onCreateView and onDestroyView,
 * which tears them down in order.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.transition.MaterialSharedAxis
import com.talrenor.databinding.FragmentAllInOnePagerBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject
import com.ixvinix.talrenor.ui.friend.adapter.AllInOneStatePagerAdapter
import app.friend.ui.AllInOneTypeLoader
import app.util.ActivityUtils
import app.webrtc.listener.FragmentCallbackDispatcher
import transformer.PageTransformer
import extensions.FragmentArgs
import app.chat.Member
import app.friend.ui.AllInOneMemberLoader
import app.friend.ui.CallApiFailedAlertSuspend
import app.friend.ui.NoNetworkAlertSuspend
import app.friend.ui.OtherMemberLoader
import app.friend.ui.PagerDataLoadSuspend
import app.friend.ui.ProgressBarVisibilitySuspend
import app.friend.ui.loadColleagueFriends
import app.friend.ui.loadContacts
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AllInOnePagerFragment : Fragment() {

  private var _binding: FragmentAllInOnePagerBinding? = null
  /**
   * This throws once _binding is null, so it is only valid between onCreateView and onDestroyView.
   */
  val binding get() = _binding!!

  /**
   * Read lazily from the arguments by the delegate; it is null when the key is absent.
   */
  val serviceCircleManagerId: String? by FragmentArgs.optionalArgument(this, BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID)

  private var tabLayoutMediator: TabLayoutMediator? = null
  var userId: String? = null
  var groupId: String? = null
  var msisdn9: String? = null
  var addressBook: AddressBookObject? = null
  var designEnterpriseAccount: String? = null
  var isFans = false //判断是否从粉丝页跳转过来的
  private var isEnterpriseRecordPage = false //判断是否是从企业记录页面进入的

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    LogUtil.d(TAG, "onCreate: ")
    enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
    returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
    // The arguments are copied into fields once here, and the loaders see these fields.
    userId = arguments?.getString(BUNDLE_KEY_USER_ID)
    groupId = arguments?.getString(BUNDLE_KEY_GROUP_ID)
    msisdn9 = arguments?.getString(BUNDLE_KEY_MSISDN9)
    addressBook = arguments?.getParcelable(BUNDLE_KEY_ADDRESS_BOOK)
    designEnterpriseAccount = arguments?.getString(BUNDLE_KEY_DESIGN_ENTERPRISE_ACCOUNT)
    // Comparing with true turns a missing bundle or key into false.
    isFans = arguments?.getBoolean(BUNDLE_KEY_IS_FANS) == true
    isEnterpriseRecordPage = arguments?.getBoolean(BUNDLE_KEY_IS_RECORD_ENTERPRISE_PAGE) == true
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    LogUtil.d(TAG, "onCreateView: ")
    _binding = FragmentAllInOnePagerBinding.inflate(LayoutInflater.from(context), container, false)
    return binding.root
  }

  override fun onDestroy() {
    super.onDestroy()
    LogUtil.d(TAG, "onDestroy: ")
  }

  override fun onDestroyView() {
    super.onDestroyView()
    LogUtil.d(TAG, "onDestroyView: ")
    // Teardown runs before _binding is cleared, because binding throws afterwards; the mediator
    // and the callback are released so they do not keep the old view.
    tabLayoutMediator?.detach()
    tabLayoutMediator = null
    binding.viewPager.unregisterOnPageChangeCallback(onPageChangeListener)
    binding.viewPager.adapter = null
    _binding = null
  }

  override fun onPause() {
    super.onPause()
    LogUtil.d(TAG, "onPause: ")
  }

  override fun onResume() {
    super.onResume()
    LogUtil.d(TAG, "onResume: ")
  }

  override fun onStart() {
    super.onStart()
    LogUtil.d(TAG, "onStart: ")
    // This runs on every start, so the bottom navigation stays hidden and portrait stays locked
    // each time the page becomes visible again.
    ActivityUtils.hideBottomNav(activity)
    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
  }

  override fun onStop() {
    super.onStop()
    LogUtil.d(TAG, "onStop: ")
  }

  /**
   * Only onPageSelected does any work; the other two overrides are empty.
   */
  private val onPageChangeListener = object : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(
      position: Int,
      positionOffset: Float,
      positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
      LogUtil.d(TAG, "onPageSelected: $position, isEnterpriseRecordPage = $isEnterpriseRecordPage")
      // Only on the enterprise record page does selecting a page change the stored selected
      // enterprise account.
      if (isEnterpriseRecordPage) {
        (binding.viewPager.adapter as? AllInOneStatePagerAdapter<*>)?.let { adapter ->
          val itemData = adapter.mData[position]
          // Other page types leave the preference untouched.
          if (itemData is AllInOneStatePagerAdapter.AllInOneType.OtherMember) {
            itemData.member.apply {
              // Inside apply, userId resolves to the member's own property if Member has one,
              // otherwise to this fragment's userId.
              EnterprisePreferences.getInstance(requireContext()).setSelectedEA(userId)
            }
          }
        }
      }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    LogUtil.d(TAG, "onViewCreated: ")
    binding.viewPager.apply {
      setPageTransformer(PageTransformer())
      registerOnPageChangeCallback(onPageChangeListener)
    }
    ViewCompat.setOnApplyWindowInsetsListener(
      binding.tabLayout,
      FragmentCallbackDispatcher(7)
    )
    ViewCompat.setOnApplyWindowInsetsListener(
      binding.tabLayoutDarker,
      FragmentCallbackDispatcher(8)
    )
    // Tied to the view lifecycle, the load is cancelled when the view is destroyed.
    viewLifecycleOwner.lifecycleScope.launch {
      AllInOneTypeLoader(
        this@AllInOnePagerFragment
      ).load()
    }
  }

  // Shows the normal or darker tab indicator, or hides both when there is at most one page
  internal fun setIndicator(isDarker: Boolean) {
    // The previous mediator is detached first, so at most one tab layout follows the pager.
    tabLayoutMediator?.detach()
    if ((binding.viewPager.adapter?.itemCount ?: 0) <= 1) {
      binding.tabLayout.visibility = View.GONE
      binding.tabLayoutDarker.visibility = View.GONE
      (binding.viewPager.getChildAt(0) as RecyclerView).overScrollMode = View.OVER_SCROLL_NEVER
      return
    }
    if (isDarker) {
      binding.tabLayout.visibility = View.GONE
      binding.tabLayoutDarker.visibility = View.VISIBLE
      tabLayoutMediator = TabLayoutMediator(
        binding.tabLayoutDarker,
        binding.viewPager,
        FragmentCallbackDispatcher(9)
      ).also { it.attach() }
      return
    }
    binding.tabLayout.visibility = View.VISIBLE
    binding.tabLayoutDarker.visibility = View.GONE
    tabLayoutMediator = TabLayoutMediator(
      binding.tabLayout,
      binding.viewPager,
      FragmentCallbackDispatcher(10)
    ).also { it.attach() }
  }

  /**
   * The pages to show, from whichever argument is set (see loadContacts); the progress bar shows
   * while they load. Null when none could be loaded.
   */
  suspend fun getAllInOneTypeList(): List<AllInOneStatePagerAdapter.AllInOneType>? {
    // The progress bar is switched on the main thread before the IO load and again after it, so it
    // covers only the loadContacts call.
    withContext(Dispatchers.Main, block<Unit>(ProgressBarVisibilitySuspend(this, null, 0)))
    // A null result from loadContacts passes through as null.
    val typeList = withContext(Dispatchers.IO) { loadContacts() }
    withContext(Dispatchers.Main, block<Unit>(ProgressBarVisibilitySuspend(this, null, 1)))
    return typeList?.toList()
  }

  /**
   * Runs on the IO dispatcher and returns null when no member is found for the id.
   */
  suspend fun loadMemberByUserId(userId: String?): Member? =
    withContext(Dispatchers.IO, block(PagerDataLoadSuspend(userId, this, null, 1)))

  /**
   * The same lookup as loadMemberByUserId, keyed by the nine-digit msisdn instead.
   */
  suspend fun loadMemberByMsisdn(msisdn9: String): Member? =
    withContext(Dispatchers.IO, block(PagerDataLoadSuspend(msisdn9, this, null, 0)))

  /** The pages of a member (see AllInOneMemberLoader). */
  suspend fun getMemberList(member: Member): List<AllInOneStatePagerAdapter.AllInOneType> =
    AllInOneMemberLoader(this, member).load()

  /** One page per enterprise account of the member (or the designated one only). */
  suspend fun getColleagueFriendList(member: Member): List<AllInOneStatePagerAdapter.AllInOneType.ColleagueFriend> =
    loadColleagueFriends(member)?.toList() ?: emptyList()

  /** A page for each of the user's own enterprise accounts. */
  suspend fun loadEnterpriseMemberList(): List<AllInOneStatePagerAdapter.AllInOneType> =
    OtherMemberLoader(this).load()

  /** Asks the server for the member's data; 0 on success, 999999 without a network. */
  fun queryMemberData(userId: String): Int = UserInfoApiProcessor.queryMembers(requireContext(), userId)

  /**
   * coroutineScope suspends the caller until the alert block finishes.
   */
  suspend fun noNetworkAlert() = coroutineScope(block<Unit>(NoNetworkAlertSuspend(this, null)))

  /**
   * This follows the same pattern as noNetworkAlert, for a failed API call.
   */
  suspend fun callApiFailedAlert() = coroutineScope(block<Unit>(CallApiFailedAlertSuspend(this, null)))

  /**
   * Casts a loader object to a suspend block with a CoroutineScope receiver; T is not checked, so
   * a wrong result type fails only where the value is used.
   */
  @Suppress("UNCHECKED_CAST")
  private fun <T> block(lambda: Any): suspend CoroutineScope.() -> T = lambda as suspend CoroutineScope.() -> T

  var firstLoad = true
  /**
   * Rebinds every page by notifying each position in turn; nothing happens when the pager has no
   * adapter.
   */
  fun updateAllPage() {
    binding.viewPager.adapter?.let { adapter ->
      for (i in 0 until adapter.itemCount) {
        binding.viewPager.adapter?.notifyItemChanged(i)
      }
    }
  }

  /**
   * These are the argument keys read in onCreate and by the serviceCircleManagerId delegate; TAG
   * labels this fragment's log lines.
   */
  companion object {
    const val TAG = "InfoPagerFragment"
    const val BUNDLE_KEY_USER_ID = "bundle_key_user_id"
    const val BUNDLE_KEY_GROUP_ID = "bundle_key_group_id"
    const val BUNDLE_KEY_MSISDN9 = "bundle_key_msisdn9"
    const val BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID = "bundle_key_service_circle_manager_id"
    const val BUNDLE_KEY_ADDRESS_BOOK = "BUNDLE_KEY_ADDRESS_BOOK"
    const val BUNDLE_KEY_DESIGN_ENTERPRISE_ACCOUNT = "bundle_key_design_enterprise_account"
    const val BUNDLE_KEY_IS_FANS = "bundle_key_is_fans"
    const val BUNDLE_KEY_IS_RECORD_ENTERPRISE_PAGE = "bundle_key_is_enterprise_record_page"
  }
}
