/*
 * Builds the list of active groups for the share screen and posts it to the view model's state as
 * a pair of titles and groups per title. groupTitle is read once from resources and never changes,
 * so every kept group goes under one title. The result has either one title or none. postValue is
 * used, so load may run off the main thread.
 */
package app.share

import android.content.Context
import app.account.GroupManager
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.component.GroupObject

class GroupListLoader(
    private val context: Context,
    private val viewModel: ShareViewModel
) {
    suspend fun load() {
        try {
            var groupEntity: ArrayList<GroupObject>
            val groupTitles: ArrayList<String?> = ArrayList()
            val groupChildMap: HashMap<String?, ArrayList<GroupObject>?> = HashMap()
            var groupTitle: String = context.getString(R.string.group_title)
            val groupObjectList = GroupManager.getInstance().getAllGroups2(context, true)
            for (groupObject in groupObjectList) {
                // Only groups whose status string is "1" are listed.
                if (!groupObject.groupStatus.equals("1")) {
                    continue
                }
                // The first kept group creates the title and its list, and later groups are
                // appended to it. With no kept groups, an empty pair is posted.
                if (!groupTitles.contains(groupTitle)) {
                    groupTitles.add(groupTitle)
                    groupEntity = ArrayList()
                    groupEntity.add(groupObject)
                    groupChildMap[groupTitle] = groupEntity
                } else {
                    groupChildMap[groupTitle]?.let {
                        it.add(groupObject)
                        groupChildMap[groupTitle] = it
                    }
                }
            }
            viewModel.stateSource.postValue(Pair(groupTitles, groupChildMap))
        } catch (e: Exception) {
            // An empty list is posted, so observers still get an update.
            viewModel.stateSource.postValue(Pair(ArrayList<String?>(), HashMap<String?, ArrayList<GroupObject>?>()))
        }
    }
}
