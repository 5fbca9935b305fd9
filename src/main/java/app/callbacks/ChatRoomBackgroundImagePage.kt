/*
 * Shows one page of a background-image pager, given the pager scope, page index and Compose's
 * composer arguments, as a full-size image of the item at that index.
 */
package app.callbacks

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItem

class ChatRoomBackgroundImagePage(val items: List<ChatRoomBackgroundItem>) :
    (PagerScope, Int, Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: androidx.compose.foundation.pager.PagerScope,
        page: Int,
        composer: androidx.compose.runtime.Composer,
        p3: Int
    ) {
        // The page index must lie within items, so the pager's page count has to match this list's
        // size.
        val item = items[page]
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(item.backgroundResId)
                .memoryCacheKey(item.name)
                .crossfade(true)
                .build(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )
    }
}
