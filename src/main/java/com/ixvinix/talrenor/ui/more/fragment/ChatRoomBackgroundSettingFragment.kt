/*
 * Builds a Compose screen inside a Fragment for choosing a chat room background. It uses an
 * activity-scoped view model for the selected type, the list of backgrounds and the current
 * background name. A segmented row sends type 1 or 2 to the view model. A three-column grid shows
 * that type's backgrounds and marks the one whose name matches the current name. A tapped grid
 * index is handed to DispatchCallback, built with this fragment and 4. The fragment locks portrait
 * on every start, and on destroy it resets the view model and empties the shared image memory
 * cache.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.SingletonImageLoader
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItem
import com.ixvinix.talrenor.ui.more.viewmodel.ChatRoomBackgroundFragmentViewModel
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.callbacks.BackIconSettingComposable
import app.broadcast.listener.ChatRoom as DispatchCallback
import app.callbacks.EmptyComposable

class ChatRoomBackgroundSettingFragment : Fragment() {

    companion object {
        /**
         * This key is the one registered with parentFragmentManager in onCreate, with this
         * fragment as the lifecycle owner.
         */
        const val REQUEST_KEY_CHAT_ROOM_BACKGROUND = "request_key_chat_room_background"
    }

    /**
     * activityViewModels returns the instance owned by the host activity and builds it with this
     * factory on first access, so its state outlives this fragment.
     */
    val vm by activityViewModels<ChatRoomBackgroundFragmentViewModel> {
        ChatRoomBackgroundFragmentViewModel.factory
    }

    /**
     * No XML layout is inflated; the whole view is a ComposeView whose content is ContentView.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        setContent { ContentView() }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so portrait is applied again each time the fragment returns to
        // the foreground.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentFragmentManager.setFragmentResultListener(
            REQUEST_KEY_CHAT_ROOM_BACKGROUND, this
        ) { _, _ ->
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because the view model belongs to the activity, it would otherwise keep this screen's
        // state after the fragment is gone.
        vm.resetDefault()
        // This empties the singleton Coil loader's whole memory cache, not only this screen's
        // entries; if the fragment is already detached, context is null and the step is skipped.
        context?.let { SingletonImageLoader.get(it).memoryCache?.clear() }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ContentView() {
        Scaffold(
            topBar = {
                TopAppBar(title = { Text(stringResource(R.string.background_setting)) })
            },
            content = { innerPadding ->
                val selectedType by vm.selectedType.collectAsStateWithLifecycle(minActiveState = Lifecycle.State.CREATED)
                Column(Modifier.padding(innerPadding)) {
                    // The callback receives the option value (1 or 2), not the segment position.
                    ChooseImageListType { vm.selectType(it) }
                    // The grid position of the tapped item in the currently shown list is what
                    // gets passed on; selectedType only goes to ImageList as the key for its
                    // scroll reset.
                    ImageList(selectedType) { DispatchCallback(this@ChatRoomBackgroundSettingFragment, 4).invoke(it) }
                }
            }
        )
    }

    @Composable
    fun ImageList(currentIndex: Int, onItemClick: (Int) -> Unit) {
        // With minActiveState CREATED, collection continues while the fragment is stopped and ends
        // only when it is destroyed.
        val data by vm.backgroundData.collectAsStateWithLifecycle(minActiveState = Lifecycle.State.CREATED)
        val backgroundData = data as List<ChatRoomBackgroundItem>
        val currentBackgroundName by vm.currentBackgroundName.collectAsStateWithLifecycle(minActiveState = Lifecycle.State.CREATED)
        // The grid starts at item 0 with offset 0, and the state is remembered across
        // recompositions.
        val state = rememberLazyGridState(0,0)
        // Reset the grid position whenever the shown type changes
        LaunchedEffect(currentIndex) {
            state.scrollToItem(0)
        }
        // Three equal columns with 1dp gaps, where each cell keeps a 300:450 ratio; a 120dp-wide
        // cell is therefore 180dp tall.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            state = state,
            verticalArrangement = Arrangement.spacedBy(1.dp),
            horizontalArrangement = Arrangement.spacedBy(1.dp)
        ) {
            // The index here is the position in the current type's list, so the same index points
            // to a different background once the type changes.
            itemsIndexed(backgroundData) { index, bg ->
                Box(
                    Modifier
                        .fillMaxSize()
                        .aspectRatio(300f / 450f) // 設定寬高比例
                        .background(colorResource(R.color.white)),
                    contentAlignment = Alignment.TopStart
                ) {
                    AsyncImage(
                        modifier = Modifier
                            .fillMaxSize()
                            .clickable { onItemClick(index) },
                        contentScale = ContentScale.Crop,
                        model = ImageRequest.Builder(LocalContext.current).apply {
                            data(bg.backgroundResId)
                            // Cache entries are keyed by name rather than by resource id, so two
                            // items with the same name would share one cached image.
                            memoryCacheKey(bg.name)
                        }.build(),
                        contentDescription = null,
                        placeholder = ColorPainter(colorResource(R.color.white))
                    )
                    // The current background is matched by name, not by index; if no name matches,
                    // no cell gets the checkmark or the label.
                    if (bg.name == currentBackgroundName) {
                        Image(
                            modifier = Modifier
                                .size(36.dp)
                                .align(Alignment.TopEnd),
                            painter = painterResource(R.drawable.std_icon_checkbox_prs),
                            contentDescription = null
                        )
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(colorResource(R.color.colorPrimary).copy(alpha = 0.75f))
                                .padding(vertical = 6.dp)
                                .align(Alignment.BottomCenter),
                            text = stringResource(R.string.current_apply_background),
                            color = colorResource(R.color.white),
                            textAlign = TextAlign.Center,
                            style = TextStyle(
                                fontSize = 12.sp,
                                lineHeight = 16.sp
                            )
                        )
                    }
                }
            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ChooseImageListType(selectedIndex: (Int)-> Unit) {
        val selectedType by vm.selectedType.collectAsStateWithLifecycle(minActiveState = Lifecycle.State.CREATED)
        // Options and labels pair up by position: segment 0 sends 1 and shows the colour label,
        // and segment 1 sends 2 and shows the image label.
        val options = listOf(1, 2)
        val labels = listOf(stringResource(R.string.color), stringResource(R.string.image))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            SingleChoiceSegmentedButtonRow(
                modifier = Modifier.fillMaxWidth()
            ) {
                options.forEachIndexed { index, option ->
                    SegmentedButton(
                        selected = selectedType == option,
                        onClick = { selectedIndex(option) },
                        shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size)
                    ) {
                        Text(labels[index])
                    }
                }
            }
        }
    }
}

/**
 * Wraps the BackIconSettingComposable singleton in a file-level ComposableLambda, with tracking
 * turned off.
 */
internal val settingLambda2: ComposableLambda = composableLambdaInstance(-1957761827, false, BackIconSettingComposable.INSTANCE)

/**
 * Same wrapping for the EmptyComposable singleton, also with tracking off.
 */
internal val settingLambda3: ComposableLambda = composableLambdaInstance(-948016144, false, EmptyComposable.INSTANCE)
