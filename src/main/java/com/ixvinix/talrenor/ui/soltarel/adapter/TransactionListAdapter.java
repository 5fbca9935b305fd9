/*
 * Feeds an ExpandableListView with transactions grouped under string headers. Each group is a
 * header string, and each child is a Transaction drawn as a row with an icon, a counterpart title,
 * a time, an optional group or celebrity line, a colored amount and a status text. The adapter
 * reads only its own copies, groupKeys and childMap, which the constructor fills and setData
 * replaces. setData then calls notifyDataSetChanged, which is overridden to expand every group
 * afterward. A row's content is picked by three things in its Transaction: red envelope or not,
 * payment direction, and whether a group id is present.
 */
package com.ixvinix.talrenor.ui.soltarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.core.content.ContextCompat;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;
import com.ixvinix.talrenor.ui.soltarel.component.Transaction;

import app.chat.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import crypto.StringUtils;

import viewholders.ItemViewHolder;
import viewholders.TextViewHolder;

public class TransactionListAdapter extends BaseExpandableListAdapter {
    public final ExpandableListView listView;
    public final LayoutInflater inflater;
    /**
     * groups and childData keep the caller's objects as given. No method here reads them back;
     * rendering uses groupKeys and childMap.
     */
    public List<String> groups;
    public Map<String, List<Transaction>> childData;
    /**
     * Copy of the group names in display order; the index in this list is the group position.
     */
    public final ArrayList<String> groupKeys; // 分組名稱
    /**
     * Child lists keyed by group name. The map itself is a copy, but the lists inside it are the
     * caller's own list objects.
     */
    public final HashMap<String, List<Transaction>> childMap; //Transaction在各分所裡的List
    public final Activity activity;

