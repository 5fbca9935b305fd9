/*
 * Binds address-book search results into RecyclerView rows and tracks which members the user
 * picks. In browse mode (selectMode 0) tapping a row opens a member-info dialog. In any other mode
 * each row gets a checkbox, and picks are stored in a map keyed by user id. Ids in the existing
 * and pending lists, and the signed-in user, cannot be picked, and the combined count is capped at
 * DynamicData.MAX_GROUP_MEMBERS. After each pick the adapter calls the owning fragment's updateUI
 * and rebinds every row, so the checkbox state shown always comes from the map.
 */
package com.ixvinix.talrenor.ui.enterprise.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookSearchFragment;
import com.ixvinix.talrenor.ui.enterprise.utils.EnterpriseConstant;
import com.ixvinix.talrenor.ui.friend.fragment.MemberInfoDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EnterpriseAddressBookSearchListAdapter extends RecyclerView.Adapter<EnterpriseAddressBookSearchListAdapter.ViewHolder> {

    private EnterpriseAddressBookSearchFragment fragment;

    private String enterpriseAccount;

    /**
     * Holds the current picks, keyed by user id. It is a HashMap, so iterating the keys does not
     * follow the order of clicks.
     */
    private Map<String, AddressBookObject> selectedMembers = new HashMap<String, AddressBookObject>();

    // 0: browse mode (tap opens member info), 1: single select, otherwise multi select
    private int selectMode;

    private ArrayList<AddressBookObject> dataList;
    /**
     * Both id lists may be null; every read in bind and click checks for null first.
     */
    private ArrayList<String> existingMemberIds;
    private ArrayList<String> pendingMemberIds;


    /**
     * The id lists are stored as the references passed in, not copied. dataList starts empty
     * rather than null.
     */
    public EnterpriseAddressBookSearchListAdapter(EnterpriseAddressBookSearchFragment fragment, String enterpriseAccount, int selectMode,
                                                  ArrayList<String> existingMemberIds,
                                                  ArrayList<String> pendingMemberIds) {
        this.fragment = fragment;
        this.enterpriseAccount = enterpriseAccount;
        this.selectMode = selectMode;
        this.dataList = new ArrayList<>();
        this.existingMemberIds = existingMemberIds;
        this.pendingMemberIds = pendingMemberIds;
    }

    /**
     * Removes only the rows and keeps the selection map, so picks made before a new search stay
     * counted and checked.
     */
    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    public int getSelectCount() {
        return selectedMembers.size();
    }

    /**
     * Returns the map's live key view, so later picks and clears show through it.
     */
    public Set<String> getSelectKeySet() {
        return selectedMembers.keySet();
    }

    public AddressBookObject getSelectObject(String key) {
        return selectedMembers.get(key);
    }

    /**
     * The id is the row position, so it changes whenever rows move within the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Unlike clearData, this also drops the selection and does not notify, so the list is not
     * redrawn until something else triggers a refresh.
     */
    public void release() {
        if(dataList != null) {
            dataList.clear();
        }
        selectedMembers.clear();
    }

    /**
     * Appends to the existing rows instead of replacing them, so callers wanting fresh results
     * must call clearData first.
     */
    public void setData(ArrayList<AddressBookObject> data, ArrayList<String> existingMemberIds,
                        ArrayList<String> pendingMemberIds) {
        dataList.addAll(data);
        this.existingMemberIds = existingMemberIds;
        this.pendingMemberIds = pendingMemberIds;
        notifyDataSetChanged();
    }

    public void setUserListData(ArrayList<String> existingMemberIds, ArrayList<String> pendingMemberIds) {
        this.existingMemberIds = existingMemberIds;
        this.pendingMemberIds = pendingMemberIds;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so visible checkboxes keep their old checked state until the next rebind.
     */
    public void clearSelectData() {
        selectedMembers.clear();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AddressBookObject data = dataList.get(position);
        // Every view's visibility is reset here because ViewHolders are recycled and could
        // otherwise keep state from another row.
        if (selectMode == 0) {
            holder.tagView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.joinStatusView.setVisibility(View.GONE);
            // The member tag appears only when the flag is exactly "Y" and the row has a user id;
            // any other flag leaves it hidden.
            if ("Y".equals(data.getShowTagById())) {
                if (TextUtils.isEmpty(data.getUserId())) {
                    holder.tagView.setVisibility(View.GONE);
                } else {
                    holder.tagView.setText(R.string.mplus_member);
                    holder.tagView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.tagView.setVisibility(View.GONE);
            holder.joinStatusView.setVisibility(View.GONE);
            // Only rows with the join status can be picked. The checkbox is disabled for ids
            // already added, ids pending, or the signed-in user's own id.
            if (EnterpriseConstant.STATUS_JOIN_ENTERPRISE.equals(data.getStatus())) {
                if (existingMemberIds != null && existingMemberIds.contains(data.getUserId())) {
                    holder.checkBox.setEnabled(false);
                } else if (pendingMemberIds != null && pendingMemberIds.contains(data.getUserId())) {
                    holder.checkBox.setEnabled(false);
                } else if (AppPreferences2.getUserId().equals(data.getUserId())) {
                    holder.checkBox.setEnabled(false);
                } else {
                    holder.checkBox.setEnabled(true);
                }
                // The checked state is taken from the map, not from the recycled view, so a rebind
                // after a click shows the updated pick.
                if (selectedMembers.containsKey(data.getUserId())) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                if (pendingMemberIds != null && pendingMemberIds.contains(data.getUserId())) {
                    holder.joinStatusView.setVisibility(View.VISIBLE);
                    holder.joinStatusView.setText(R.string.group_title_waiting);
                }
                // This runs after the pending check, so an id found in both lists is labelled as
                // added.
                if (existingMemberIds != null && existingMemberIds.contains(data.getUserId())) {
                    holder.joinStatusView.setVisibility(View.VISIBLE);
                    holder.joinStatusView.setText(R.string.added);
                }
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space, so these rows line up
                // with pickable ones. The tag then shows whether the row has a user id at all.
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.checkBox.setEnabled(false);
                holder.tagView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(data.getUserId())) {
                    holder.tagView.setText(R.string.non_mplus_member);
                } else {
                    holder.tagView.setText(R.string.non_enterprise_member);
                }
            }
        }

        //set name
        holder.nameView.setText(data.getName());

        //set phone number
        if (data.isShowMsisdn()) {
            String countryCode = data.getCountryCode();
            // For "+886" the number gets a leading zero, so "912345678" shows as "0912345678".
            // Other codes show as code, dash, number, so "+81" with "312345678" gives
            // "81-312345678". An empty code shows the bare number.
            if ("+886".equals(countryCode)) {
                String displayNumber = "0"+data.getMsisdn();
                holder.msisdnView.setText(displayNumber);
            } else if (!TextUtils.isEmpty(countryCode)) {
                String cc = countryCode;
                // A code that is just "+" is kept as is, so the result is "+-" followed by the
                // number.
                if(cc.startsWith("+")) {
                    if(cc.length()>1) {
                        cc = cc.substring(1);
                    }
                }
                String displayNumber = cc+ "-"+data.getMsisdn();
                holder.msisdnView.setText(displayNumber);
            } else {
                holder.msisdnView.setText(data.getMsisdn());
            }
            holder.msisdnView.setVisibility(View.VISIBLE);
        } else {
            holder.msisdnView.setVisibility(View.GONE);
        }

        //set email
        if (!TextUtils.isEmpty(data.getEmail())) {
            holder.emailView.setVisibility(View.VISIBLE);
            holder.emailView.setText(data.getEmail());
        } else {
            holder.emailView.setVisibility(View.GONE);
            holder.emailView.setText(null);
        }

        //set department
        if (!TextUtils.isEmpty(data.getDepartment())) {
            holder.departmentView.setVisibility(View.VISIBLE);
            holder.departmentView.setText(data.getDepartment());
        } else {
            holder.departmentView.setVisibility(View.GONE);
            holder.departmentView.setText(null);
        }

        //set extension
        if (!TextUtils.isEmpty(data.getExtension())) {
            holder.extensionView.setVisibility(View.VISIBLE);
            holder.extensionView.setText(data.getExtension());
        } else {
            holder.extensionView.setVisibility(View.GONE);
            holder.extensionView.setText(null);
        }


        // Both click listeners are shared by all rows and read the row's object back from this
        // tag.
        holder.itemLayout.setTag(data);

        if (selectMode == 0) {
            holder.itemLayout.setOnClickListener(memberInfoClickListener);
        } else {
            holder.itemLayout.setOnClickListener(checkBoxClickListener);
        }
    }

    /**
     * The listener sits on the row layout, so the checkbox is found as its child. It does not
     * toggle the box directly; it edits the map and rebinds.
     */
    private View.OnClickListener checkBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox checkBox = v.findViewById(R.id.checkBox);
            if (!checkBox.isEnabled()) {
                return;
            }
            // Counts members already added, pending and picked. For example, if the limit were 10,
            // three existing, two pending and five picked make 10, which blocks a new pick but
            // still allows unpicking.
            int maxMember =0;
            if (existingMemberIds != null) {
                maxMember += existingMemberIds.size();
            }
            if (pendingMemberIds != null) {
                maxMember += pendingMemberIds.size();
            }
            maxMember += selectedMembers.size();

            // This is the state from the last bind, before this click, so true means the click
            // removes the pick.
            boolean isChecked = checkBox.isChecked();
            if (!isChecked && maxMember >= DynamicData.MAX_GROUP_MEMBERS) {
                fragment.showMemberMaxAlertDialog();
                return;
            }
            AddressBookObject data = (AddressBookObject) v.getTag();
            // Rows without a user id cannot be stored, since the map is keyed by user id.
            if (TextUtils.isEmpty(data.getUserId())) {
                return;
            }

            // In single-select mode a new pick clears the map first, so at most one member stays
            // picked.
            if (1 == selectMode) {
                if (isChecked) {
                    selectedMembers.remove(data.getUserId());
                } else {
                    selectedMembers.clear();
                    selectedMembers.put(data.getUserId(), data);
                }
            } else {
                if (isChecked) {
                    selectedMembers.remove(data.getUserId());
                } else {
                    selectedMembers.put(data.getUserId(), data);
                }
            }
            fragment.updateUI();
            // A full rebind is needed because in single-select mode the previously checked row
            // elsewhere in the list must be unchecked too.
            notifyDataSetChanged();
        }
    };

    /**
     * Passes the row's object and the enterprise account to the dialog in a Bundle, and gives the
     * dialog the fragment's API result callback.
     */
    private View.OnClickListener memberInfoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AddressBookObject data = (AddressBookObject) v.getTag();

            MemberInfoDialogFragment dialog = new MemberInfoDialogFragment(fragment.getApiResultCallBack());

            Bundle bundle = new Bundle();
            bundle.putParcelable("bundle_key_address_book", data);
            bundle.putString("bundle_key_enterprise_account", enterpriseAccount);

            FragmentNavigator.showDialogFragment(fragment.getFragmentManager(), dialog, bundle, true);
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_enterprise_addressbook_search, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    /**
     * Looks up each child view once when a row is inflated, so binding does not repeat the
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;

        CheckBox checkBox;

        TextView nameView;

        TextView msisdnView;

        TextView emailView;

        TextView departmentView;

        TextView extensionView;

        TextView tagView;

        TextView joinStatusView;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.itemLayout);
            checkBox = itemView.findViewById(R.id.checkBox);
            nameView = itemView.findViewById(R.id.nameTextView);
            msisdnView = itemView.findViewById(R.id.msidnTextView);
            emailView = itemView.findViewById(R.id.emailTextView);
            departmentView = itemView.findViewById(R.id.departmentTextView);
            extensionView = itemView.findViewById(R.id.extensionTextView);
            tagView = itemView.findViewById(R.id.tagTextView);
            joinStatusView = itemView.findViewById(R.id.joinStatusTextView);
        }

    }

}
