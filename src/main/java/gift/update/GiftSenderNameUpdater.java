/*
 * Refreshes gift box sender names for user ids joined by "@". The ids are first queried through
 * the user info API, and names change only when that call returns 0: each id gets its member's
 * display name, or the account-deleted string when no member is found. Any exception is logged and
 * skips the remaining ids.
 */
package gift.update;

import android.content.Context;
import android.util.Log;

import com.talrenor.R;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper;
import com.ixvinix.talrenor.dbinfo.gift.GiftBox;

import app.account.MemberManager;
import app.chat.Member;

import network.BundleResponseBase;

public abstract class GiftSenderNameUpdater extends BundleResponseBase {
    protected GiftSenderNameUpdater() {
        super(0);
    }

    public static void updateSenderNames(Context context, String senderIds) {
        try {
            long ret = UserInfoApiProcessor.queryMembers(context, senderIds);
            if (0 == ret) {
                // split drops trailing empty parts, so "a@b@" gives a and b, but "a@@b" also
                // yields an empty id.
                for (String id : senderIds.split("@")) {
                    Member member = MemberManager.getInstance().getMemberByUserId2(context, id);
                    if (null != member) {
                        GiftBox.updateSenderNameBySenderId(context, id, member.getDisplayName());
                    } else {
                        // quotes are doubled so both values stay inside their SQL string literals
                        MessagePlusGiftDaoHelper.getInstance(context).execSQL("update GIFT_BOX set SENDER_NAME='" + context.getString(R.string.accountHadDeleted).replace("'", "''") + "' where SENDER_ID='" + id.replace("'", "''") + "'");
                    }
                }
            }
        } catch (Exception e) {
            String s = e.getMessage();
            Log.e("GiftSenderNameUpdater", "Could not update gift sender names", e);
        }
    }
}
