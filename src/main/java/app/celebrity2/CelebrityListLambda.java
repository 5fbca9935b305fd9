/*
 * A zero-argument function whose action depends on the type given at construction, so one class
 * serves two callbacks of the celebrity list fragment. Type 0 builds a new view model factory for
 * the fragment, and every other value asks the fragment's paging adapter to retry.
 */
package app.celebrity2;

import androidx.paging.PagingDataAdapter;

import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment;
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListViewModelFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CelebrityListLambda implements Function0 {
    public final int type;
    public final CelebrityListFragment fragment;

    public CelebrityListLambda(CelebrityListFragment celebrityListFragment, int i) {
        this.type = i;
        this.fragment = celebrityListFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int type = this.type;
        CelebrityListFragment celebrityListFragment = this.fragment;
        // Any type other than 0 falls to default, so 1 and 7 both retry; a null adapter is skipped
        // and Unit is still returned.
        switch (type) {
            case 0:
                return new CelebrityListViewModelFactory(celebrityListFragment);
            default:
                PagingDataAdapter pagingDataAdapter = celebrityListFragment.getPageAdapter();
                if (pagingDataAdapter != null) {
                    pagingDataAdapter.retry();
                }
                return Unit.INSTANCE;
        }
    }
}
