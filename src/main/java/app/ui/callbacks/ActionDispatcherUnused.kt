package app.ui.callbacks

// Out of the build: ActionDispatcher case 18, which nothing builds (CelebrityListFragmentViewModel
// makes its own search data source); it reads a contextRef the view model keeps private under
// another name and passes a parameter CelebrityDataSource does not have.
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityDataSource
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityListFragmentViewModel

class ActionDispatcherUnused(val caseIndex: Int, val firstArg: Any?, val secondArg: Any?) {
    fun invoke(): Any? {
        return when (caseIndex) {
            18 -> {
                val viewModel = firstArg as CelebrityListFragmentViewModel
                val query = secondArg as String
                CelebrityDataSource(
                    viewModel.contextRef,
                    "search",
                    query = query
                )
            }
            else -> null
        }
    }
}
