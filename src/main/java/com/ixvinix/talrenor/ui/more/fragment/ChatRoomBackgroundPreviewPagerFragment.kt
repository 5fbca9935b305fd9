/*
 * Shows the chat room backgrounds as a full-screen horizontal pager that starts on a page taken
 * from the fragment arguments, with a sample chat drawn over it and Cancel and Apply buttons
 * below. onCreateView hosts ContentView in a ComposeView. ContentView reads the item list from the
 * activity-scoped view model and builds one PagerState whose page count follows the list size.
 * ImageViewPager, MockChat and ButtonSection share that state, so the sample chat colours and the
 * Apply target always match the visible page. Apply stores the item, posts a fragment result for
 * the settings page and pops the back stack; Cancel only pops.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import coil.compose.rememberAsyncImagePainter
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItem
import com.ixvinix.talrenor.ui.more.viewmodel.ChatRoomBackgroundFragmentViewModel
import extensions.FragmentArgs
import app.util.CommonUtils2
import androidx.core.os.bundleOf
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.callbacks.BackIconComposable

/**
 * It can be opened with an Int position under BUNDLE_KEY_SELECTED_BACKGROUND_POSITION; when that
 * argument is absent, the pager starts on page 0.
 */
class ChatRoomBackgroundPreviewPagerFragment : Fragment() {
    /**
     * Scoped to the activity, so this preview shares the background items with the
     * screen that opened it.
     */
    val viewModel by activityViewModels<ChatRoomBackgroundFragmentViewModel> {
        // The factory is used only when the activity has no instance yet; after that, every
        // fragment asking from the same activity gets the one already created.
        ChatRoomBackgroundFragmentViewModel.factory
    }

    // Initial pager page, read lazily from the fragment arguments
    val selectPosition by FragmentArgs.argumentOrDefault(0, this, BUNDLE_KEY_SELECTED_BACKGROUND_POSITION)

    companion object {
        // Callers put the starting page index under this key in the arguments bundle.
        const val BUNDLE_KEY_SELECTED_BACKGROUND_POSITION =
            "bundle_key_selected_background_position"
    }

