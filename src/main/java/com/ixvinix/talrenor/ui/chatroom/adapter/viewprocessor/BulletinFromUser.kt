/*
 * Renders a bulletin sent by the user as one chat room row, following the same steps as
 * BulletinFromOther with user-side differences. The Holder extends the user base holder, and the
 * shared steps end with handleMessageStatus instead of the member profile step. The width cap is
 * 65 percent and the background is fromMeBackground. Rows are recycled through the Holder stored
 * as the view tag.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.component.vo.BulletinObject

class BulletinFromUser : ViewFromUserBase() {

    /**
     * Holds the bulletin container and text views looked up once at inflation; later calls reach
     * them only through the row tag.
     */
    class Holder : ViewFromUserBase.FromUserHolder() {
        var bulletinLayout: LinearLayout? = null
        var tvTitle: TextView? = null
        var tvContent: TextView? = null
    }

    /**
     * Same nine removals as for bulletins from others, applied after the base rules, so the user's
     * own bulletin also loses recall and forward.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_recall)
    }

    override fun isSupportContextMenu(): Boolean {
        return true
    }

    /**
     * Always false, in line with menu_forward being removed.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int): View {
        val txId = msg.txId
        val holder: Holder
        var resultView: View

        // A recycled row is taken as it is and its tag cast to this Holder, so convertView must
        // come from this getView.
        if (convertView == null) {
            // view type of a bulletin message sent by the user
            val layoutId = MessageMapping.typeToLayoutId(25)
            resultView = LayoutInflater.from(context).inflate(layoutId, null)

            holder = Holder()
            initHolder(resultView, holder)
            holder.bulletinLayout = resultView.findViewById(R.id.bulletinLayout)
            holder.tvTitle = resultView.findViewById(R.id.tvTitle)
            holder.tvContent = resultView.findViewById(R.id.tvContent)

            resultView.tag = holder
        } else {
            resultView = convertView
            holder = convertView.tag as Holder
        }

        holder.position = position
        holder.txId = txId

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleMessageStatus(context, adapter, holder, msg, position)

        // 65 percent of the screen width, e.g. a 1080 px screen gives (1080 * 0.65).toInt() = 702
        // px for the title and content.
        val maxWidth = (context.getResources().getDisplayMetrics().widthPixels * 0.65).toInt()
        holder.tvTitle?.maxWidth = maxWidth
        holder.tvContent?.maxWidth = maxWidth
        // msg.text must be non-null, because !! throws; unparsable text yields null and takes the
        // else branch.
        val text = msg.text!!
        val bulletinObject = BulletinObject.parserMsgText(text)
        // When the text does not parse, title, content, listeners and tags are cleared so a
        // recycled row shows nothing from the message it last showed.
        if (bulletinObject != null) {
            var title: String? = null
            var content: String? = null

            // When content is present, the title and content come from the bulletin; when content
            // is empty, the action is shown, with "add" or "edit" localized and other values raw.
            if (TextUtils.isEmpty(bulletinObject.content)) {
                //action add/edit
                val action = bulletinObject.action
                content = action
                if ("add" == action) {
                    content = context.getString(R.string.bulletin_chat_post)
                } else if ("edit" == action) {
                    content = context.getString(R.string.bulletin_chat_edit)
                }
            } else {
                title = bulletinObject.title
                content = bulletinObject.content
            }


            // E.g. the title "Rules" with some content shows the title and one line of content; no
            // title allows two lines.
            if (TextUtils.isEmpty(title)) {
                holder.tvTitle?.visibility = View.GONE
                holder.tvTitle?.text = null
                holder.tvContent?.isSingleLine = false
                holder.tvContent?.maxLines = 2
            } else {
                holder.tvTitle?.visibility = View.VISIBLE
                holder.tvTitle?.text = title
                holder.tvContent?.isSingleLine = true
                holder.tvContent?.maxLines = 1
            }

            holder.tvContent?.text = content

            holder.bulletinLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
            holder.bulletinLayout?.setOnClickListener(adapter.mBulletinMsgOnClickListener)
            holder.bulletinLayout?.tag = bulletinObject
            holder.bulletinLayout?.setTag(R.id.tag_long_click_id, txId)
        } else {
            holder.tvTitle?.visibility = View.GONE
            holder.tvTitle?.text = null
            holder.tvContent?.text = null
            holder.bulletinLayout?.setOnLongClickListener(null)
            holder.bulletinLayout?.setOnClickListener(null)
            holder.bulletinLayout?.tag = null
            holder.bulletinLayout?.setTag(R.id.tag_long_click_id, null)
        }

        // Runs after both branches, so every call reapplies the adapter's current fromMeBackground
        // and fontSize.
        holder.bulletinLayout?.setBackgroundResource(adapter.fromMeBackground)
        holder.tvTitle?.textSize = adapter.fontSize
        holder.tvContent?.textSize = adapter.fontSize

        if (convertView != null) {
            resultView.tag = holder
        }
        return resultView
    }
}
