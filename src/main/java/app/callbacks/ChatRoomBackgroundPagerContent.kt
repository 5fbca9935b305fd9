/*
 * Lays out the background preview screen: it collects the background list from the fragment's view
 * model, drives a pager from that list, and stacks a mock conversation over the pager above a
 * button area. The page shown in the pager picks the item that both the mock chat and the buttons
 * receive. Each recomposition rereads the list, so the page count and the current item follow new
 * emissions.
 */
package app.callbacks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment

class ChatRoomBackgroundPagerContent(val fragment: ChatRoomBackgroundPreviewPagerFragment) :
    (PaddingValues, Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        paddingValues: PaddingValues,
        composer: androidx.compose.runtime.Composer,
        p2: Int
    ) {
        // With CREATED as the minimum state, collection keeps running while the lifecycle is only
        // CREATED, not just while STARTED.
        val items by fragment.vm.backgroundData.collectAsStateWithLifecycle(
            minActiveState = Lifecycle.State.CREATED
        )
        // 設定 Pager 從 selectPosition 開始
        val pagerState = rememberPagerState(
            initialPage = fragment.selectPosition,
            pageCount = { items.size }
        )

        // 取得當前頁面
        val currentItem = items[pagerState.currentPage]

        // The pager starts at fragment.selectPosition, and its page count lambda reads items. The
        // list must hold more than currentPage entries for the currentItem lookup to succeed. The
        // Box takes weight 1f, so it fills the height the button section leaves. Within it,
        // MockChat is drawn after ImageViewPager, so it sits on top.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 橫向滑動
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // 背景圖片頁面切換
                fragment.ImageViewPager(pagerState, items)
                // Mock 對話串在最上層
                fragment.MockChat(currentItem)
            }
            // 按鈕區域
            fragment.ButtonSection(currentItem)
        }
    }
}
