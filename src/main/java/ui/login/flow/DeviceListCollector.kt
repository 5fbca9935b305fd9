package ui.login.flow

import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.register.viewmodel.LoginPasswordFragmentViewModel
import org.json.JSONObject

/**
 * Single-argument callback; [mode] 0 collects devices from JSON, other modes test group ids against the list.
 */
class DeviceListCollector(
    private val mode: Int,
    private val devices: ArrayList<Any?>
) : (Any?) -> Any {
    /**
     * Mode 0 returns Unit, other modes return a Boolean, so callers must cast according to the
     * mode they built.
     */
    override fun invoke(arg: Any?): Any {
        return when (mode) {
            0 -> {
                // JSONObject → Unit, add Device to devices list
                val jsonObject = arg as JSONObject
                // getString throws JSONException when userid, appversion, devicemodel or
                // lastlogintime is missing; deviceuid falls back to optString's default instead.
                val device = LoginPasswordFragmentViewModel.Device(
                    userId = jsonObject.getString("userid"),
                    deviceUId = jsonObject.optString("deviceuid"),
                    appVersion = jsonObject.getString("appversion"),
                    deviceModel = jsonObject.getString("devicemodel"),
                    lastLoginTime = jsonObject.getString("lastlogintime")
                )
                devices.add(device)
                kotlin.Unit
            }
            else -> {
                // GroupObject → Boolean, check if devices contains groupId
                val device: GroupObject = arg as GroupObject
                val groupId = device.groupId
                // Matches by equality against every stored element, so the result is true only if
                // the list holds an element equal to groupId.
                devices.contains(groupId)  // Boolean
            }
        }
    }
}
