/*
 * Collects the group view model's queryGroupInfo flow into a GroupInfoCollector while the
 * fragment's lifecycle is at least CREATED, and suspends until that lifecycle is destroyed.
 */
package app.group.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.group.fragment.GroupChooseFriendListFragment

/**
 * 在 CREATED 狀態下收集好友選擇清單的資料。
 */
class GroupChooseFriendListCollector(
    private val fragment: GroupChooseFriendListFragment
) {
    // GroupChooseFriendListFragment
    suspend fun collect() {
        fragment.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED){fragment.groupVM.queryGroupInfo.collect(GroupInfoCollector(fragment))}
    }
}
