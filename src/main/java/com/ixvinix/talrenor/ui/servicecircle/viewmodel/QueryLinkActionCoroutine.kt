/*
 * Fetches the shareable link for key, then performs the requested Copy, Share or QRCode action
 * with it, and reports each outcome on the view model's _asyncTaskState. The query always runs,
 * even when a link is already stored. Loading is shown only when no link is cached yet.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

class QueryLinkActionCoroutine(
    private val viewModel: FansCatchFragmentViewModel,
    private val key: String,
    private val action: FansCatchFragmentViewModel.Action
) {
    suspend fun run() {
        var actionType = action
        val context = viewModel.appContextRef.get() ?: return
        val queryLinkResult = suspend {
            // A Success stores the URL in viewModel.link before acting, so later reads of link see
            // it. Fail forwards the server text, NoNetwork has its own state, and any other result
            // becomes QueryLinkFail with no text.
            when(val result = viewModel.doGetLink(context, key)){
                is FansCatchFragmentViewModel.QueryLinkResult.Success ->{
                    viewModel.link = result.url
                    when (actionType) {
                        is FansCatchFragmentViewModel.Action.Copy -> viewModel._asyncTaskState.emit(
                            FansCatchFragmentViewModel.AsyncTaskState.ReadyToCopy(
                                result.url
                            )
                        )
                        is FansCatchFragmentViewModel.Action.Share -> viewModel._asyncTaskState.emit(
                            FansCatchFragmentViewModel.AsyncTaskState.ReadyToShare(
                                result.url
                            )
                        )
                        is FansCatchFragmentViewModel.Action.QRCode -> viewModel.createQRCode()
                    }
                }
                is FansCatchFragmentViewModel.QueryLinkResult.Fail ->{
                    viewModel._asyncTaskState.emit(FansCatchFragmentViewModel.AsyncTaskState.QueryLinkFail(
                        result.text
                    ))
                }
                is FansCatchFragmentViewModel.QueryLinkResult.NoNetwork ->{
                    viewModel._asyncTaskState.emit(FansCatchFragmentViewModel.AsyncTaskState.NoNetwork)
                }
                else ->{
                    viewModel._asyncTaskState.emit(FansCatchFragmentViewModel.AsyncTaskState.QueryLinkFail())
                }
            }
        }

        if(viewModel.link.isNullOrEmpty()){
            viewModel._asyncTaskState.emit(FansCatchFragmentViewModel.AsyncTaskState.Loading)
        }
        queryLinkResult()
    }
}
