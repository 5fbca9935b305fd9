/*
 * Builds the home screen as Compose UI hosted in a Fragment: a settings row, a profile header,
 * three main entries and a four-column grid of extra functions with badges and do-not-disturb
 * marks. Grid values come from MorePageFragmentViewModel LiveData, turned into flows and collected
 * as state. The load methods ask that view model to refresh those values, both when the grid first
 * composes and when a local broadcast arrives. Taps go either to the open methods, which pick a
 * settings page, a chooser, a login page or an alert, or to HomeFunctionDispatcher and
 * HomePageActionHandler. Every page switch in the open methods goes through navigate, and the
 * broadcast receiver lives from onCreate to onDestroy.
 */
package com.ixvinix.talrenor.ui.home.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.produceState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chatroom.history.ApiRequestHelper
import app.chatroom.history.FreeSwitchApiClient
import extensions.getAccountInfo
import app.home.compose.ContactsTitleCoroutine
import app.home.compose.GroupTitleCoroutine
import app.home.compose.HomeFunctionDispatcher
import app.home.compose.HomePageActionHandler
import app.home.compose.ServiceCircleTitle
import app.share.SavedStateViewModelProviderFactory
import chat.FunctionCell
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.gift.fragment.GiftListFragment
import com.ixvinix.talrenor.ui.home.component.Badge
import com.ixvinix.talrenor.ui.home.component.FunctionHelper
import com.ixvinix.talrenor.ui.home.viewmodel.HomePageFragmentViewModel
import com.ixvinix.talrenor.ui.more.viewmodel.MorePageFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFunctionFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMainFragment
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxAccountSettingFragment
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchAccountSettingFragment
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import app.dialog.DialogHelper
import kotlinx.coroutines.flow.map
import kotlin.reflect.KClass
import app.account.AccountManager2
import app.account.ScheduleMessageManager
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2

/**
 * Needs to be attached to an activity whenever requireContext, requireActivity or
 * parentFragmentManager is reached; the MessagePlus host is used only through safe casts, except
 * for the static menuMode field.
 */
class HomePageFragment : Fragment() {

    private val tagName = "HomePageFragment"
    /**
     * by viewModels creates this lazily on first access and scopes it to this fragment, so it
     * survives configuration changes; the factory gets a HomeFunctionDispatcher built with 0,
     * while grid taps build their own with 1.
     */
    val morePageViewModel: MorePageFragmentViewModel by viewModels {
        SavedStateViewModelProviderFactory(this, HomeFunctionDispatcher(this, 0))
    }
    /**
     * Read by ProfileArea through getHomeViewModel for the headshot state and the loadHeadshot
     * call.
     */
    val homePageViewModel: HomePageFragmentViewModel by viewModels {
        HomePageFragmentViewModel.factory
    }
    /**
     * Set in onCreate and read with !! in onDestroy, so it must stay non-null between those two
     * callbacks.
     */
    private var actionReceiver: ActionBroadcastReceiver? = null

    /**
     * 提供 Composable 取出 Home 用的 ViewModel
     */
    fun getHomeViewModel() = homePageViewModel


