/*
 * Receives each list emitted by a flow and pushes it into the fragment's friend invite adapter.
 * With the list it passes a DeferredTaskRunnable, which ListAdapter runs once the new list has
 * been committed.
 */
package app.enterprise.account;

import androidx.recyclerview.widget.ListAdapter;

import com.ixvinix.talrenor.global.component.DeferredTaskRunnable;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment;

import extensions.FragmentArgs;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import java.text.SimpleDateFormat;
import java.util.List;

public final class AddressBookListCollector implements FlowCollector {
    public final EnterpriseAddressBookFragment fragment;

    public AddressBookListCollector(EnterpriseAddressBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value,
                             Continuation continuation) {
        // The value is cast to List, so an element of another type throws ClassCastException.
        List rules = (List) value;
        EnterpriseAddressBookFragment fragment = this.fragment;
        FragmentArgs.tagOf(fragment);
        rules.size();
        SimpleDateFormat logFormat = LogUtil.logDateFormat;
        ListAdapter adapter = fragment.friendInviteAdapter;
        // When no adapter is attached, this emission is not shown and nothing is kept for later.
        if (adapter != null) {
            adapter.submitList(rules, new DeferredTaskRunnable(11, rules, fragment));
        }
        return Unit.INSTANCE;
    }
}
