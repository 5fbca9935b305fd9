/*
 * Supplies the composable body of the chat room background setting screen as a function object
 * that takes scaffold padding. It draws a white full-size column that keeps a remembered integer
 * list type. A handler holding that state goes to the fragment's list-type chooser, and then the
 * fragment's image list is drawn for the current type with a click callback. The chooser is called
 * first, so it sits above the image list in the top-aligned column.
 */
package app.callbacks

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import app.broadcast.listener.ChatRoom as DispatchCallback
import app.enterprise.account.DialogActionHandler
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment

class ChatRoomBackgroundContent(
    private val fragment: ChatRoomBackgroundSettingFragment,
) : @Composable (PaddingValues) -> Unit {
    @Composable override fun invoke(
        paddingValues: PaddingValues,
    ) {
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(color = colorResource(id = R.color.white)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Starts at 0 and is kept across recompositions, and reading intValue below makes this
            // scope recompose when the type changes.
            val listType = remember { mutableIntStateOf(0) }
            // Keyed on the fragment, so the handler is rebuilt only when a different fragment
            // instance is passed in.
            val onTypeType = remember(fragment) {
                DialogActionHandler(
                    3,
                    fragment,
                    listType,
                )
            }
            fragment.chooseImageListType(onTypeType)
            val onImageClicked = remember(fragment) {
                DispatchCallback(
                    fragment,
                    4,
                )
            }
            fragment.imageList(listType.intValue, onImageClicked)
        }
    }
}
