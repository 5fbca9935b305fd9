/*
 * Calls the TWM login API with the username, password, a null third argument and the device token,
 * then emits the result through the view model's _loginRsult.
 */
package app.gift

import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.giftapi.GiftPlusAPI
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftLoginTWMViewModel

suspend fun TwmLoginCoroutine(viewModel: GiftLoginTWMViewModel, username: String, userpsd: String, deviceToken: String)
{
    val result = LogUtil.dateFormat.let { GiftPlusAPI.twmLogin(username, userpsd, null, deviceToken) }
    viewModel._loginRsult.emit(result)
}
