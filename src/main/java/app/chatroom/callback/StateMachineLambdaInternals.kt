package app.chatroom.callback

// Out of the build: case 9 moved aside from StateMachineLambda (with its constructor): it
// registers the device through PermissionRequesterHolder, getDeviceId and resetDeviceId, which are
// in no file; nothing builds a StateMachineLambda of case 9.
import registration.PermissionRequesterHolder
import deviceid.getDeviceId
import deviceid.resetDeviceId
import app.util.AppUtils
import com.ixvinix.talrenor.preference.AppPreferences2

class StateMachineLambdaInternals(private val caseIndex: Int, private var receiver: Any?) {

    /**
     * Case 9 needs no argument; only the holder is kept.
     */
    constructor(holder: PermissionRequesterHolder) : this(9, null) {
        receiver = holder
    }

    private suspend fun invokeSuspend(): Any? {
        when (caseIndex) {
            9 -> {
                val holder = receiver as PermissionRequesterHolder
                val context = holder.appContext
                var registered = false
                try {
                    // A blank user id means there is no signed-in user. The registration id is set
                    // to "N" and the result is false without contacting the server.
                    if (AppUtils.isBlank(AppPreferences2.getUserId())) {
                        AppPreferences2.setC2dmId("N")
                        return false
                    }
                    val deviceId = getDeviceId(context)
                    val country = holder.fetchCountry()
                    registered = holder.registerDevice(deviceId, country)
                } catch (e: Exception) {
                    resetDeviceId(context)
                }
                return registered
            }
        }
        return Unit
    }
}
