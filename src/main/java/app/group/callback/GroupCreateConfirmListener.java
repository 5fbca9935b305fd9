/*
 * Handles the confirm button of the dialog shown after a group is created by choosing the next
 * screen in R.id.fragmentArea of the fragment's parent FragmentManager. With no enterprise id it
 * opens GroupChooseFriendListFragment for the new group. With an enterprise id whose address book
 * is open it opens EnterpriseAddressBookFragment with select option 2. Otherwise it clears the
 * whole back stack and shows FriendListFragment. In both picker cases the member list starts with
 * only the current user's id.
 */
package app.group.callback;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment;
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupChooseFriendListFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment;

import app.util.CommonUtils2;

import java.util.ArrayList;

public final class GroupCreateConfirmListener implements DialogInterface.OnClickListener {

    public final GroupCreateFragment fragment;
    public final String groupId;

    public GroupCreateConfirmListener(GroupCreateFragment fragment, String groupId) {
        this.fragment = fragment;
        this.groupId = groupId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The bundle is filled only on the two picker paths; the friend-list path passes null
        // instead.
        Bundle b = new Bundle();
        GroupCreateFragment fragment = this.fragment;
        String enterpriseId = fragment.enterpriseId;
        // TextUtils.isEmpty treats both null and an empty string as having no enterprise.
        boolean isEmpty = TextUtils.isEmpty(enterpriseId);
        String groupId = this.groupId;
        if (!isEmpty) {
            Context context = fragment.activity;
            String addressBookEnterpriseId = fragment.enterpriseId;
            // The open-address-book flag stored in enterprise preferences for this enterprise
            // decides between the address book picker and the friend list.
            boolean isOpen = EnterprisePreferences.getInstance(context)
                    .isOpenAddressBook(addressBookEnterpriseId);
            if (isOpen) {
                SelectOption option = new SelectOption(2);
                String enterpriseUserId = fragment.enterpriseId;
                b.putString("bundle_key_enterprise_userId", enterpriseUserId);
                b.putString("bundle_key_groupId", groupId);
                b.putParcelable("bundle_key_select_option", option);
                b.putBoolean("bundle_key_need_check_ea_members", true);
                b.putBoolean("bundle_key_is_from_group_create", true);
                // The current user's id is the only initial entry of the member list.
                ArrayList<String> memberList = new ArrayList<>();
                String userId = AppPreferences2.getUserId();
                memberList.add(userId);
                b.putStringArrayList("bundle_key_memberList", memberList);
                FragmentManager manager = fragment.getParentFragmentManager();
                // Only one back stack entry is popped before the replace, while the friend-list
                // path below pops all entries.
                CommonUtils2.popBackStack(manager);
                CommonUtils2.replaceFragmentByClass(manager,
                        EnterpriseAddressBookFragment.class, R.id.fragmentArea, b);
            } else {
                FragmentManager manager = fragment.getParentFragmentManager();
                CommonUtils2.popAllBackStack(manager);
                CommonUtils2.replaceFragmentByClass(manager, FriendListFragment.class,
                        R.id.fragmentArea, null);
            }
        } else {
            ArrayList<String> memberList = new ArrayList<>();
            String userId = AppPreferences2.getUserId();
            memberList.add(userId);
            b.putStringArrayList("BUNDLE_KEY_MEMBER_LIST", memberList);
            b.putString("BUNDLE_KEY_GROUP_ID", groupId);
            b.putBoolean("isFromCreateGroup", true);
            FragmentManager manager = fragment.getParentFragmentManager();
            CommonUtils2.popBackStack(manager);
            CommonUtils2.replaceFragmentByClass(manager, GroupChooseFriendListFragment.class,
                    R.id.fragmentArea, b);
        }
    }
}
