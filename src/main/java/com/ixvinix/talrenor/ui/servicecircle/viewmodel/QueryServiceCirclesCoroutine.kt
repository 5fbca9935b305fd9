/*
 * Queries service circles for a category and wraps them in a QueryResult. A null or empty token
 * gives NoPermission without a request. A collected context, or a null list from
 * doQueryServiceCircles, gives Success with an empty list, so those cases look the same as having
 * no circles.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

class QueryServiceCirclesCoroutine(private val viewModel: CelebrityChooserFragmentViewModel) {
    suspend operator fun invoke(category: String?, token: String?, msisdn: String?) : CelebrityChooserFragmentViewModel.QueryResult {
        return when {
            token.isNullOrEmpty() -> {
                CelebrityChooserFragmentViewModel.QueryResult.NoPermission
            }
            else -> {
                val context = viewModel.appContextRef.get()
                    ?:return CelebrityChooserFragmentViewModel.QueryResult.Success(emptyList())

                CelebrityChooserFragmentViewModel.QueryResult.Success(
                        viewModel.doQueryServiceCircles(context, category, token, msisdn)
                            ?: emptyList()
                    )
            }
        }
    }
}
