/*
 * Binds a chat-list row for a case-function message sent by another member, and sets which
 * context-menu entries that row offers. getView reuses or inflates the row and keeps its views in
 * Holder through the view tag. It runs the shared base handlers and then clears all per-row state
 * before applying the message. The message text is parsed by CaseFunctionObject.parserMsgText, and
 * the parsed answer picks one of four button states. Only the unanswered state gives the two
 * buttons txId-based tags and the shared caseFunctionOnClickListener.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.component.vo.CaseFunctionObject

import app.chat.Message2

class CaseFunctionFromOther : ViewFromOtherBase() {

    /**
     * View references are looked up once when the row is inflated. findViewById returns null for
     * an absent id, so every later use goes through a safe call.
     */
    class Holder : FromOtherHolder() {
        var caseFunctionLayout: LinearLayout? = null
        var tvMessage: TextView? = null
        var btnSolved: Button? = null
        var btnRealPerson: Button? = null
    }

    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View {
        var view: View? = convertView
        val txId = msg.txId
        val holder: Holder?
        if (view == null) {
            val layoutId = MessageMapping.typeToLayoutId(65)
            view = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            initHolder(view, holder)
            holder.caseFunctionLayout = view.findViewById(R.id.caseFunctionLayout)
            holder.tvMessage = view.findViewById(R.id.tvMessage)
            holder.btnSolved = view.findViewById(R.id.btnSolved)
            holder.btnRealPerson = view.findViewById(R.id.btnRealPerson)
            view.tag = holder
        } else {
            // The cast expects a tag that this method set on an inflated row; any other tag makes
            // it throw.
            holder = view.tag as Holder
        }

        // These are refreshed on every bind because the highlight check below compares
        // holder.txId. A reused holder would otherwise keep the previous message's values.
        holder.position = position
        holder.txId = txId

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)

        // Only the row whose txId equals the adapter's reachToMsgTxId gets the highlight
        // background. Every other row resets to the plain one, so a recycled highlighted row does
        // not keep it.
        if (adapter.reachToMsgTxId != null && adapter.reachToMsgTxId == holder.txId) {
            holder.caseFunctionLayout?.setBackgroundResource(R.drawable.qnr_layout_highlight_bg)
        } else {
            holder.caseFunctionLayout?.setBackgroundResource(R.drawable.qnr_layout_bg)
        }

        // Text is capped at 65% of screen width; for example, 1080 px gives (1080 * 0.65).toInt()
        // = 702 px.
        val widthPixels = context.resources.displayMetrics.widthPixels
        val width = (widthPixels * 0.65).toInt()

        holder.tvMessage?.let { tw ->
            tw.maxWidth = width
        }

        // A recycled row still carries the previous message's colors, backgrounds, text, enabled
        // state, tags and listeners. All of them are cleared to a disabled, unstyled default
        // before the parsed message sets the final state. If parsing returns null, the row stays
        // in this default with empty text.
        holder.btnSolved?.let { btn ->
            btn.setTextColor(ContextCompat.getColorStateList(context, R.color.qnr_item_text_color))
        }
        holder.btnSolved?.background = null

        holder.btnRealPerson?.let { btn ->
            btn.setTextColor(ContextCompat.getColorStateList(context, R.color.qnr_item_text_color))
        }
        holder.btnRealPerson?.background = null

        holder.tvMessage?.text = ""
        holder.btnSolved?.let { btn ->
            btn.isEnabled = false
            btn.tag = null
            btn.setOnClickListener(null)
        }
        holder.btnRealPerson?.let { btn ->
            btn.isEnabled = false
            btn.tag = null
            btn.setOnClickListener(null)
        }

        // The !! makes a null msg.text throw NullPointerException here, before any parsing.
        val text: String = msg.text!!
        var caseFunction = CaseFunctionObject.parserMsgText(text)
        if (caseFunction != null) {
            holder.tvMessage?.let { tw ->
                tw.text = caseFunction.text
            }
            // A non-empty answer disables both buttons for "1" and "0" and highlights one of them.
            // Any other value re-enables both with the expired listener. A null or empty answer
            // leaves the buttons live with the normal listener.
            if (!caseFunction.answer.isNullOrEmpty()) {
                // For "1", btnSolved gets white text on qnr_answer_bg, while btnRealPerson keeps
                // the default style.
                if ("1" == caseFunction.answer) {
                    holder.btnSolved?.let { btn ->
                        btn.isEnabled = false
                    }
                    holder.btnRealPerson?.let { btn ->
                        btn.isEnabled = false
                    }

                    holder.btnSolved?.let { btn ->
                        btn.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                    holder.btnSolved?.let { btn ->
                        btn.setBackgroundResource(R.drawable.qnr_answer_bg)
                    }

                    holder.btnRealPerson?.let { btn ->
                        btn.setTextColor(ContextCompat.getColorStateList(context, R.color.qnr_item_text_color))
                    }
                    holder.btnRealPerson?.background = null
                } else if ("0" == caseFunction.answer) {
                    holder.btnSolved?.let { btn ->
                        btn.isEnabled = false
                    }
                    holder.btnRealPerson?.let { btn ->
                        btn.isEnabled = false
                    }

                    holder.btnRealPerson?.let { btn ->
                        btn.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                    holder.btnRealPerson?.let { btn ->
                        btn.setBackgroundResource(R.drawable.qnr_answer_bg)
                    }
                    holder.btnSolved?.let { btn ->
                        btn.setTextColor(ContextCompat.getColorStateList(context, R.color.qnr_item_text_color))
                    }
                    holder.btnSolved?.background = null
                } else {
                    // Both tags stay null from the reset above, unlike the unanswered branch, and
                    // both buttons share caseFunctionExpiredOnClickListener.
                    holder.btnSolved?.let { btn ->
                        btn.isEnabled = true
                        btn.setOnClickListener(adapter.caseFunctionExpiredOnClickListener)
                    }
                    holder.btnRealPerson?.let { btn ->
                        btn.isEnabled = true
                        btn.setOnClickListener(adapter.caseFunctionExpiredOnClickListener)
                    }
                }
            } else {
                holder.btnSolved?.let { btn ->
                    btn.isEnabled = true
                }
                holder.btnRealPerson?.let { btn ->
                    btn.isEnabled = true
                }

                val textColorStateList: ColorStateList? = holder.btnSolved?.textColors
                // A tag is txId plus "@F" for btnSolved or "@P" for btnRealPerson; for example,
                // txId "abc" gives "abc@F". Both buttons share caseFunctionOnClickListener, so the
                // tag is the only thing that differs between them.
                holder.btnSolved?.let { btn ->
                    btn.tag = "$txId@F"
                }
                holder.btnSolved?.let { btn ->
                    btn.setOnClickListener(adapter.caseFunctionOnClickListener)
                }
                holder.btnRealPerson?.let { btn ->
                    btn.tag = "$txId@P"
                }
                holder.btnRealPerson?.let { btn ->
                    btn.setOnClickListener(adapter.caseFunctionOnClickListener)
                }
            }
        }

        // view is non-null at this point, being either the reused convertView or the newly
        // inflated row.
        return view!!
    }

    /**
     * The long-press context menu is enabled, and excludeMenuItem then trims its entries.
     */
    override fun isSupportContextMenu(): Boolean {
        return true
    }

    /**
     * Forwarding is off for this message type whatever the adapter or message.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }

    override fun excludeMenuItem(
        context: Context,
        menu: Menu,
        msg: Message2,
        adapter: ChatRoomAdapter
    ) {
        // The base exclusions run first. Then the copy, select, redial, download, forward, share,
        // quote and recall entries are removed. removeItem does nothing for an id that is not in
        // the menu.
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
}
