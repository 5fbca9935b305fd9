/*
 * Emits Fetching, runs ApiProcessor.getCelebrity, then emits _refresh and finally EndFetching, in
 * that order. When the context in appContextRef is gone, it returns before emitting any state.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

import com.ixvinix.talrenor.global.component.ApiProcessor

class FetchCelebrityCoroutine(private val viewModel: CelebrityChooserFragmentViewModel) {
    suspend operator fun invoke(){
        val context = viewModel.appContextRef.get()
            ?:return
        viewModel._fetchState.emit(
            CelebrityChooserFragmentViewModel.FetchState.Fetching
        )
        ApiProcessor.getCelebrity(
            context, arrayListOf("getCelebrity"), arrayListOf("getCelebrity")
        )
        viewModel._refresh.emit(Unit)
        viewModel._fetchState.emit(
            CelebrityChooserFragmentViewModel.FetchState.EndFetching
        )
    }
}