    /**
     * Each page loads data[page].backgroundResId through Coil's async painter, and
     * ContentScale.Fit keeps the whole image visible. Because data[page] is indexed directly, the
     * pager's page count must not exceed data.size; ContentView ensures this by building the
     * PagerState from data.size.
     */
    @Composable
    fun ImageViewPager(pagerState: PagerState, data: List<ChatRoomBackgroundItem>) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                pageContent = { page ->
                    Image(
                        modifier =
                        Modifier
                            .fillMaxSize()
                            .padding(bottom = 16.dp),
                        painter = rememberAsyncImagePainter(data[page].backgroundResId),
                        contentDescription = "Background",
                        contentScale = ContentScale.Fit
                    )
                }
            )
            // The counter is drawn after the pager in the same Box, so it sits on top of the
            // images at the bottom edge. It is one-based: on currentPage 2 of 5 pages it reads
            // "(3/5)".
            Text(
                modifier =
                Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.white_a50))
                    .align(Alignment.BottomCenter),
                text = "(${pagerState.currentPage + 1}/${pagerState.pageCount})",
                color = colorResource(R.color.black),
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * The back arrow pops this fragment off the parent fragment manager. That is the same exit
     * Cancel uses, so leaving this way saves nothing.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun ContentView() {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {},
                    navigationIcon = {
                        IconButton(onClick = { CommonUtils2.popBackStack(parentFragmentManager) }) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = null
                            )
                        }
                    }
                )
            },
            content = { paddingValues ->
                val data = viewModel.backgroundData.value
                val pagerState = rememberPagerState(initialPage = selectPosition) {
                    // The page count is supplied as a lambda over the current list, so the pager
                    // follows the list length each time this content runs.
                    data.size
                }
                Column(
                    modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                ) {
                    // weight(1f) gives the pager all the height left after the button row.
                    // MockChat is placed second in the same Box, so it is drawn over the
                    // background images.
                    Box(modifier = Modifier.weight(1f)) {
                        ImageViewPager(
                            pagerState = pagerState,
                            data = data
                        )
                        // getOrNull means an empty list, or a page index past its end, shows no
                        // sample chat instead of throwing.
                        data.getOrNull(pagerState.currentPage)?.let { MockChat(it) }
                    }
                    // The buttons get the item on the visible page, so Apply saves the background
                    // the user is looking at.
                    data.getOrNull(pagerState.currentPage)?.let { ButtonSection(it) }
                }
            }
        )
    }

    /**
     * Lays out two incoming bubbles and one outgoing bubble in a column that fills the pager area.
     * The sender name and times use bgInfo.textColorRes, so each background is shown with its own
     * label colour. Bubble text stays black, because ChatBubble sets it.
     */
    @Composable
    fun MockChat(bgInfo: ChatRoomBackgroundItem) {
        val textColor = bgInfo.textColorRes
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HimChatBubble(
                text = "報告，\n今天的活動已圓滿落幕",
                modifier = Modifier.align(alignment = Alignment.Start),
                textColor = textColor
            )
            MeChatBubble(modifier = Modifier.align(Alignment.End), textColor = textColor)
            HimChatBubble(
                text = "謝謝肯定，希望未來能\n持續保持一個良好的合\n作關係",
                modifier = Modifier.align(alignment = Alignment.Start),
                textColor = textColor
            )
        }
    }

    @Composable
    private fun MeChatBubble(modifier: Modifier, textColor: Int) {
        Row(
            modifier =
            modifier
                .padding(
                    top = 8.dp,
                    end = 8.dp,
                    bottom = 8.dp
                ),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier
                    .padding(end = 4.dp)
                    .align(alignment = Alignment.Bottom),
                text = "20:26",
                color = colorResource(textColor),
                fontSize = 12.sp
            )
            ChatBubble(R.drawable.chat_bubble_clear_r, "這次專案執行的非常成功")
        }
    }

    @Composable
    private fun HimChatBubble(text: String, modifier: Modifier, textColor: Int) {
        Row(
            modifier =
            modifier
                .padding(
                    start = 8.dp,
                    top = 8.dp,
                    end = 0.dp,
                    bottom = 8.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(R.drawable.background_headshot),
                contentDescription = "headShot",
                modifier =
                Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(8.dp))
            )
            Column(
                modifier =
                Modifier
                    .padding(start = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    modifier =
                    Modifier
                        .padding(bottom = 4.dp),
                    text = "Amanda陳雅婷(Mandy)",
                    color = colorResource(textColor),
                    fontSize = 12.sp,
                    lineHeight = 12.sp
                )
                ChatBubble(R.drawable.chat_bubble_clear_l, text)
            }
            Text(
                modifier = Modifier.padding(start = 4.dp).align(Alignment.Bottom),
                text = "20:26",
                color = colorResource(textColor),
                fontSize = 12.sp
            )
        }
    }

    @Composable
    private fun ChatBubble(backgroundId: Int, text: String) {
        AndroidView(factory = { ctx ->
            TextView(ctx).apply {
                this.text = text
                textSize = 18f
                setTextColor(ctx.getColor(R.color.black))
                setBackgroundResource(backgroundId)
                setPadding(24, 24, 24, 24)
            }
        }, update = { textView ->
            textView.text = text
        })
    }

    @Composable
    fun ButtonSection(bgInfo: ChatRoomBackgroundItem) {
        Row(
            modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            StateButton(
                modifier = Modifier.weight(1f),
                normalColorRes = R.color.cancel_bg_color_nor,
                pressedColorRes = R.color.cancel_bg_color_prs,
                text = stringResource(R.string.cancel),
                onClick = {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }
            )
            StateButton(
                modifier = Modifier.weight(1f),
                normalColorRes = R.color.yes_bg_color_nor,
                pressedColorRes = R.color.yes_bg_color_prs,
                text = stringResource(R.string.apply),
                onClick = {
                    // The chosen background is stored, and the settings page learns it through
                    // its request key before this page closes.
                    viewModel.saveBackgroundItemItem(bgInfo)
                    parentFragmentManager.setFragmentResult(
                        ChatRoomBackgroundSettingFragment.REQUEST_KEY_CHAT_ROOM_BACKGROUND,
                        bundleOf("result" to true)
                    )
                    CommonUtils2.popBackStack(parentFragmentManager)
                }
            )
        }
    }

    @Composable
    private fun StateButton(
        modifier: Modifier,
        normalColorRes: Int,
        pressedColorRes: Int,
        text: String,
        onClick: () -> Unit
    ) {
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()
        val backgroundColor =
            if (isPressed) colorResource(pressedColorRes) else colorResource(normalColorRes)
        val shape = RoundedCornerShape(8.dp)
        val colors =
            ButtonDefaults.buttonColors(
                containerColor = backgroundColor,
                contentColor = colorResource(R.color.white)
            )
        Button(
            modifier = modifier,
            shape = shape,
            colors = colors,
            interactionSource = interactionSource,
            onClick = { onClick() },
            content = {
                Text(text = text)
            }
        )
    }

    /**
     * The screen is pure Compose inside a ComposeView, so there is no layout XML. setContent
     * starts ContentView once the view is attached.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        ComposeView(requireContext()).apply {
            setContent {
                ContentView()
            }
        }
}

/**
 * A file-level ComposableLambda built once through composableLambdaInstance around
 * BackIconComposable.INSTANCE.
 */
internal val previewLambda2: ComposableLambda = composableLambdaInstance(-305409825, false, BackIconComposable.INSTANCE)
