/*
 * Renders a questionnaire chat message received from another member as a list row, and sets
 * attachment thumbnails once their decoding finishes. getView inflates or recycles the row and
 * caches its views in Holder. It runs the shared base-class handlers, then parses msg.text into a
 * QnrObject and shows one of three answer sections chosen by its display value: a reply button
 * ("1"), yes/no buttons ("2") or a list of option buttons ("3"). Each section calls
 * renderAttachments, which builds attachment views and queues thumbnail decode requests on the
 * adapter with this object as callback; onComplete sets the bitmap later. Message ids stored as
 * view tags let a recycled row tell whether its options and attachments were built for the same
 * message.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.QnrPhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.component.vo.QnrAttachObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.QnrObject

import app.chat.Message2
import app.util.AppUtils
import app.util.CommonUtils2

import org.json.JSONArray
import org.json.JSONObject

class QnrFromOther : ViewFromOtherBase(), ChatRoomAdapter.OnImageDecodeCompleteListener {

  /**
   * Extends the shared holder with questionnaire views. The stub fields are set when the row is
   * inflated. The reply, yes/no and option-list fields are filled on a later bind, after their
   * stub has been made visible.
   */
  class Holder : FromOtherHolder() {
    var qnrLayout: LinearLayout? = null
    var titleTextView: TextView? = null
    var titleDivider: View? = null
    var contentTextView: TextView? = null
    var attachLayout: LinearLayout? = null
    var replyLayout: ViewStub? = null
    var trueFalseLayout: ViewStub? = null
    var optionLayout: ViewStub? = null
    var replyButton: Button? = null
    var yesButton: Button? = null
    var noButton: Button? = null
    var optionListLayout: LinearLayout? = null
  }

  override fun isSupportContextMenu(): Boolean = true

  /**
   * Forwarding is not offered for questionnaire rows, though the context menu itself is.
   */
  override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean = false

  /**
   * Runs the base exclusions first, then removes the copy, select, redial, video redial, download,
   * forward, share, quote and recall entries, so the menu opened by a long press on this row shows
   * none of them.
   */
  override fun excludeMenuItem(
    context: Context,
    menu: Menu,
    msg: Message2,
    adapter: ChatRoomAdapter
  ) {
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

  override fun getView(
    context: Context,
    convertView: View?,
    adapter: ChatRoomAdapter,
    msg: Message2,
    position: Int
  ): View {
    val txId = msg.txId
    val view: View
    val holder: Holder
    if (convertView == null) {
      val layoutId = MessageMapping.typeToLayoutId(45)
      view = LayoutInflater.from(context).inflate(layoutId, null)
      holder = Holder()
      // The base initHolder fills the shared FromOtherHolder fields before this class looks up its
      // own views in the same inflated row.
      val fromOtherHolder: FromOtherHolder = holder
      initHolder(view, fromOtherHolder)
      holder.qnrLayout = view.findViewById(R.id.qnrLayout)
      holder.titleTextView = view.findViewById(R.id.titleTextView)
      holder.titleDivider = view.findViewById(R.id.titleDivider)
      holder.contentTextView = view.findViewById(R.id.contentTextView)
      holder.attachLayout = view.findViewById(R.id.attachLayout)
      holder.replyLayout = view.findViewById(R.id.replyLayout)
      holder.trueFalseLayout = view.findViewById(R.id.trueFalseLayout)
      holder.optionLayout = view.findViewById(R.id.optionLayout)
      view.tag = holder
    } else {
      view = convertView
      holder = view.tag as Holder
    }
    // Position and txId are reset on every bind because a recycled holder still carries the
    // previous message's values, and the tag checks for options and attachments compare against
    // holder.txId.
    holder.position = position
    holder.txId = txId
    val fromOtherHolder: FromOtherHolder = holder
    // The base handlers run in this order for every bind: unread marker, time separator,
    // multi-choice state, then sender status and profile.
    handleUnreadLayout(context, adapter, fromOtherHolder, msg, position)
    handleTimeSeparator(context, adapter, fromOtherHolder, msg, position)
    handleMultiChoiceMode(context, adapter, fromOtherHolder, msg, position)
    handleMemberStatusAndProfile(context, adapter, fromOtherHolder, msg, position)
    // The row is highlighted only when the adapter's reachToMsgTxId is set and equals this
    // message's id; every other row gets the normal background back.
    if (adapter.reachToMsgTxId != null && adapter.reachToMsgTxId == holder.txId) {
      holder.qnrLayout?.setBackgroundResource(R.drawable.qnr_layout_highlight_bg)
    } else {
      holder.qnrLayout?.setBackgroundResource(R.drawable.qnr_layout_bg)
    }
    val messageText = msg.text
    // With empty text, none of the questionnaire rendering runs, and only the long-click setup at
    // the end is applied.
    if (!TextUtils.isEmpty(messageText)) {
      val qnrObject = QnrObject.parseQnrObjectFromText(messageText)
      val msgText = qnrObject.msgText
      val display = context.resources.displayMetrics.widthPixels
      // Content and title are capped at 65% of the screen width, e.g. a 1080 px wide display gives
      // 702 px.
      val maxWidth = (display * 0.65).toInt()
      // All three sections are hidden first so that only the one matching display is shown; a
      // display value other than "1", "2" or "3" leaves all of them hidden.
      holder.replyLayout?.visibility = View.GONE
      holder.trueFalseLayout?.visibility = View.GONE
      holder.optionLayout?.visibility = View.GONE
      if ("1" == qnrObject.display) {
        // Making a ViewStub visible inflates it the first time, which is why the button lookup
        // below can find it.
        holder.replyLayout?.visibility = View.VISIBLE
        msgText!!
        // Buttons inside the stubs are looked up in the row's view, new or recycled.
        holder.replyButton = view.findViewById(R.id.replyButton)
        holder.contentTextView?.maxWidth = maxWidth
        holder.contentTextView?.text = msgText
        // The button label shows whether this member already replied. The tag holds only the
        // message id, which is what the adapter's open-reply listener receives.
        if ("1" == qnrObject.isReply) {
          holder.replyButton?.setText(R.string.replied)
        } else {
          holder.replyButton?.setText(R.string.reply)
        }
        holder.replyButton?.tag = holder.txId
        holder.replyButton?.setOnClickListener(adapter.mOpenQnrReplyOnClickListener)
        renderAttachments(context, adapter, holder, qnrObject.attach)
      } else if ("2" == qnrObject.display) {
        holder.trueFalseLayout?.visibility = View.VISIBLE
        msgText!!
        holder.yesButton = view.findViewById(R.id.yesButton)
        holder.noButton = view.findViewById(R.id.noButton)
        holder.contentTextView?.maxWidth = maxWidth
        holder.contentTextView?.text = msgText
        // The buttons are locked only when the member already replied and multiple replies are not
        // accepted. Otherwise each tag is "txId,qnrId,answer", e.g. txId "abc" and qnrId "7" give
        // "abc,7,1" for yes and "abc,7,0" for no.
        if ("1" == qnrObject.isReply && "0" == qnrObject.acceptMultiReply) {
          holder.yesButton?.isEnabled = false
          holder.noButton?.isEnabled = false
        } else {
          holder.yesButton?.isEnabled = true
          holder.noButton?.isEnabled = true
          holder.yesButton?.tag = holder.txId + "," + qnrObject.qnrId + "," + 1
          holder.yesButton?.setOnClickListener(adapter.mReplyQnrAnswerOnClickListener)
          holder.noButton?.tag = holder.txId + "," + qnrObject.qnrId + "," + 0
          holder.noButton?.setOnClickListener(adapter.mReplyQnrAnswerOnClickListener)
        }
        // The stored answer fills the chosen button with the answer background and white text, and
        // resets the other one. An empty answer leaves both buttons' colours as they were.
        if (!TextUtils.isEmpty(qnrObject.qnrAnswer)) {
          if ("1" == qnrObject.qnrAnswer) {
            holder.yesButton?.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.yesButton?.setBackgroundResource(R.drawable.qnr_answer_bg)
            holder.noButton?.setTextColor(
              ContextCompat.getColorStateList(
                context,
                R.color.qnr_item_text_color
              )
            )
            holder.noButton?.background = null
          } else if ("0" == qnrObject.qnrAnswer) {
            holder.yesButton?.setTextColor(
              ContextCompat.getColorStateList(
                context,
                R.color.qnr_item_text_color
              )
            )
            holder.yesButton?.background = null
            holder.noButton?.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.noButton?.setBackgroundResource(R.drawable.qnr_answer_bg)
          }
        }
        renderAttachments(context, adapter, holder, qnrObject.attach)
      } else if ("3" == qnrObject.display) {
        holder.optionLayout?.visibility = View.VISIBLE
        msgText!!
        // The option list is looked up once per holder. It then stays cached on the holder.
        if (holder.optionListLayout == null) {
          holder.optionListLayout = view.findViewById(R.id.optionListLayout)
        }
        holder.contentTextView?.maxWidth = maxWidth
        holder.contentTextView?.text = msgText
        val optAnswer = qnrObject.optAnswer
        // With no options, any option rows left from a previous bind are removed before the
        // attachments are rendered.
        if (TextUtils.isEmpty(optAnswer)) {
          holder.optionListLayout?.removeAllViews()
          renderAttachments(context, adapter, holder, qnrObject.attach)
        } else {
          var optAnswers: Array<String>
          // Options are joined by '+', and trailing empty pieces are dropped, e.g. "Red+Blue+"
          // gives ["Red", "Blue"]; text without '+' becomes a single option.
          if (optAnswer.contains("+", false)) {
            optAnswers =
              optAnswer.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray<String>()
          } else {
            optAnswers = arrayOf(optAnswer)
          }
          val listLayout = holder.optionListLayout
          // Reuse the option rows already built for this message; only refresh their state
          if (listLayout != null && listLayout.childCount == optAnswers.size && holder.txId == listLayout.getTag()) {
            var i = 0
            val childCount = listLayout.childCount
            while (i < childCount) {
              val qnrItemName = AppUtils.urlDecode(optAnswers[i])
              val itemView = listLayout.getChildAt(i)
              val button = itemView?.findViewById<TextView>(R.id.text1)
              // When answering is locked, the tag and listener are cleared as well, so the
              // adapter's item listener cannot fire for this option.
              if ("1" == qnrObject.isReply && "0" == qnrObject.acceptMultiReply) {
                button?.isEnabled = false
                button?.tag = null
                button?.setOnClickListener(null)
              } else {
                // On this reuse path the tag and the answer comparison use the full decoded option
                // text, and the visible text is not touched.
                button?.tag = holder.txId + "," + qnrObject.qnrId + "," + qnrItemName
                button?.setOnClickListener(adapter.onReplyQnrItemClickListener)
                button?.isEnabled = true
              }
              if (!TextUtils.isEmpty(qnrObject.qnrAnswer)) {
                if (qnrItemName == qnrObject.qnrAnswer) {
                  button?.setTextColor(ContextCompat.getColor(context, R.color.white))
                  button?.setBackgroundResource(R.drawable.qnr_answer_bg)
                } else {
                  button?.setTextColor(
                    ContextCompat.getColorStateList(
                      context,
                      R.color.qnr_item_text_color
                    )
                  )
                  button?.background = null
                }
              }
              i++
            }
          } else {
            // Rebuild path: used when the list was built for another message, has a different
            // number of rows, or is missing.
            listLayout?.removeAllViews()
            var i = 0
            val length = optAnswers.size
            while (i < length) {
              val optAns = AppUtils.urlDecode(optAnswers[i])
              val optionView = LayoutInflater.from(context).inflate(
                R.layout.adapter_qnr_option_item,
                null
              )
              val button = optionView.findViewById<TextView>(R.id.text1)!!
              val dividerView = optionView.findViewById<View>(R.id.divider)!!
              var name = optAns
              // Names longer than 50 characters are cut to 50 plus "...", e.g. a 60-character
              // option shows 53 characters. This cut name is also put in the tag and compared with
              // qnrAnswer.
              if (!TextUtils.isEmpty(name) && name.length > 50) {
                name = name.substring(0, 50) + "..."
              }
              button.text = name
              if ("1" == qnrObject.isReply && "0" == qnrObject.acceptMultiReply) {
                button.isEnabled = false
              } else {
                button.tag = holder.txId + "," + qnrObject.qnrId + "," + name
                button.setOnClickListener(adapter.onReplyQnrItemClickListener)
                button.isEnabled = true
              }
              if (!TextUtils.isEmpty(qnrObject.qnrAnswer)) {
                if (name == qnrObject.qnrAnswer) {
                  button.setTextColor(ContextCompat.getColor(context, R.color.white))
                  button.setBackgroundResource(R.drawable.qnr_answer_bg)
                } else {
                  button.setTextColor(
                    ContextCompat.getColorStateList(
                      context,
                      R.color.qnr_item_text_color
                    )
                  )
                  button.background = null
                }
              }
              // The last option hides its divider so no line is drawn below the final row.
              if (i == optAnswers.size - 1) {
                dividerView.visibility = View.GONE
              }
              listLayout?.addView(optionView)
              i++
            }
            // Recording the message id lets the next bind of the same message, with the same
            // option count, take the reuse path above.
            listLayout?.tag = holder.txId
          }
          renderAttachments(context, adapter, holder, qnrObject.attach)
        }
      }
      // A critical value of "10" shows the emergency label on its own colour, which takes
      // precedence over any title. Otherwise a non-empty title is shown on the primary colour. Any
      // other critical value with no title hides the title and divider.
      if (TextUtils.isEmpty(qnrObject.critical) && TextUtils.isEmpty(qnrObject.title)) {
        holder.titleTextView?.visibility = View.GONE
        holder.titleDivider?.visibility = View.GONE
      } else {
        holder.titleTextView?.maxWidth = maxWidth
        holder.titleTextView?.visibility = View.VISIBLE
        holder.titleDivider?.visibility = View.VISIBLE
        if ("10" == qnrObject.critical) {
          holder.titleTextView?.setText(R.string.critical_emergency)
          holder.titleTextView?.setBackgroundColor(
            ContextCompat.getColor(context, R.color.no_bg_color_nor)
          )
        } else if (!TextUtils.isEmpty(qnrObject.title)) {
          holder.titleTextView?.text = qnrObject.title
          holder.titleTextView?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
          holder.titleTextView?.visibility = View.GONE
          holder.titleDivider?.visibility = View.GONE
        }
      }
    }
    // The long-click tag and listener are set on every bind, including rows whose text is empty.
    holder.qnrLayout?.setTag(R.id.tag_long_click_id, txId)
    holder.qnrLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
    return view
  }

  /**
   * attachArray is a JSON array of objects read for url, icon, mime and name. Views are rebuilt
   * only when the layout's tag is empty or names another message, so rebinding the same message
   * keeps the views already built. Each view is tagged with a QnrAttachObject holding the message
   * id and index. Any exception, such as malformed JSON or a non-object entry, is logged and ends
   * the loop, keeping the views added before it.
   */
  fun renderAttachments(
    context: Context,
    adapter: ChatRoomAdapter,
    holder: Holder,
    attachArray: String
  ) {
    try {
      val txId = holder.txId
      val existTxId = if (holder.attachLayout?.tag == null) {
        null
      } else {
        holder.attachLayout?.tag as String
      }
      // Attachments are rebuilt only when the layout was last filled for another message
      if (TextUtils.isEmpty(existTxId) || (existTxId != txId)) {
        holder.attachLayout?.removeAllViews()
        holder.attachLayout?.tag = txId
        // A blank array hides the attachment area; the tag is still updated, so the same message
        // is not rebuilt on the next bind.
        if (!AppUtils.isBlank(attachArray)) {
          val item_array = JSONArray(attachArray)
          val size = item_array.length()
          for (i in 0 until size) {
            val jobjItem = item_array.opt(i) as JSONObject
            val url = jobjItem.optString("url")
            val icon = jobjItem.optString("icon")
            val format = jobjItem.optString("mime")
            val name = jobjItem.optString("name")
            val attachObject = QnrAttachObject(txId, url, icon, format, name, i)
            val attachView =
              LayoutInflater.from(context).inflate(R.layout.view_qnr_attach_item, null)
            attachView.tag = attachObject
            val imageView = attachView.findViewById<ImageView>(R.id.imageView)!!
            val videoPlayIcon = attachView.findViewById<ImageView>(R.id.videoPlayIcon)!!
            val filenameView = attachView.findViewById<TextView>(R.id.filenameView)!!
            // An entry with an empty mime is added with its default look and no click listener.
            if (!TextUtils.isEmpty(format)) {
              // Without an icon the entry is shown as a file: its name is visible, the image is
              // padded, and a click goes to the file listener.
              if (TextUtils.isEmpty(icon)) {
                filenameView.visibility = View.VISIBLE
                filenameView.text = name
                imageView.setPadding(
                  CommonUtils2.dpToPx(context, 5.0f).toInt(),
                  CommonUtils2.dpToPx(context, 10.0f).toInt(),
                  0,
                  CommonUtils2.dpToPx(context, 10.0f).toInt()
                )
                attachView.setOnClickListener(adapter.mQnrFileOnClickListener)
              } else {
                filenameView.visibility = View.GONE
                // The cast needs the image's parent in view_qnr_attach_item to be a
                // RelativeLayout; the image is stretched to fill it for the thumbnail.
                val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                imageView.layoutParams = layoutParams
                // Decoded thumbnails are cached on the adapter under "txId_index", e.g. "abc_2"
                // for the third attachment; a recycled bitmap counts as missing.
                val decodeBitmap = adapter.getPhotoBitmap(txId + "_" + i)
                if (decodeBitmap == null || decodeBitmap.isRecycled) {
                  if (!TextUtils.isEmpty(icon)) {
                    imageView.setImageResource(R.drawable.pic_default)
                    // A placeholder is shown while decoding. The request carries this attachment
                    // view, so onComplete can check that the view still belongs to the same
                    // message.
                    if (!TextUtils.isEmpty(txId) && !TextUtils.isEmpty(icon)) {
                      val request = QnrPhotoDecodeRequest(context, adapter)
                      request.mExtra = txId + "_" + i
                      request.url = icon
                      request.txId = txId
                      request.mCallback = this
                      request.mItemView = attachView
                      adapter.addDecodeRequest(request)
                    }
                  }
                } else {
                  imageView.setImageBitmap(decodeBitmap)
                }
                // A mime starting with "image" opens as a photo. Any other mime shows the play
                // icon and opens as a video.
                if (format.startsWith("image", false)) {
                  attachView.setOnClickListener(adapter.mQnrPhotoOnClickListener)
                } else {
                  videoPlayIcon.visibility = View.VISIBLE
                  attachView.setOnClickListener(adapter.mQnrVideoOnClickListener)
                }
              }
            }
            holder.attachLayout?.addView(attachView)
          }
          holder.attachLayout?.visibility = View.VISIBLE
        } else {
          holder.attachLayout?.visibility = View.GONE
        }
      }
    } catch (ex: Exception) {
      LogUtil.LOGE(TAG, ex.message)
    }
  }

  /**
   * Called by the adapter when a queued thumbnail decode ends. The bitmap is set only when the
   * result is non-null and the view's QnrAttachObject still carries the request's message id, so a
   * view now showing another message keeps its image.
   */
  override fun onComplete(c: Context, adapter: ChatRoomAdapter, req: DecodeRequest<*, Bitmap>) {
    val request = req as QnrPhotoDecodeRequest
    val txId = request.txId
    val itemView = request.mItemView
    val `object` = itemView.tag as QnrAttachObject
    if ((`object`.txid == txId) && (request.result != null)) {
      val imageView = itemView.findViewById<ImageView>(R.id.imageView)!!
      imageView.setImageBitmap(request.result)
    }
  }

  companion object {
    /**
     * Log tag used when attachment rendering fails.
     */
    const val TAG = "QnrFromOther"
  }
}
