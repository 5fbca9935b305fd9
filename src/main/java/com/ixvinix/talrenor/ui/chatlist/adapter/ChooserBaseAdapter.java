/*
 * Base for chooser lists built on an expandable list, which keeps two copies of the data. The
 * original groups and child map come from the constructor or setData, and the visible copy is what
 * subclasses narrow in filterData. notifyDataSetChanged expands every visible group after each
 * refresh. Subclasses change selectedList and then call checkListAndModifyTitleAndButton, which
 * sets the title from actionMode and choiceMode and enables the confirm button only while
 * something is selected.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talrenor.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多選成員的 ExpandableListView 的 CustomAdapter<br></br>
 * 資料更新時把所有列表都展開
 */
public abstract class ChooserBaseAdapter<T> extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener{
    protected ArrayList<T> selectedList = new ArrayList<>();
    protected Context context;
    protected LayoutInflater inflater;

    public final TextView titleView;
    public final ExpandableListView listView;
    public final Button confirmButton;
    /**
     * putAll copies map entries only, so the original and visible maps share the same child lists;
     * FriendChooserAdapter's filter builds new lists instead of editing these.
     */
    protected ArrayList<String> originalArrayGroups = new ArrayList<>();
    protected HashMap<String , ArrayList<T>> originalChildMap = new HashMap<>();
    protected ArrayList<String> arrayGroups = new ArrayList<>();
    protected HashMap<String, ArrayList<T>> childMap = new HashMap<>();
    protected int choiceMode;
    protected int actionMode;

    /**
     * Unlike setData, the constructor needs non-null arrayGroups and childMap, because addAll and
     * putAll throw on null.
     */
    public ChooserBaseAdapter(Context context, ExpandableListView listView, Button confirmButton, TextView titleView, ArrayList<String> arrayGroups, HashMap<String, ArrayList<T>> childMap, int choiceMode, int actionMode){
        this.context = context;
        this.titleView = titleView;
        this.listView = listView;
        this.confirmButton = confirmButton;
        this.originalArrayGroups.clear();
        this.originalArrayGroups.addAll(arrayGroups);
        this.originalChildMap.clear();
        this.originalChildMap.putAll(childMap);
        this.arrayGroups.clear();
        this.arrayGroups.addAll(this.originalArrayGroups);
        this.childMap.clear();
        this.childMap.putAll(this.originalChildMap);

        this.inflater = LayoutInflater.from(context);
        this.choiceMode = choiceMode;
        this.actionMode = actionMode;
    }

    /** Shows the full data again, as the adapter was built; filterData falls back to it on a failure. */
    protected void restoreOriginalData() {
        arrayGroups.clear();
        childMap.clear();
        arrayGroups.addAll(originalArrayGroups);
        childMap.putAll(originalChildMap);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Unknown actionMode values fall back to selectFriends. In multiple mode with 3 selected, the
     * action title is replaced by currentSelectItems formatted with 3; in single mode the action
     * title stays whatever is selected.
     */
    public void checkListAndModifyTitleAndButton(){
        String title = null;
        if (actionMode == ChooserConstant.ACTION_FORWARD){
            title = context.getString(R.string.selectForwards);
        } else if (actionMode == ChooserConstant.ACTION_SHARE){
            title = context.getString(R.string.selectShareTarget);
        } else if (actionMode == ChooserConstant.ACTION_SCHEDULE){
            title = context.getString(R.string.selectRecipient);
        } else {
            title = context.getString(R.string.selectFriends);
        }
        if (choiceMode == ChooserConstant.CHOICE_MODE_MULTIPLE && selectedList.size() != 0){
            title = String.format(context.getResources().getString(R.string.currentSelectItems), selectedList.size());
        }

        if (titleView != null){
            titleView.setText(title);
        }

        if (confirmButton != null){
            if (selectedList.size() == 0){
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        }
    }

    public abstract void filterData(String query);

    /**
     * Expands by index over the visible groups, so a filtered list opens all of its matches.
     */
    public void expandAll() {
        try {
            int count = arrayGroups.size();
            for (int i = 0; i < count; i++) {
                listView.expandGroup(i);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are found through the group name at this position, and a name missing from
        // childMap yields null.
        String group = arrayGroups.get(groupPosition);
        ArrayList<T> childs = childMap.get(group);
        if (childs != null) {
            return childs.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are unique within a group; the group id is combined in getCombinedChildId.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range group position or a missing group gives 0 children instead of throwing.
        try {
            String group = arrayGroups.get(groupPosition);
            ArrayList<T> item = childMap.get(group);
            if (item != null) {
                return item.size();
            } else {
                return 0;
            }
        } catch (Exception e){
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return arrayGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return arrayGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public ArrayList<T> getSelectedList() {
        return selectedList;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Expansion follows the refresh so that groups added by setData or a filter open at once.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        expandAll();
    }

    @SuppressWarnings("unchecked")
	public void setData(ArrayList<String> arrayGroups, HashMap<String, ArrayList<T>> childMap) {
        originalArrayGroups.clear();
        if (arrayGroups != null) {
            originalArrayGroups.addAll(arrayGroups);
        }

        originalChildMap.clear();
        if (childMap != null) {
            originalChildMap.putAll(childMap);
        }

        this.arrayGroups.clear();
        this.childMap.clear();
        this.arrayGroups.addAll(originalArrayGroups);
        this.childMap.putAll(originalChildMap);
        notifyDataSetChanged();
    }

    /**
     * Adds to the current selection rather than replacing it, then refreshes the title and button;
     * it does not redraw the rows.
     */
    public void setSelectedList(ArrayList<T> list){
        selectedList.addAll(list);
        checkListAndModifyTitleAndButton();
    }

    /**
     * 執行緒或大型物件的釋放
     */
    public abstract void release();

}
