/*
 * Loads a group's icon and details for the apply-to-join view model, publishing each result with
 * postValue. loadGroupIcon finds the group's cache path, asks for a download when the cached file
 * is missing or empty, then decodes the file at that path. loadGroupInfo queries the group by id
 * and publishes either the parsed group or the groupObject passed in. The two methods share only
 * the constructor inputs and can be called in either order.
 */
package app.group.icon

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager
import com.ixvinix.talrenor.ui.group.viewmodel.GroupApplyAddFragmentViewModel
import app.chatroom.history.GroupClient
import files.FileUtils
import org.json.JSONObject
import java.io.File

class GroupIconLoader(
    private val groupObject: GroupObject,
    private val context: Context,
    private val viewModel: GroupApplyAddFragmentViewModel,
) {
    fun loadGroupIcon(){
        val roomId = groupObject.groupId
        val groupIconPath = FileUtils.getGroupIconPath(context, roomId)
        // Without a path nothing can be cached or decoded, so null is published and the method
        // stops.
        if (TextUtils.isEmpty(groupIconPath)) {
            viewModel.groupIcon.postValue(null)
            return
        }
        val file = File(groupIconPath)
        // A zero-length file counts as missing, so an empty earlier download is fetched again into
        // the same path.
        if (!file.exists() || file.length() <= 0) {
            val groupIconUrl = groupObject.groupIconUrl
            ImageFileUtil.postAndDownloadFile(groupIconUrl, groupIconPath, null)
        }
        val iconFile = File(groupIconPath)
        if (!iconFile.exists() || iconFile.length() <= 0) {
            viewModel.groupIcon.postValue(null)
        }
        /**  载入群聊室头像。 */
        val bitmap = BitmapFactory.decodeFile(groupIconPath, null)
        viewModel.groupIcon.postValue(bitmap)
    }

    fun loadGroupInfo() {
        try {
            val result = GroupClient(context).queryGroup(groupObject.groupId)
            if (result != null) {
                val jsonObject = JSONObject(result)
                val result = jsonObject.getString("result")
                // Only a result code of "00" leads to parsing; any other code, a null reply or any
                // exception publishes the unchanged groupObject, so observers always get a value.
                if ("00" == result) {
                    val room = GroupParserManager.getInstance().parseByManageGroup(context, jsonObject, groupObject)
                    viewModel.groupInfo.postValue(room)
                } else {
                    viewModel.groupInfo.postValue(groupObject)
                }
            } else {
                viewModel.groupInfo.postValue(groupObject)
            }
        } catch (e: Exception) {
            viewModel.groupInfo.postValue(groupObject)
        }
    }
}
