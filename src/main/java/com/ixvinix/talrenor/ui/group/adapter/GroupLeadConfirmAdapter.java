/*
 * Lists members who are waiting for a group leader's approval, and each row offers confirm and
 * deny buttons. Both buttons share one GroupApi, and each click installs its own callback before
 * calling it, so the latest click decides where results go. A confirmed member stays in the list
 * and shows as joined, while a denied member is removed. Either success sends message 2, which
 * hides the progress dialog and refreshes. Errors arrive as message 3 and show a toast. Every
 * refresh also rewrites the header with the number still waiting, and release stops the image
 * loader and drops pending messages.
 */
package com.ixvinix.talrenor.ui.group.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.api.GroupApi;
import com.ixvinix.talrenor.api.JsonApiCallback;
import app.chat.Member;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.image.AsyncImageLoader;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class GroupLeadConfirmAdapter extends BaseAdapter {

    /**
     * postBackBitmap stores the user id in its bundle under this key.
     */
    public static final String BUNDLE_KEY_USERID = "userId";

    private Context context;
    private ArrayList<Member> members;
    private GroupObject groupObject;
    private LayoutInflater inflater;
    private TextView headerView;
    /**
     * Holds the user ids confirmed while this adapter lives. They decide which rows show the
     * joined label and are left out of the waiting count.
     */
    private ArrayList<String> confirmedIds;
    private GroupApi api;
    private ProgressDialog progressDialog;
    private ConfirmHandler handler;
    private AsyncImageLoader<MemberViewHolder> imageLoader;

    /**
     * Confirming calls the API and records the id locally once it succeeds; the member stays in
     * the list and its row switches to the joined label on the next refresh.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each button's tag holds the member of the row it was last bound to.
            final Member f = (Member) v.getTag();
            setLoading(View.VISIBLE);
            // This replaces whatever callback the shared api held, including the default one set
            // in the constructor.
            api.setCallback(new JsonApiCallback() {

                @Override
                public void onSuccess(String apiName, JSONObject jsonObj) {
                    confirmedIds.add(f.getUserId());
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onError(String errorMsg) {
                    // Errors go through the default callback, which sends the text as message 3 so
                    // it appears in the toast.
                    callback.onError(errorMsg);
                }
            });
            api.confirmMember(groupObject.getGroupId(), f.getUserId());
        }
    };

    private View.OnClickListener denyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Member f = (Member) v.getTag();
            setLoading(View.VISIBLE);
            api.setCallback(new JsonApiCallback() {

                @Override
                public void onSuccess(String apiName, JSONObject jsonObj) {
                    // A denied member leaves the list entirely, so its row disappears on the
                    // refresh.
                    members.remove(f);
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onError(String errorMsg) {
                    // This error message carries no text, so the handler shows its fallback
                    // message.
                    handler.sendEmptyMessage(3);
                }
            });
            api.denyMember(groupObject.getGroupId(), f.getUserId(), true);
        }
    };

    /**
     * This is the default api callback. Success refreshes the list, and an error sends its text as
     * message 3.
     */
    private JsonApiCallback callback = new JsonApiCallback() {

        @Override
        public void onError(String errorMessage) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = errorMessage;
            handler.sendMessage(msg);
        }

        @Override
        public void onSuccess(String apiName, JSONObject data) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    };

    public GroupLeadConfirmAdapter(Context context,
        ArrayList<Member> members, GroupObject groupObject, TextView header) {

        this.context = context;
        this.groupObject = groupObject;
        this.headerView = header;
        this.members = members;
        inflater = LayoutInflater.from(context);
        confirmedIds = new ArrayList<>();
        api = new GroupApi(context);
        api.setCallback(callback);

        handler = new ConfirmHandler(this);
        // compareViewHolder lets the loader set an image only if the holder still belongs to that
        // user id when loading finishes.
        imageLoader = new AsyncImageLoader<MemberViewHolder>(context) {

            @Override
            public boolean compareViewHolder(String userId, MemberViewHolder
                holder) {
                return userId.equals(holder.userId);
            }

            @Override
            public ImageView getImageView(MemberViewHolder holder) {
                return holder.photo;
            }
        };
        imageLoader.start();
    }

    /**
     * VISIBLE opens a new cancelable, indeterminate progress dialog, and any other value dismisses
     * the current one if it is showing. Failures are logged rather than thrown.
     */
    private void setLoading(int visibility) {
        try {
            if (visibility == View.VISIBLE) {
                progressDialog = ProgressDialog.show(context,
                    null, context.getString(R.string.loading), true);
                progressDialog.setCancelable(true);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView2 = convertView;
        MemberViewHolder holder = null;
        if (convertView == null) {
            convertView2 = inflater.inflate(R.layout.adapter_group_leader_audit, null);
            holder = new MemberViewHolder();
            holder.photo = convertView2.findViewById(R.id.group_member_img);
            holder.title = convertView2.findViewById(R.id.group_member_title);
            holder.confirmButton = convertView2.findViewById(R.id.group_lead_confirm);
            holder.denyButton = convertView2.findViewById(R.id.group_lead_deny);
            holder.joinedLabel = convertView2.findViewById(R.id.tvAlreadyJoined);
            convertView2.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        // A null entry leaves the row's views as they were.
        Member friend = members.get(position);
        if (friend != null) {
            holder.confirmButton.setTag(friend);
            holder.confirmButton.setOnClickListener(confirmListener);
            holder.denyButton.setTag(friend);
            holder.denyButton.setOnClickListener(denyListener);

            // If the group has an enterprise account, the title uses the member's display name for
            // that account; otherwise it uses the plain name.
            if (TextUtils.isEmpty(groupObject.getEnterpriseAccount())) {
                holder.title.setText(friend.getName());
            } else {
                holder.title.setText(friend.getDisplayName(groupObject.getEnterpriseAccount()));
            }
            imageLoader.addTask(friend, holder);

            // Confirmed rows hide both buttons and show the joined label. The title is anchored
            // left of whichever control is visible on the right, so the text does not run under
            // it.
            if (confirmedIds.contains(friend.getUserId())) {
                holder.confirmButton.setVisibility(View.GONE);
                holder.denyButton.setVisibility(View.GONE);
                holder.joinedLabel.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
                params.addRule(RelativeLayout.LEFT_OF, R.id.tvAlreadyJoined);
                holder.title.setLayoutParams(params);
            } else {
                holder.confirmButton.setVisibility(View.VISIBLE);
                holder.denyButton.setVisibility(View.VISIBLE);
                holder.joinedLabel.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
                params.addRule(RelativeLayout.LEFT_OF, R.id.group_lead_deny);
                holder.title.setLayoutParams(params);
            }

            // Lets the image loader tell whether this holder has since been rebound to another
            // member.
            holder.userId = friend.getUserId();
        }
        return convertView2;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The header shows the waiting count. With five members of whom two are confirmed, it
        // reads the header text followed by (3). Null entries are not counted.
        if (headerView != null) {
            int waiting = 0;
            for (Member m : members) {
                if (m != null && !confirmedIds.contains(m.getUserId())) {
                    waiting++;
                }
            }
            String header = context.getString(R.string.group_confirm_header)
                + "(" + waiting + ")";
            headerView.setText(header);
        }
    }

    public void postBackBitmap(Member friend,
        Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_USERID, friend.getUserId());
        Message msg = Message.obtain();
        // 1: a decoded head shot is ready
        msg.what = 1;
        msg.setData(bundle);
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

    /**
     * Stops the image loader and removes queued result messages.
     */
    public void release() {
        if (imageLoader != null) {
            imageLoader.release();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds the adapter weakly so pending API results do not keep it alive; messages that arrive
     * after it is gone are dropped.
     */
    private static class ConfirmHandler extends Handler {

        private WeakReference<GroupLeadConfirmAdapter> adapterRef;

        ConfirmHandler(GroupLeadConfirmAdapter adapter) {
            adapterRef = new WeakReference<GroupLeadConfirmAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupLeadConfirmAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            switch (msg.what) {
                case 2:
                    adapter.setLoading(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;

                case 3:
                    // Failures in the cast or the toast are logged, so a malformed message does
                    // not break message handling.
                    try {
                        String errorMessage = (String) msg.obj;
                        adapter.setLoading(View.GONE);
                        // Empty or missing error text is replaced by a fixed fallback message.
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "抱歉!系統出錯!";
                        }
                        Toast.makeText(adapter.context, errorMessage,
                            Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                    break;

                // Any other code, including the 1 sent by postBackBitmap, is ignored.
                default:
                    break;
            }
        }
    }

    /**
     * userId records which member the row currently shows, for the image loader's holder check.
     */
    static class MemberViewHolder {

        RoundedImageView photo;
        TextView title;
        Button confirmButton;
        Button denyButton;
        TextView joinedLabel;
        String userId;
    }

}