    /**
     * Root composable set by onCreateView; the four areas stack top to bottom in one scrolling
     * column, and the Scaffold padding is applied before verticalScroll so scrolled content stays
     * inside it.
     */
    @Composable
    fun ContentView() {
        Scaffold(
            topBar = {},
            containerColor = colorResource(R.color.colorPrimary)
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
            ) {
                SettingArea()
                ProfileArea()
                MainFunctionArea()
                MoreFunctionArea()
            }
        }
    }


    /**
     * The subtitle starts as an empty string and becomes whatever ContactsTitleCoroutine produces;
     * produceState has no keys, so the producer starts once when this enters composition and is
     * cancelled when it leaves.
     */
    @Composable
    fun FriendFunction() {
        val currentContext = LocalContext.current
        val title = stringResource(id = R.string.friends)
        val countState = produceState(initialValue = "", producer = ContactsTitleCoroutine(currentContext))

        // Unlike the other two main entries, a tap here does not call HomePageActionHandler but
        // finishPage, which clears the back stack and asks the host to show the friend list.
        MainFunctionItem(
            R.drawable.home_friend,
            title,
            countState.value, action = {
                finishPage()
            }
        )
    }

    /**
     * Draws one grid cell at the width the caller computed; clip comes before border and
     * background so the tap ripple keeps the rounded shape, and clickable comes before padding so
     * the padded area is tappable too.
     */
    @Composable
    fun FunctionItem(
        functionCell: FunctionCell,
        cellWidth: Dp,
        showDont: Boolean,
        badge: Int,
        onClick: (FunctionCell) -> Unit
    ) {
        val context = LocalContext.current
        // This value serves both as the label text and as the icon's content description.
        val displayTextResId = FunctionHelper.getDisplayName(context, functionCell)
        val displayIcon = FunctionHelper.getDisplayIcon(functionCell)

        Column(
            modifier = Modifier
                .width(cellWidth)
                .clip(RoundedCornerShape(8.dp))
                .border(0.3.dp, Color.Gray, RoundedCornerShape(8.dp))
                .background(Color.White, RoundedCornerShape(8.dp))
                .clickable {
                    onClick(functionCell)
                }
                .padding(4.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.white))
            ) {
                // The do-not-disturb mark sits at the top-left corner; MoreFunctionArea sets
                // showDont true only for the two phone setting cells.
                if (showDont) {
                    Image(
                        painter = painterResource(R.drawable.more_icon_dont_disturb),
                        contentDescription = "dont_disturb",
                        modifier = Modifier
                            .size(16.dp)
                            .align(Alignment.TopStart)
                    )
                }
                Image(
                    painter = painterResource(displayIcon),
                    contentDescription = displayTextResId,
                    modifier = Modifier
                        .size(40.dp)
                        .align(Alignment.Center)
                )
                // A badge of 0 or less hides it; 5 shows "5" and 150 shows "99+", so the badge
                // never needs more than three characters.
                if (badge > 0) {
                    Badge(
                        if (badge > 99) "99+" else badge.toString(),
                        modifier = Modifier.align(
                            Alignment.TopEnd
                        )
                    )
                }
            }
            Text(
                displayTextResId, color = colorResource(R.color.colorPrimary), fontSize = 11.sp,
                maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center
            )
        }
    }

    /**
     * Same pattern as FriendFunction with GroupTitleCoroutine supplying the subtitle; the tap goes
     * to HomePageActionHandler with 1, and `this` here is the fragment because the lambda has no
     * receiver.
     */
    @Composable
    fun GroupFunction() {
        val currentContext = LocalContext.current
        val title = stringResource(id = R.string.groups)
        val countState =
            produceState(initialValue = "", producer = GroupTitleCoroutine(currentContext))

        MainFunctionItem(
            R.drawable.home_group,
            title,
            countState.value, action = {
                HomePageActionHandler(this, 1).invoke()
            }
        )
    }

    /**
     * The order of these three calls sets the order of the main entries on screen.
     */
    @Composable
    fun MainFunctionArea() {
        val modifier = Modifier
        Column(modifier = modifier) {
            FriendFunction()
            GroupFunction()
            ServiceCircleFunction()
        }
    }

    /**
     * Shared row for the three main entries: icon, title and subtitle, and a trailing arrow;
     * action runs on a tap anywhere in the row, padding included.
     */
    @Composable
    fun MainFunctionItem(
        iconRes: Int, title: String, subTitle: String,
        action: () -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.white))
                .clickable { action() }
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = stringResource(id = R.string.enterprise_account),
                modifier = Modifier.size(36.dp),
                contentScale = ContentScale.Crop
            )
            // weight(1f) gives the text column all space left after the two fixed-size images, so
            // the arrow stays at the right edge however long the subtitle is.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp)
            ) {
                Text(
                    title,
                    color = colorResource(R.color.title_color),
                    fontSize = 16.sp,
                    maxLines = 1
                )
                Text(
                    subTitle,
                    color = colorResource(R.color.sub_title_color),
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Image(
                painter = painterResource(R.drawable.arrow),
                contentDescription = stringResource(id = R.string.enterprise_account),
                modifier = Modifier.size(28.dp)
            )
        }
    }


    @Composable
    fun MoreFunctionArea() {
        // 取出 morefunction 機能，並且透過state flow collect 改值
        val currentFunctionCells = morePageViewModel.functionCells.asFlow()
            .collectAsState(initial = morePageViewModel.defaultFunctionCells())
        // it == true turns a null or missing LiveData value into false, so no do-not-disturb mark
        // shows until the view model posts true.
        val currentCpbxDoNotDisturb_STATE = morePageViewModel.cpbxDoNotDisturb.asFlow()
            .map { it == true }.collectAsState(initial = false)
        val currentFsDoNotDisturb_STATE = morePageViewModel.fsDoNotDisturb.asFlow()
            .map { it == true }.collectAsState(initial = false)
        // it ?: 0 turns null into 0, which FunctionItem treats as no badge; the gift and fans
        // counts below use the same mapping.
        val currentScheduleMessageCount_state = morePageViewModel.scheduleMessageCount.asFlow()
            .map { it ?: 0 }.collectAsState(initial = 0)
        val currentGiftCount_state = morePageViewModel.giftCount.asFlow()
            .map { it ?: 0 }.collectAsState(initial = 0)

        val currentFansCount = morePageViewModel.fansUnreadCount.asFlow()
            .map { it ?: 0 }.collectAsState(initial = 0)

        // Keyed on Unit, so these four refreshes run once each time this area enters composition,
        // e.g. again when onCreateView builds a new ComposeView; results reach the screen through
        // the collected flows above.
        LaunchedEffect(Unit)
        {
            loadScheduleData()
            loadCPBXSetting()
            loadFreeSwitchSetting()
            loadFansUnreadCount()
        }

        // One nonzero source is enough; for example schedule count 0 and gift count 2 give true,
        // and a newer server version alone also gives true.
        val showRed = currentScheduleMessageCount_state.value > 0 ||
                    DynamicData.CPBX_NVM_COUNT > 0 ||
                    DynamicData.FS_UNREAD_COUNT > 0 ||
                    currentFansCount.value > 0 ||
                    currentGiftCount_state.value > 0 ||
                    AppUtils.isServerVersionNewer()

        // Runs on every recomposition of this area, so the host badge follows each change in the
        // collected counts; nothing is sent when the host is not MessagePlus.
        val context = activity as? MessagePlus
        context?.updateHomeBadge(showRed)

        val boxModifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.colorSecondary1))
            .padding(horizontal = 20.dp, vertical = 24.dp)
        val headerModifier = Modifier.padding(bottom = 12.dp)
        Column(modifier = boxModifier) {
            Text(
                stringResource(id = R.string.more_function),
                modifier = headerModifier,
                color = colorResource(R.color.title_color),
                fontSize = 14.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // BoxWithConstraints exposes maxWidth, the width left after the 20dp horizontal
            // padding, so cells fill the row exactly.
            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                // 每列四格，依可用寬度計算每格寬度
                val columnCount = 4
                val spacing = 8.dp
                // Three 8dp gaps sit between four cells; with maxWidth 320dp each cell is (320 -
                // 24) / 4 = 74dp wide.
                val cellWidth = (maxWidth - spacing * (columnCount - 1)) / columnCount
                Column(verticalArrangement = Arrangement.spacedBy(spacing)) {
                    // chunked(4) splits the list into rows; 10 cells give rows of 4, 4 and 2, and
                    // the short last row keeps the same cell width, aligned to the start.
                    currentFunctionCells.value.chunked(columnCount).forEach { rowCells ->
                        Row(horizontalArrangement = Arrangement.spacedBy(spacing)) {
                            rowCells.forEach { functionCell ->
                                val showDont = when (functionCell.name) {
                                    "CLOUD_PBX_SETTING" -> currentCpbxDoNotDisturb_STATE.value
                                    "FREE_SWITCH_SETTING" -> currentFsDoNotDisturb_STATE.value
                                    else -> false
                                }
                                // Counts for SCHEDULE, GIFT_PLUS and FANS_CHAT_ROOM come from the
                                // collected flows, while the two setting cells read DynamicData
                                // directly; every other name gets 0 and so no badge.
                                val badge = when (functionCell.name) {
                                    "SCHEDULE" -> currentScheduleMessageCount_state.value
                                    "CLOUD_PBX_SETTING" -> DynamicData.CPBX_NVM_COUNT
                                    "FREE_SWITCH_SETTING" -> DynamicData.FS_UNREAD_COUNT
                                    "GIFT_PLUS" -> currentGiftCount_state.value
                                    "FANS_CHAT_ROOM" -> currentFansCount.value
                                    else -> 0
                                }
                                // Six names have their own handler in this fragment; any other
                                // cell goes to a HomeFunctionDispatcher built with 1, a new one on
                                // each tap.
                                FunctionItem(functionCell, cellWidth, showDont, badge) { cell ->
                                    when (cell.name) {
                                        "CLOUD_PBX_SETTING" -> openCPBXSetting()
                                        "FREE_SWITCH_SETTING" -> openFreeSwitchSetting()
                                        "GIFT_PLUS" -> openGitPlus()
                                        "COOL" -> openStickerPlus()
                                        "SERVICE_CIRCLE" -> openServiceCircleManagement()
                                        "FANS_CHAT_ROOM" -> openFansChatRoom()
                                        else -> HomeFunctionDispatcher(this@HomePageFragment, 1)(cell)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun ProfileArea() {
        // 取出暱稱與 status msg
        val nickname = remember { AppPreferences2.getNickname() }
        // Both texts are read from AppPreferences2 once per entry into composition because of
        // remember, so later preference changes show only when this area is composed anew.
        val statusMsg = remember { AppPreferences2.getStatusMsg() }
        // 取出headshot資訊
        val uiState = getHomeViewModel().headShotFlow.collectAsState()

        // Asks the view model for the headshot once per entry into composition; until headShotFlow
        // holds Success, the placeholder image below is shown.
        LaunchedEffect(Unit) {
            getHomeViewModel().loadHeadshot()
        }


            // The 48dp logo is pinned to the top left, and the profile row is aligned to the
            // center right with 55dp start padding so its text never runs under the logo.
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 24.dp)
            ) {

                // left logo icon
                Image(
                    painter = painterResource(id = R.drawable.home_logo_icon),
                    contentDescription = stringResource(id = R.string.qr_code),
                    modifier = Modifier
                        .size(48.dp)
                        .align(Alignment.TopStart)
                )


                Row(modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable {
                        // The whole row, including its padding, is tappable and goes to
                        // HomePageActionHandler with 3.
                        HomePageActionHandler(this@HomePageFragment, 3).invoke()
                    }
                    .padding(start = 55.dp, top = 8.dp), verticalAlignment = Alignment.Top) {
                    // weight(1f) lets the texts take the width left beside the 56dp headshot; both
                    // lines are aligned to the end so they sit next to the picture.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically)
                            .padding(end = 12.dp)
                    ) {

                        // Name View
                        val nickNameModifier = Modifier
                            .padding(1.dp)
                            .align(Alignment.End)
                        Text(
                            nickname!!,
                            modifier = nickNameModifier,
                            color = colorResource(R.color.white),
                            fontSize = 16.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // Status msg
                        val statusMsgModifier = Modifier
                            .padding(1.dp)
                            .align(Alignment.End)
                        Text(
                            statusMsg!!,
                            modifier = statusMsgModifier,
                            color = colorResource(R.color.white),
                            fontSize = 12.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }

                    // 取出 painter，用來呈現
                    val painter: Painter = when (val msg = uiState.value) {
                        is HomePageFragmentViewModel.LoadHeadShotState.Success -> {
                            // Only Success carries a bitmap, which is wrapped for Compose; every
                            // other state value falls to the placeholder below.
                            BitmapPainter(msg.bitmap.asImageBitmap())
                        }
                        else -> {
                            painterResource(id = R.drawable.profile_headshot_bear_head)
                        }
                    }

                    // 顯示大頭貼
                    Image(
                        painter = painter,
                        contentDescription = "headshot",
                        modifier = Modifier
                            .size(56.dp)
                            .clip(RoundedCornerShape(50))
                            .background(Color.White, RoundedCornerShape(50))
                            .align(Alignment.CenterVertically)
                    )
                }
            }


    }


    /**
     * Same pattern as the other main entries with ServiceCircleTitle supplying the subtitle and
     * HomePageActionHandler with 2 handling the tap.
     */
    @Composable
    fun ServiceCircleFunction() {
        val currentContext = LocalContext.current
        val title = stringResource(id = R.string.celebrityPlus)
        val countState =
            produceState(initialValue = "", producer = ServiceCircleTitle(currentContext))

        MainFunctionItem(
            R.drawable.home_celebrity,
            title,
            countState.value, action = {
                HomePageActionHandler(this, 2).invoke()
            }
        )
    }

    /**
     * Top row of two icons pushed to the right by the End arrangement; showRed is read again on
     * every recomposition.
     */
    @Composable
    fun SettingArea() {
        val showRed = AppUtils.isServerVersionNewer()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Qr code icon
            Image(painter = painterResource(id = R.drawable.home_qr_code_icon),
                contentDescription = stringResource(id = R.string.qr_code),
                modifier = Modifier
                    .size(28.dp)
                    .clickable {
                        // clickable comes after size, so only the 28dp icon itself takes the tap,
                        // handled with 4.
                        HomePageActionHandler(this@HomePageFragment, 4).invoke()
                    }
            )
            // Setting icon
            Box(modifier = Modifier.size(48.dp),
                contentAlignment = Alignment.TopStart) {
                Image(painter = painterResource(id = R.drawable.home_setting_icon),
                    contentDescription = stringResource(id = R.string.settings),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(28.dp)
                        .clickable {
                            // Settings taps go to HomePageActionHandler with 5.
                            HomePageActionHandler(this@HomePageFragment, 5).invoke()
                        }
                )
                if(showRed) {
                    // The "N" badge uses the same isServerVersionNewer check that also turns on
                    // the host badge in MoreFunctionArea.
                    Badge("N", modifier = Modifier.align(Alignment.TopEnd))
                }

            }
        }
    }

    /**
     * Passes the account manager singleton, ApiRequestHelper and a context; the grid shows the
     * do-not-disturb mark from cpbxDoNotDisturb and the badge from DynamicData.CPBX_NVM_COUNT.
     * Called from the grid's first composition and from the receiver.
     */
    fun loadCPBXSetting() {
        morePageViewModel.getCPBXDoNotDisturbSetting(
            AccountManager2.getInstance(),
            ApiRequestHelper,
            requireContext()
        )
    }

    /**
     * Called on the grid's first composition and when a FriendsListMPlus broadcast carries
     * MessageType 102.
     */
    fun loadFansUnreadCount() {
        morePageViewModel.refreshFansUnreadCount()
    }

    /**
     * Builds a new FreeSwitchApiClient on each call; otherwise it mirrors loadCPBXSetting.
     */
    fun loadFreeSwitchSetting() {
        morePageViewModel.getFreeSwitchDoNotDisturbSetting(
            AccountManager2.getInstance(),
            FreeSwitchApiClient(),
            requireContext()
        )
    }

    /**
     * Called on the grid's first composition and on every action_more_receiver broadcast.
     */
    fun loadScheduleData() {
        morePageViewModel.getScheduleMessageCount(
            ScheduleMessageManager.getInstance(),
            requireContext()
        )
    }

    /**
     * Ends without any feedback when the fragment is detached or when no account name is found or
     * it is empty; otherwise a configured account opens its settings page with the id, and an
     * unconfigured one opens the login page.
     */
    fun openCPBXSetting() {
        val context = context ?: return
        val enterpriseUserId = AccountManager2.getInstance().findAccountWithName(context)
            ?.takeIf { it.isNotEmpty() } ?: return
        if (AccountManager2.isCpbxAccountConfigured(context, enterpriseUserId)) {
            navigate(
                CloudPbxAccountSettingFragment::class,
                bundleOf("BUNDLE_KEY_ENTERPRISE_USER_ID" to enterpriseUserId)
            )
            return
        }
        CloudPBXAccountHelper.openLoginPage(parentFragmentManager, enterpriseUserId)
    }

    /**
     * With several accounts a chooser opens in FANS mode; otherwise the first manager id is
     * passed, which is null when the list is empty.
     */
    fun openFansChatRoom() {
        val celebrityInfo = requireContext().getAccountInfo()
        val managerUserId = celebrityInfo.managerUserIds.firstOrNull()
        if (celebrityInfo.multipleAccounts) {
            navigate(
                CelebrityChooserFragment::class,
                bundleOf("navigationType" to CelebrityChooserFragment.NavigationType.FANS)
            )
            return
        }
        navigate(FansMainFragment::class, bundleOf("managerUserId" to managerUserId))
    }

    /**
     * Same flow as openCPBXSetting, but the id comes from findAccountWithKey and the check is
     * isFreeSwitchConfigured.
     */
    fun openFreeSwitchSetting() {
        val context = context ?: return
        val enterpriseUserId = AccountManager2.getInstance().findAccountWithKey(context)
            ?.takeIf { it.isNotEmpty() } ?: return
        if (AccountManager2.isFreeSwitchConfigured(context, enterpriseUserId)) {
            navigate(
                FreeSwitchAccountSettingFragment::class,
                bundleOf("BUNDLE_KEY_ENTERPRISE_USER_ID" to enterpriseUserId)
            )
            return
        }
        FreeSwitchAccountHelper.openLoginPage(parentFragmentManager, enterpriseUserId)
    }

    /**
     * With gifts enabled the gift list opens with no arguments; otherwise a dialog titled with the
     * app name shows the alert text with a confirm button that has no listener.
     */
    fun openGitPlus() {
        if (AccountManager2.getInstance().isAllGiftEnabled(requireContext())) {
            navigate(GiftListFragment::class, null)
            return
        }
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.app_name)
        builder.setMessage(R.string.gift_not_use_alert)
        DialogHelper.showDialog(builder, R.string.confirm, null)
    }

    /**
     * Same branching as openFansChatRoom, but the chooser opens in MANAGER mode and the
     * single-account case goes to CelebrityFunctionFragment.
     */
    fun openServiceCircleManagement() {
        val celebrityInfo = requireContext().getAccountInfo()
        val managerUserId = celebrityInfo.managerUserIds.firstOrNull()
        if (celebrityInfo.multipleAccounts) {
            navigate(
                CelebrityChooserFragment::class,
                bundleOf("navigationType" to CelebrityChooserFragment.NavigationType.MANAGER)
            )
            return
        }
        navigate(CelebrityFunctionFragment::class, bundleOf("managerUserId" to managerUserId))
    }

    /**
     * Passes support_back_to_previous set to true to the sticker list.
     */
    fun openStickerPlus() {
        navigate(
            StickerDownloadListFragment::class,
            bundleOf("support_back_to_previous" to true)
        )
    }

    /**
     * Replaces the host's fragmentArea container through parentFragmentManager, so the new page
     * takes this fragment's place in that container.
     */
    fun navigate(pageClass: KClass<out Fragment>, arguments: Bundle?) {
        CommonUtils2.replaceFragmentByClass(
            parentFragmentManager,
            pageClass.java,
            R.id.fragmentArea,
            arguments
        )
    }


    /**
     * Pops the whole back stack first, then asks a MessagePlus host to show the friend list; with
     * any other host only the popping happens.
     */
    fun finishPage() {
        val context = activity as? MessagePlus
        CommonUtils2.popAllBackStack(parentFragmentManager)
        context?.showFriendList()
    }

    /**
     * Registers in onCreate, not onStart, so broadcasts are handled as long as the fragment
     * exists, even while it is stopped; LocalBroadcastManager delivers only broadcasts sent inside
     * this app process.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter("action_more_receiver").apply {
            addAction("FriendsListMPlus")
        }
        actionReceiver = ActionBroadcastReceiver()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(actionReceiver!!, filter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new ComposeView is built each time the view is created, so the LaunchedEffect loads in
        // ContentView run again for every new view.
        val view = ComposeView(requireContext()).apply {
            setContent {
                ContentView()
            }
        }
        return view
    }

    /**
     * Unregisters the same instance registered in onCreate, before super.onDestroy.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(actionReceiver!!)
        super.onDestroy()
    }


    /**
     * Runs on every start, so coming back from another page locks portrait again and restores the
     * host's menu mode and selected navigation item.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onStart() {
        super.onStart()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // 選取選單模式
        MessagePlus.menuMode = 1
        // 選取 main page
        ActivityUtils.selectNavItem(requireActivity(), 1)
    }


    /**
     * Inner class so onReceive can call the fragment's load methods directly.
     */
    inner class ActionBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "action_more_receiver" -> loadScheduleData()
                "FriendsListMPlus" -> {
                    val extras = intent.extras
                    // Missing extras give null and a missing key gives 0 from getInt; neither
                    // matches the checks below, so nothing is refreshed.
                    val receiveMessageType = extras?.getInt("MessageType")

                    // Type 102 refreshes only the fans count, while type 117 refreshes both phone
                    // do-not-disturb settings.
                    if (receiveMessageType == 102) {
                        loadFansUnreadCount()
                    }
                    if (receiveMessageType == 117) {
                        loadCPBXSetting()
                        loadFreeSwitchSetting()
                    }
                }
            }
        }
    }

}
