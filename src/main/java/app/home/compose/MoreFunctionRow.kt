/*
 * Draws the home page's more-section function cells inside a flow row, one item per entry in the
 * cell list state. Each cell gets an enabled flag, a badge count chosen by its name and a click
 * callback, then is drawn by the fragment's FunctionItem. Because the State values are read during
 * composition, a change to any of them redraws the row.
 */
package app.home.compose

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import chat.FunctionCell
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment

class MoreFunctionRow(functionItems: State<List<FunctionCell>>, fragment: HomePageFragment, itemSpacing: Dp, cpbxEnabled: State<Boolean>, freeSwitchEnabled: State<Boolean>, scheduleCount: State<Int>, giftCount: State<Int>, fansCount: State<Int>) {
    private val functionItems: State<List<FunctionCell>>
    private val fragment: HomePageFragment
    private val itemSpacing: Dp
    private val cpbxEnabled: State<Boolean>
    private val freeSwitchEnabled: State<Boolean>
    private val scheduleCount: State<Int>
    private val giftCount: State<Int>
    private val fansCount: State<Int>

    init {
        this.functionItems = functionItems
        this.fragment = fragment
        this.itemSpacing = itemSpacing
        this.cpbxEnabled = cpbxEnabled
        this.freeSwitchEnabled = freeSwitchEnabled
        this.scheduleCount = scheduleCount
        this.giftCount = giftCount
        this.fansCount = fansCount
    }

    @Composable
    operator fun invoke(flowRowScope: FlowRowScope) {
        // isEnabled is (CPBX name and CPBX on) or (free-switch name and free switch on), since &&
        // binds tighter than ||.
        for (cellName in functionItems.value) {
            // Only the switch settings can be shown as enabled
            val isEnabled: Boolean = cellName.name == "CLOUD_PBX_SETTING" && cpbxEnabled.value || cellName.name == "FREE_SWITCH_SETTING" && freeSwitchEnabled.value
            val count: Int
            // Names not listed get a count of 0. A SCHEDULE cell with scheduleCount 3 shows 3 and
            // stays disabled.
            when (cellName.name) {
                "SCHEDULE" -> count = scheduleCount.value
                "GIFT_PLUS" -> count = giftCount.value
                "FANS_CHAT_ROOM" -> count = fansCount.value
                "FREE_SWITCH_SETTING" -> count = DynamicData.FS_UNREAD_COUNT
                "CLOUD_PBX_SETTING" -> count = DynamicData.CPBX_NVM_COUNT
                else -> count = 0
            }
            // Keyed on the fragment, so each position's callback is kept across recompositions and
            // rebuilt only when a different fragment is passed.
            val onClick = remember(fragment) { HomeFragmentCallback(fragment, 1) }
            fragment.FunctionItem(cellName, itemSpacing, isEnabled, count, onClick)
        }
    }
}
