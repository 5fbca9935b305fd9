package app.chatlist.callbacks

import androidx.paging.CombinedLoadStates
import kotlin.coroutines.Continuation

// Reference to the Pair constructor, called as a suspend function (the last argument is the continuation).
class LoadStatesPairFactory :
    (CombinedLoadStates, CombinedLoadStates, Continuation<Pair<CombinedLoadStates, CombinedLoadStates>>) -> Any? {

    /**
     * The continuation is never used; the pair is returned directly without suspending.
     */
    override operator fun invoke(
        a: CombinedLoadStates,
        b: CombinedLoadStates,
        c: Continuation<Pair<CombinedLoadStates, CombinedLoadStates>>,
    ): Pair<CombinedLoadStates, CombinedLoadStates> = a to b

    companion object {
        /**
         * Kept as a single shared instance because it holds no state.
         */
        @JvmField val FACTORY = LoadStatesPairFactory()
    }
}
