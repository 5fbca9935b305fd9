/*
 * Shows an enterprise account screen as Compose content hosted in a Fragment: a tappable banner on
 * top, then a two-column grid of members loaded by the view model. onCreateView hosts ContentView
 * in a ComposeView. JoinEnterpriseGrid starts viewModel.loadData once and renders from the
 * loadListResult state: a spinner while Loading, the grid on Finish. Each cell draws a circular
 * headshot fetched per member through viewModel.loadHeadShot, with a bundled drawable shown until
 * a bitmap arrives. Taps hand this fragment to ActionDispatcher or InitializerTask, and onStart
 * updates MessagePlus.menuMode and the activity's nav selection each time the fragment starts.
 */
package com.ixvinix.talrenor.ui.enterprise.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.chat.Member
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseAccountFragmentViewModel
import app.util.ActivityUtils
import app.chatroom.InitializerTask
import app.ui.callbacks.ActionDispatcher
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.MessagePlus

class EnterpriseAccountFragment : Fragment() {
    /**
     * The view model is created lazily by its Factory on first access and is scoped to this
     * fragment, so it survives configuration changes while the composables below read its state.
     */
    internal val viewModel: EnterpriseAccountFragmentViewModel by viewModels { EnterpriseAccountFragmentViewModel.Factory }
    private val tag = EnterpriseAccountFragment::class.java.simpleName
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // A new ComposeView is built on each onCreateView, and the composition is tied to it, so
        // effects such as the load in JoinEnterpriseGrid run again when the view is recreated.
        return ComposeView(requireContext()).apply {
            setContent {
                ContentView()
            }
        }
    }

    @Composable
    fun ContentView() {
        // No top bar is drawn, but paddingValues is still applied so the column stays clear of
        // whatever space the Scaffold reserves.
        Scaffold(
            topBar = {}
        ) { paddingValues ->
            Column(
                modifier = Modifier.padding(paddingValues)
            ) {
                JoinEnterprise()
                JoinEnterpriseGrid()
            }
        }
    }

    @Composable
    fun GridItem(member: Member) {
        val userId = member.userId
        val display = member.getDisplayName()
        // When celebrityInfo or its memo is null, the description becomes an empty string, so the
        // second Text renders blank instead of failing.
        val description = member.celebrityInfo?.memo ?: ""
        // Remembered so the same interaction source is kept across recompositions of this cell.
        val interactionSource = remember { MutableInteractionSource() }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp)
                .clickable(interactionSource = interactionSource) {
                    // A tap dispatches code 13 with this fragment and the userId captured when the
                    // cell was composed.
                    ActionDispatcher(13, this@EnterpriseAccountFragment, userId).invoke()
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            HeadShotImage(member = member)

            // The name and the memo are each limited to one ellipsized line, so long values cannot
            // make the cell grow taller.
            Text(
                text = display!!,
                color = colorResource(R.color.title_color),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .padding(top = 8.dp)
            )

            Text(
                text = description,
                color = colorResource(R.color.sub_title_color),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }

    }


    @Composable
    fun HeadShotImage(member: Member) {
        val userId = member.userId
        // produceState starts at null and reruns its producer whenever userId changes, so a cell
        // reused for another member restarts the load instead of keeping the old bitmap. The
        // producer runs in a coroutine, so loadHeadShot can suspend without blocking composition.
        val bitmap by produceState<Bitmap?>(null, userId) {
            value = viewModel.loadHeadShot(member)
        }

        // The bear drawable is shown until the bitmap arrives, and it stays if loadHeadShot yields
        // null.
        val painter = if (bitmap != null) {
            BitmapPainter(bitmap!!.asImageBitmap())
        } else {
            painterResource(id = R.drawable.profile_headshot_bear_head)
        }
        // The 100.dp circle holds a diagonal gradient from lightgrey at pixel (0, 300) to white at
        // (300, 0). The 98.dp image is centered on it, so (100 - 98) / 2 = 1.dp of gradient shows
        // on each side as a ring.
        Box(
            modifier = Modifier
                .size(100.dp)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(colorResource(R.color.lightgrey), Color.White),
                        start = Offset(0f, 300f),
                        end = Offset(300f, 0f)
                    ),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // Crop fills the 98.dp circle whatever the bitmap's aspect ratio, and the white
            // background shows behind any transparent pixels.
            Image(
                painter = painter,
                contentDescription = "headshot",
                modifier = Modifier
                    .size(98.dp)
                    .clip(CircleShape)
                    .background(Color.White, CircleShape),
                contentScale = ContentScale.Crop
            )
        }
    }

    @Composable
    fun JoinEnterprise() {
        // clickable comes before padding in the chain, so the tap target is the whole banner,
        // including its 20.dp and 8.dp padding.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.colorSecondary1))
                .clickable {
                    // A tap runs InitializerTask with this fragment and code 26.
                    InitializerTask(this@EnterpriseAccountFragment, 26).invoke()
                }
                .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The 24.dp end padding leaves room for the arrow image, which the Box aligns to
            // CenterEnd over this row.
            Row(
                modifier = Modifier.padding(start = 0.dp, end = 24.dp),
                verticalAlignment = Alignment.Top
            ) {

                Image(
                    painter = painterResource(id = R.drawable.add_enterprise_flag),
                    contentDescription = stringResource(id = R.string.enterprise_account),
                    modifier = Modifier
                        .size(42.dp)
                        .align(Alignment.CenterVertically),
                    contentScale = ContentScale.Crop
                )

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = 16.dp)
                ) {
                    Text(
                        text = stringResource(id = R.string.join_enterprise_account),
                        color = colorResource(id = R.color.title_color),
                        fontSize = 18.sp,
                        maxLines = 1
                    )
                    Text(text = stringResource(id = R.string.join_enterprise_team_using_company_email),
                        color = colorResource(id = R.color.sub_title_color),
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }

            // As a second child of the Box, the arrow is drawn over the Row and pinned to the
            // right edge, independent of the row's layout.
            Image(
                painter = painterResource(id = R.drawable.arrow),
                contentDescription = stringResource(id = R.string.enterprise_account),
                modifier = Modifier
                    .size(48.dp)
                    .align(Alignment.CenterEnd),
            )
        }
    }

    @Composable
    fun JoinEnterpriseGrid() {
        // Keyed on Unit, the load starts once when this composable enters composition and is not
        // repeated on recomposition. Its results arrive through loadListResult.
        LaunchedEffect(Unit) {
            viewModel.loadData()
        }
        // collectAsState recomposes this function each time the state holds a new value.
        val state = viewModel.loadListResult.collectAsState()
        // Only Loading and Finish draw anything, and while loading the spinner fills the remaining
        // space.
        when (val listState = state.value) {
            is EnterpriseAccountFragmentViewModel.LoadListState.Loading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }

            }

            is EnterpriseAccountFragmentViewModel.LoadListState.Finish -> {
                val joinEnterpriseList = listState.joinEnterpriseList
                // The heading appears only for a non-empty list. An empty list still composes the
                // grid, which then has no items.
                if (joinEnterpriseList.isNotEmpty()) {
                    Text(
                        text = stringResource(R.string.joined_enterprise),
                        color = colorResource(R.color.title_color),
                        fontSize = 16.sp,
                        modifier = Modifier
                            .padding(start = 28.dp, top = 16.dp)
                    )
                }

                // Two fixed columns split the width evenly. The 8.dp modifier padding plus the
                // 8.dp content padding start items 16.dp from each edge, and items sit 6.dp apart.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(all = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(8.dp)
                ) {
                    // Each member gets its own GridItem. No key is given to items, so cells are
                    // identified by their position.
                    items(joinEnterpriseList) { member ->
                        GridItem(member)
                    }
                }
            }
        }
    }

    /**
     * This runs on every start, not only on creation, so returning to this fragment sets
     * MessagePlus.menuMode to 2 again and reselects nav item 2 in the host activity.
     */
    override fun onStart() {
        super.onStart()
        MessagePlus.menuMode = 2
        ActivityUtils.selectNavItem(requireActivity(), 2)
    }

}
