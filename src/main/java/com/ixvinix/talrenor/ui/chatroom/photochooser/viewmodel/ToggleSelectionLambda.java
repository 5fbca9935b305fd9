/*
 * Flips the selected flag of one media item in the view model's image list and publishes the new
 * selection. The coroutine reads the current image list and selection state, toggles the item at
 * the given position, then adds it to or removes it from the selected list. It posts a new
 * SelectedState carrying that position and the list. If the image list holds no value, nothing
 * changes.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel;

import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem;
import com.ixvinix.talrenor.ui.gift.fragment.FragmentResultHandler;

import kotlin.Unit;

import kotlin.ResultKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import predicates.PredicateAdapter;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

/**
 * Toggles the selection of the media item at {@code position} and posts the updated selection state.
 */
public final class ToggleSelectionLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   public final PhotoChooserFragmentViewModel viewModel;
   public final int position;

   /**
    * Arity 2 matches the (scope, continuation) pair passed to invoke.
    */
   public ToggleSelectionLambda(PhotoChooserFragmentViewModel viewModel, int position, Continuation continuation) {
      super(2, continuation);
      this.viewModel = viewModel;
      this.position = position;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      // The value argument is ignored, so each new instance carries only the captured view model
      // and position.
      return new ToggleSelectionLambda(this.viewModel, this.position, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // Builds a fresh instance for this continuation and runs its body straight away, returning
      // Unit whatever the body did.
      ToggleSelectionLambda lambda = (ToggleSelectionLambda)create((CoroutineScope)scope, (Continuation)continuation);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows if the coroutine was resumed with a failure, before any state is touched.
      ResultKt.throwOnFailure(result);
      PhotoChooserFragmentViewModel viewModel = this.viewModel;
      List items = (List)viewModel.getImageList().getValue();
      if (items != null) {
         // A missing state, or one with no selected list, falls back to a new empty list.
         PhotoChooserFragmentViewModel.SelectedState state = viewModel.getSelectedState().getValue();
         ArrayList selected;
         if (state != null) {
            selected = state.getSelectedItems();
         } else {
            selected = null;
         }

         ArrayList selectedItems = selected;
         if (selected == null) {
            selectedItems = new ArrayList();
         }

         int position = this.position;
         // The position must be a valid index into the image list, or get throws.
         MediaItem item = (MediaItem)items.get(position);
         // XOR with true inverts the flag.
         item.setSelected(item.isSelected() ^ true);
         if (item.isSelected()) {
            // Example: tapping an unselected item at position 3 stamps the current time and
            // appends SelectedItem(3, item).
            item.setSelectedTime(System.currentTimeMillis());
            selectedItems.add(new PhotoChooserFragmentViewModel.SelectedItem(position, item));
         } else {
            item.setSelectedTime(0L);
            // Deselecting resets the time to 0 and drops the list entries matched by a predicate
            // built around this item.
            FragmentResultHandler handler = new FragmentResultHandler(item, 10);
            selectedItems.removeIf(new PredicateAdapter(handler, 0));
         }

         // postValue hands the new state to the main thread, so this step works from any thread.
         viewModel.getSelectedStateData().postValue(new PhotoChooserFragmentViewModel.SelectedState(position, selectedItems));
      }

      return Unit.INSTANCE;
   }
}
