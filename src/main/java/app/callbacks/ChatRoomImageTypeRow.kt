/*
 * Shows a row of segmented buttons, one per value in items, where a button is selected when its
 * value equals selectedState's current value and a click reports that value through onSelect. Each
 * button's shape comes from its slot position and the item count, so the row reads as one rounded
 * group. Active and inactive colors come from app resources; border and disabled colors are left
 * unspecified. The label is built by ChooseImageListItemContent from options, the slot, the value
 * and the state.
 */
package app.callbacks

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.talrenor.R

/** One segmented button per image list type; the one matching [selectedState] is selected. */
@Composable
fun SingleChoiceSegmentedButtonRowScope.ChatRoomImageTypeRow(items: List<Int>, onSelect: (Int) -> Unit, selectedState: State<Int>, options: List<Any?>) {
    // The slot index only sets shape and label, while the value drives selection and onSelect. For
    // example, with items [3, 5] and state 5, the second button is selected and a click on the
    // first calls onSelect(3). If a value appears twice, both of its buttons show as selected.
    items.forEachIndexed { slotIndex, itemValue ->
        SegmentedButton(
            selected = selectedState.value == itemValue,
            onClick = { onSelect(itemValue) },
            shape = SegmentedButtonDefaults.itemShape(
                index = slotIndex,
                count = items.size,
                baseShape = RoundedCornerShape(8.dp)
            ),
            colors = SegmentedButtonDefaults.colors(
                activeContainerColor = colorResource(id = R.color.colorPrimary),
                activeContentColor = colorResource(id = R.color.white),
                inactiveContainerColor = colorResource(id = R.color.emoji_add_background),
                inactiveContentColor = colorResource(id = R.color.black),
                activeBorderColor = Color.Unspecified,
                inactiveBorderColor = Color.Unspecified,
                disabledActiveContainerColor = Color.Unspecified,
                disabledActiveContentColor = Color.Unspecified,
                disabledInactiveBorderColor = Color.Unspecified,
                disabledInactiveContainerColor = Color.Unspecified,
                disabledInactiveContentColor = Color.Unspecified,
                disabledActiveBorderColor = Color.Unspecified,
            ),
            modifier = Modifier.height(32.dp),
            contentPadding = PaddingValues(vertical = 2.dp),
            icon = {},
            label = { ChooseImageListItemContent(options, slotIndex, itemValue, selectedState) }
        )
    }
}
