/*
 * Adds selection tracking to a RecyclerView. Positions are kept in a list that exists only after a
 * non-none choice mode is set, and setItemChose toggles them, keeping at most one entry in single
 * mode.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 讓 recycleView 有 choiceMode 功能，一機多用
 */
public class CheckableRecyclerView extends RecyclerView {

    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;


    public int choiceMode = CHOICE_MODE_NONE;
    public ArrayList chosenPositions;

    public CheckableRecyclerView(Context context) {
        super(context);
    }

    public CheckableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRecyclerView(Context context, @Nullable AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGridChoiceMode(int mode) {
        this.choiceMode = mode;
        // The list is created once and kept across mode changes, so entries chosen in multiple
        // mode remain after switching to single mode.
        if (choiceMode != CHOICE_MODE_NONE && chosenPositions == null) {
            chosenPositions = new ArrayList();
        }
    }

    public int getGridChoiceMode() {
        return this.choiceMode;
    }

    public void setItemChose(int position){
        if(this.choiceMode == CHOICE_MODE_NONE) return;
        if(this.choiceMode == CHOICE_MODE_MULTIPLE){
            if(!chosenPositions.contains(position)){
                chosenPositions.add(position);
            }else{
                // The Integer cast selects remove(Object) instead of remove(int index), so the
                // position value itself is removed rather than the element at that index.
                chosenPositions.remove((Integer)position);
            }
        }else{   // single choice mode
            // Choosing the already chosen item clears the choice; any other item replaces it.
            if(isItemChose(position)){
                chosenPositions.clear();
            }else{
                chosenPositions.clear();
                chosenPositions.add(position);
            }
        }
    }

    public boolean isItemChose(int position) {
        if (choiceMode != CHOICE_MODE_NONE && chosenPositions != null) {
            return this.chosenPositions.contains(position);
        }
        return false;
    }

    public List<Integer> getChosePositions(){
        return chosenPositions;
    }

    /**
     * Needs a non-none mode set first, since the list is null until then.
     */
    public int getChoseItemCount(){
        return chosenPositions.size();
    }
}