    public TransactionListAdapter(Activity activity, ExpandableListView listView, List<String> groups,
                    Map<String, List<Transaction>> childData) {
        this.activity = activity;
        this.listView = listView;
        this.groups = groups;
        this.childData = childData;
        this.groupKeys = new ArrayList<>();
        groupKeys.addAll(groups);
        childMap = new HashMap<>();
        childMap.putAll(childData);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Expands positions 0 to groupKeys.size()-1, so after a refresh the groups do not appear
     * collapsed. Any exception from the list view is ignored.
     */
    public void expandAll() {
        try {
            for (int i = 0; i < groupKeys.size(); i++) {
                listView.expandGroup(i);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group position maps to a name and the name to its list. A name with no entry in
        // childMap has no list to index.
        String key = groupKeys.get(groupPosition);
        return childMap.get(key).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The group position fills the high 32 bits and the child position the low 32 bits, so
        // every child in the list gets its own id.
        return ((long) groupPosition << 32) | (childPosition & 0xFFFFFFFFL);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View itemView, ViewGroup parent) {
        //使用自訂的ViewHolder裝View -> 可有效提高ListView效能！
        ItemViewHolder holder;

        // A null itemView means no recycled row was offered, so the layout is inflated and its
        // views are cached in an ItemViewHolder stored as the tag. A recycled row reuses that
        // holder, so every field below must be written on every call or it keeps the previous
        // row's value.
        if (itemView == null) {
            itemView = inflater.
                            inflate(R.layout.adapter_mplus_pay_transaction_item, null);
            holder = new ItemViewHolder();
            holder.avatar = itemView.findViewById(R.id.image);
            holder.title = itemView.findViewById(R.id.displayTextView);
            holder.subtitle = itemView.findViewById(R.id.dateTextView);
            holder.timestamp = itemView.findViewById(R.id.chatRoomNameTextView);
            holder.price = itemView.findViewById(R.id.amountTextView);
            holder.status = itemView.findViewById(R.id.statusTextView);
            itemView.setTag(holder);
        } else {
            holder = (ItemViewHolder) itemView.getTag();
        }

        Transaction childTransaction = (Transaction) getChild(groupPosition, childPosition);

        if (childTransaction.isRedEnvelope()) { // 紅包
            holder.avatar.setImageResource(R.drawable.img_envlp_details);
        } else { // 妙點通
            holder.avatar.setImageResource(R.drawable.img_pmt_details);
        }

        // 標題: 付款人名 or 收款人名
        String titleStr;
        // A red envelope from a celebrity-prefixed user id always reads as received from the
        // celebrity label, whatever the direction. Otherwise a private envelope (no group id)
        // names the receiver when paying and the sender when receiving. A group envelope being
        // paid uses a fixed multi-recipient title with no name.
        if (childTransaction.isRedEnvelope()) { //紅包收受方資訊
            if (Member.matchesCelebrityPrefix(childTransaction.getCreateUserId())) {
                titleStr = String.format(Locale.TAIWAN, activity.
                                getString(
                                                R.string.red_envelope_receive_from),
                                activity.getString(R.string.celebrityPlus));
            } else {
                if (TextUtils.isEmpty(childTransaction.getGroupId())) {
                    if (SoltaRelConstants.DIRECTION_PAYMENT.equals(childTransaction.getTransferDirection())) {
                        titleStr = String.format(Locale.TAIWAN, activity.
                                        getString(
                                                        R.string.red_envelope_pay_to),
                                        childTransaction.getReceiveNickname());
                    } else {
                        titleStr = String.format(Locale.TAIWAN, activity.
                                        getString(
                                                        R.string.red_envelope_receive_from),
                                        childTransaction.getCreateNickName());
                    }
                } else {
                    if (SoltaRelConstants.DIRECTION_PAYMENT.equals(childTransaction.getTransferDirection())) {
                        titleStr = activity.getString(
                                        R.string.red_envelope_pay_to_multi);
                    } else {
                        titleStr = String.format(Locale.TAIWAN, activity.
                                        getString(
                                                        R.string.red_envelope_receive_from),
                                        childTransaction.getCreateNickName());
                    }
                }
            }
        } else { //妙點通收受方資訊
            // For transfers, a paying row names the receiver. Any direction other than
            // DIRECTION_PAYMENT is treated as a receipt and names the sender.
            if (SoltaRelConstants.DIRECTION_PAYMENT.equals(childTransaction.getTransferDirection())) { // 付款方
                titleStr = String.
                                format(Locale.TAIWAN,
                                                activity.getString(
                                                                R.string.transfer_pay_to),
                                                childTransaction.
                                                                getReceiveNickname());
            } else { // 收款方
                titleStr = String.
                                format(Locale.TAIWAN,
                                                activity.getString(
                                                                R.string.transfer_receive_from),
                                                childTransaction.
                                                                getCreateNickName());
            }
        }
        holder.title.setText(titleStr);

        String dateStr;
        // Paying rows show the display time and all other rows the receive time, both formatted
        // with the same "yyyy/MM/dd HH:mm" pattern.
        if (SoltaRelConstants.DIRECTION_PAYMENT.equals(childTransaction.getTransferDirection())) { // 付款方
            dateStr = StringUtils.formatDate(
                            childTransaction.
                                            getDisplayTime(), "yyyy/MM/dd HH:mm");
        } else { // 收款方
            dateStr = StringUtils.formatDate(
                            childTransaction.
                                            getReceiveTime(), "yyyy/MM/dd HH:mm");
        }

        // 交易時間
        holder.subtitle.setText(dateStr);

        // The view held as timestamp shows a group name or a celebrity nickname, not a time. When
        // there is nothing to show it is hidden and its text cleared, so a recycled row does not
        // keep old text.
        if (SoltaRelConstants.DIRECTION_PAYMENT.equals(childTransaction.getTransferDirection())) { // 付款方
            if (TextUtils.isEmpty(childTransaction.getGroupName())) {
                holder.timestamp.setVisibility(View.GONE);
                holder.timestamp.setText(null);
            } else {
                holder.timestamp.setVisibility(View.VISIBLE);
                holder.timestamp.setText(childTransaction.getGroupName());
            }
        } else { // 收款方: 只有在付款人為名人時，顯示名人資訊
            if (Member.matchesCelebrityPrefix(childTransaction.getCreateUserId())) {
                holder.timestamp.setVisibility(View.VISIBLE);
                holder.timestamp.setText(childTransaction.getCreateNickName());
            } else {
                holder.timestamp.setVisibility(View.GONE);
                holder.timestamp.setText(null);
            }
        }

        // Paid amounts use the red envelope button color and received amounts the primary color.
        if (SoltaRelConstants.DIRECTION_PAYMENT.equals(childTransaction.getTransferDirection())) { // 付款方
            holder.price.setTextColor(ContextCompat.getColor(activity, R.color.red_envelope_yes_btn_nor));
        } else {
            holder.price.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
        String priceS;
        if (SoltaRelConstants.DIRECTION_PAYMENT.equals(childTransaction.getTransferDirection())) { // 付款方
            // Paying rows show amount and receiving rows the received amount. "%,d" under
            // Locale.TAIWAN groups thousands with commas, so 12345 becomes "12,345" before
            // money_with_unit adds the unit.
            priceS = String.format(Locale.TAIWAN, "%,d", childTransaction.getAmount());
        } else {
            priceS = String.format(Locale.TAIWAN, "%,d", childTransaction.getReceiveAmount());
        }

        priceS = String.format(Locale.TAIWAN, activity.getString(
                        R.string.money_with_unit), priceS);
        holder.price.setText(priceS); // 加上金額單位

        // 狀態
        String statusS;
        if (childTransaction.isRedEnvelope()) { //紅包收受方顯示紅包狀態
            if (SoltaRelConstants.DIRECTION_PAYMENT.equals(childTransaction.getTransferDirection())) { // 付款方
                if (TextUtils.isEmpty(childTransaction.getGroupId())) {
                    // For a private envelope being paid, transfer status CREATED wins over any
                    // display status. After that the order is invalided, then expired, and any
                    // other value counts as redeemed.
                    if (SoltaRelConstants.TRANSFER_STATUS_CREATED.equals(childTransaction.getTransferStatus())) {
                        statusS = activity.getString(
                                        R.string.red_envelope_pay_success);
                    } else if (SoltaRelConstants.REDEEM_STATUS_INVALIDED.equals(
                                    childTransaction.getDisplayStatus())) {
                        statusS = activity.getString(
                                        R.string.already_invalided);
                    } else if (SoltaRelConstants.REDEEM_STATUS_EXPIRED.equals(
                                    childTransaction.getDisplayStatus())) {
                        statusS = activity.getString(
                                        R.string.already_expired);
                    } else {
                        statusS = activity.getString(
                                        R.string.already_redeemed);
                    }
                } else {
                    if (SoltaRelConstants.TRANSFER_STATUS_CREATED.equals(childTransaction.getTransferStatus())) {
                        // A group envelope still in CREATED status shows plain success when no one
                        // has received yet. Otherwise it fills the receive count into
                        // red_envelope_receive_count, so 3 receivers puts 3 into that string.
                        if (childTransaction.getReceiveNum() == 0) {
                            statusS = activity.
                                            getString(
                                                            R.string.red_envelope_pay_success);
                        } else {
                            statusS = String.
                                            format(Locale.TAIWAN,
                                                            activity.
                                                                            getString(
                                                                                            R.string.red_envelope_receive_count),
                                                            childTransaction.
                                                                            getReceiveNum());
                        }
                    } else if (SoltaRelConstants.REDEEM_STATUS_INVALIDED.equals(
                                    childTransaction.getDisplayStatus())) {
                        statusS = activity.getString(
                                        R.string.already_invalided);

                    } else if (SoltaRelConstants.REDEEM_STATUS_EXPIRED.equals(
                                    childTransaction.getDisplayStatus())) {
                        statusS = activity.getString(
                                        R.string.already_expired);

                    } else {
                        statusS = activity.getString(
                                        R.string.already_redeemed);
                    }
                }
            } else { // 收款人顯示成功與否
                // The receiving side's result comes from secondReceiveCode. Empty or null means
                // pending, RECEIVE_CODE_SUCCESS means success, and any other code means failure.
                String status = childTransaction.getSecondReceiveCode();
                if (TextUtils.isEmpty(status)) {
                    statusS = activity.getString(
                                    R.string.pending_account);
                } else if (SoltaRelConstants.RECEIVE_CODE_SUCCESS.equals(status)) {
                    statusS = activity.getString(
                                    R.string.success_account);
                } else {
                    statusS = activity.getString(
                                    R.string.failure_account);
                }
            }
        } else { //All status
            if (SoltaRelConstants.DIRECTION_PAYMENT.equals(childTransaction.getTransferDirection())) { // 付款方
                // For a transfer payer, the display status is checked in this order: invalided,
                // expired, payment success, payment failure. Any other value, null included, shows
                // as in progress.
                if (SoltaRelConstants.REDEEM_STATUS_INVALIDED.equals(
                                childTransaction.getDisplayStatus())) {
                    statusS = activity.getString(
                                    R.string.already_invalided);

                } else if (SoltaRelConstants.REDEEM_STATUS_EXPIRED.equals(
                                childTransaction.getDisplayStatus())) {
                    statusS = activity.getString(
                                    R.string.already_expired);

                } else if (SoltaRelConstants.REDEEM_STATUS_PAYMENT_SUCCESS.equals(
                                childTransaction.getDisplayStatus())) { // 狀態-轉帳付款成功
                    statusS = activity.getString(
                                    R.string.transfer_pay_success);
                } else if (SoltaRelConstants.REDEEM_STATUS_PAYMENT_FAILURE.equals(
                                childTransaction.getDisplayStatus())) { // 狀態-轉帳付款失敗
                    statusS = activity.getString(
                                    R.string.transfer_pay_fail);
                } else { // 狀態-轉帳付款中
                    statusS = activity.getString(
                                    R.string.transfer_paying);
                }
            } else { // 收款方
                // Received transfers always show the credited status, whatever else the
                // Transaction holds.
                statusS = activity.getString(
                                R.string.transfer_receive_success); //狀態-已入帳
            }
        }

        holder.status.setText(statusS);

        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Out-of-range positions and group names without a list both count as zero children
        // instead of throwing.
        try {
            String key = groupKeys.get(groupPosition);
            List<Transaction> rows = childMap.get(key);
            if (rows == null) {
                return 0;
            }
            return rows.size();
        } catch (Exception e) {
        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupKeys.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupKeys.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View itemView, ViewGroup parent) {
        TextViewHolder holder;

        // Same holder reuse as child rows: the header label is rewritten from the group name on
        // every call.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.adapter_group_mplus_pay_transaction_list, null);
            holder = new TextViewHolder();
            holder.label = itemView.findViewById(R.id.title);
            itemView.setTag(holder);
        } else {
            holder = (TextViewHolder) itemView.getTag();
        }

        String groupValue = groupKeys.get(groupPosition);
        holder.label.setText(groupValue);

        return itemView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after super so the list view already sees the new group count when groups are
        // expanded.
        expandAll(); // 展開第一層
    }

    public void setData(List<String> groups, Map<String, List<Transaction>> childData) {
        this.groups = groups;
        this.childData = childData;

        // Clearing and refilling the final copies keeps the same collection objects. If the
        // adapter's own groupKeys or childMap were passed in here, clear would empty them before
        // the copy.
        groupKeys.clear();
        childMap.clear();
        groupKeys.addAll(groups);
        childMap.putAll(childData);

        notifyDataSetChanged();
    }
}
