package app.background2

import android.content.Context
import android.os.Bundle
import app.util.AppUtils
import com.ixvinix.talrenor.dbinfo.gift.GiftStoreInfo
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.ui.gift.giftapi.GiftProductionsApi
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftListViewModel
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftLoginTWMViewModel

/**
 * Background requests of the gift screens, one body per kind (the shrinker had merged them into
 * one class). Kind 13 (GiftListViewModel.queryServer) asks the gift server for what changed since
 * the stored update times and emits whether the reply was stored; kind 14
 * (GiftLoginTWMViewModel.identityAuthenticationQuery) asks for the operator of the user's own
 * number and emits it under IPQUERY_RETURN_MSISDN.
 */
class SuspendingBlock(
    private val context: Context,
    private val viewModel: Any,
    private val kind: Int
) {

    suspend fun run() {
        when (kind) {
            13 -> {
                // The request lists the language, then every stored update time as
                // "name％％time" in its stored order: promo list, category list, each category.
                val updateTimes = GiftStoreInfo.getInsance().getUpdateTimes(context)
                val names = updateTimes[0]
                val times = updateTimes[1]
                val params = arrayOfNulls<String>(maxOf(3, names.size + 1))
                params[GiftProductionsApi.LANGUAGE] = AppUtils.getLanguageCode()
                for (i in names.indices) {
                    params[i + 1] = names[i] + "％％" + times[i]
                }
                val stored = try {
                    GiftProductionsApi(params).doRequest(context)
                } catch (e: Exception) {
                    false
                }
                (viewModel as GiftListViewModel)._queryResult.emit(stored)
            }

            else -> {
                val operator = try {
                    ApiProcessor.queryOperator(context, AppPreferences2.getCountryCodeMsisdn())
                } catch (e: Exception) {
                    null
                }
                // Once an operator is known it is not asked again until the next first login.
                if (!operator.isNullOrEmpty()) {
                    GiftPreferences.getInstance(context).preferences.edit()
                        .putString("IS_QUERY_OPERATOR", "N").apply()
                }
                val bundle = Bundle()
                bundle.putString("IPQUERY_RETURN_MSISDN", operator)
                (viewModel as GiftLoginTWMViewModel)._authTpe.emit(bundle)
            }
        }
    }
}
