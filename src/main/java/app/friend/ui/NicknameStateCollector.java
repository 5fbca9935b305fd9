/*
 * Forwards each nickname update state that a flow emits to
 * CustomNickNameSetFragment.onUpdateNicknameStateChanged.
 */
package app.friend.ui;

import com.ixvinix.talrenor.ui.friend.fragment.CustomNickNameSetFragment;
import com.ixvinix.talrenor.ui.friend.viewmodel.CustomNickNameSetFragmentViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * FlowCollector，收集 nickname 更新狀態
 */
public final class NicknameStateCollector implements FlowCollector {
    public final CustomNickNameSetFragment fragment;

    public NicknameStateCollector(CustomNickNameSetFragment customNickNameSetFragment) {
        this.fragment = customNickNameSetFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type throws ClassCastException here, while null passes the cast and
        // reaches the fragment. emit never suspends and always returns Unit.
        CustomNickNameSetFragmentViewModel.UpdateNicknameState state = (CustomNickNameSetFragmentViewModel.UpdateNicknameState) value;
        this.fragment.onUpdateNicknameStateChanged(state);
        return Unit.INSTANCE;
    }
}
