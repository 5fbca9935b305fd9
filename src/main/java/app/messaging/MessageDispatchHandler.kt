package app.messaging

import android.os.Handler
import android.os.Looper
import android.os.Bundle
import android.os.Message
import android.view.View
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.ui.keypad.KeyPadWindow
import com.ixvinix.talrenor.ui.chatroom.component.StickerAnimationController
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import sticker.StickerItem
import sticker.StickerSet
import com.ixvinix.talrenor.dbinfo.sticker.StickerCategoryTable
import com.ixvinix.talrenor.ui.sticker.component.StickerSetInfo
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler
import com.talrenor.MQTTService
import app.pay.PayWorker
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionDetailFragment
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionListFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountManagementFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankAccountEditFragment

/**
 * The handler of a worker thread; kind says whose messages it runs. Kind 3 runs MQTTService's
 * connection, whose actions arrive as messages 0 to 6 (MqttHandler sends 6 when the connection is
 * lost); kind 6 the sticker store list's loading and search; kinds 7 to 10 the pay screens' server
 * calls (PayWorker).
 */
class MessageDispatchHandler(@JvmField val target: Any, looper: Looper, @JvmField val kind: Int) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        when (kind) {
            // the key pad's worker (KeyPadWindow)
            1 -> handleKeyPad(target as KeyPadWindow, msg)
            // an animated sticker's frame decoder (StickerAnimationController)
            2 -> decodeStickerFrame(target as StickerAnimationController, msg)
            3 -> handleMqtt(target as MQTTService, msg.what)
            6 -> handleStickerList(target as StickerDownloadListFragment, msg)
            // the pay screens' workers (PayWorker)
            7 -> PayWorker.transactionDetail(target as TransactionDetailFragment, msg.what)
            8 -> PayWorker.transactionList(target as TransactionListFragment, msg.what)
            9 -> PayWorker.accountManagement(target as AccountManagementFragment, msg)
            10 -> PayWorker.bankAccountEdit(target as BankAccountEditFragment, msg)
        }
    }

    /**
     * An animated sticker's frames (kind 2): message 2 decodes frame arg1 (taken from the cache when
     * it is there) and hands it to the controller's frame handler (what 0), which shows it and asks
     * for the next; nothing is posted once playback has stopped.
     */
    private fun decodeStickerFrame(controller: StickerAnimationController, msg: Message) {
        if (msg.what != 2 || !controller.running) return
        val index = msg.arg1
        val frames = controller.frames ?: return
        if (index >= frames.size) return
        val cached = synchronized(controller) { controller.bitmapCache.get(index) as Bitmap? }
        val bitmap = cached?.takeIf { !it.isRecycled }
            ?: BitmapFactory.decodeFile((frames[index] as StickerItem).fileAbsName, controller.decodeOptions)
        controller.frameHandler?.obtainMessage(0, index, 0, bitmap)?.sendToTarget()
    }

    /**
     * The key pad's worker (kind 1): 0 loads the tabs, the sticker sets of the pad's mode
     * ("OnlySticker": emoticons and the user's sticker sets), and hands them to the pad (message 1);
     * 2 loads the contents of the chosen set (refreshContent, message 3); 5 marks the sent sticker
     * as just used, so it leads the set's recently used row.
     */
    private fun handleKeyPad(window: KeyPadWindow, msg: Message) {
        val context = window.context ?: return
        when (msg.what) {
            0 -> Message.obtain(window.handler, 1,
                MessagePlusLegacyDaoHelper.getInstance(context).loadContentMetalist(window.mode, "KeyPadWindow")).sendToTarget()
            2 -> KeyPadWindow.refreshContent(window, msg.obj as StickerSet)
            5 -> (msg.obj as StickerItem?)?.let {
                MessagePlusLegacyDaoHelper.getInstance(context)
                    .updateContentUsedTime(context, System.currentTimeMillis().toString(), it.text, it.id, it.type)
            }
        }
    }

    /**
     * The sticker store list's worker (kind 6): 101 and 103 load the categories, banners and sets
     * of the chosen category, 102 that category's sets again, 104 waits for the server's category
     * list and then loads everything, 105 searches the sets of every category by name.
     */
    private fun handleStickerList(fragment: StickerDownloadListFragment, msg: Message) {
        when (msg.what) {
            101, 103 -> loadStickerLists(fragment)
            102 -> fragment.sendStickerSetData()
            104 -> if (fragment.isDirty) {
                fragment.isDirty = false
                loadStickerLists(fragment)
            } else if (!fragment.dataLoaded) {
                sendEmptyMessageDelayed(104, 300L)
            }
            105 -> searchStickerSets(fragment, (msg.obj as String?)?.trim() ?: "")
        }
    }

    private fun loadStickerLists(fragment: StickerDownloadListFragment) {
        val context = fragment.hostActivity ?: return
        val lists = PlusResponseHandler.getCategoryLists(context)
        fragment.categoryIds.clear()
        fragment.categoryIds.addAll(lists[0])
        fragment.categoryNames.clear()
        fragment.categoryNames.addAll(lists[1])
        // The first category is shown until the user picks another one.
        if (fragment.categoryId == null || !fragment.categoryIds.contains(fragment.categoryId)) {
            fragment.categoryId = fragment.categoryIds.firstOrNull()
        }
        fragment.sendCategoryList()
        fragment.sendBannerList()
        fragment.sendStickerSetData()
    }

    private fun searchStickerSets(fragment: StickerDownloadListFragment, text: String) {
        val context = fragment.hostActivity ?: return
        // No text: the banner and tabs come back and the list reloads (the UI asks for 102).
        if (text.isEmpty()) {
            Message.obtain(fragment.uiHandler, 9, View.VISIBLE, 0).sendToTarget()
            return
        }
        val setIds = ArrayList<String>()
        MessagePlusLegacyDaoHelper.getInstance(context).readableDatabase.query(true, StickerCategoryTable.tableName(), arrayOf("SETID"),
            "SETID != '' and LANG = ?", arrayOf(PlusResponseHandler.getLanguageCode()), null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                setIds.add(cursor.getString(0))
            }
        }
        val found = ArrayList<StickerSetInfo>()
        for (set in MessagePlusLegacyDaoHelper.getInstance(context).loadStickerlistwithsetIDs(context, setIds)) {
            if (set.name != null && set.name.contains(text, ignoreCase = true)) {
                found.add(StickerSetInfo().also { it.data = set })
            }
        }
        val message = Message.obtain(fragment.uiHandler, 9, View.GONE, 0)
        message.data = Bundle().also { it.putSerializable("sticker_set_data", found) }
        message.sendToTarget()
    }

    private fun handleMqtt(service: MQTTService, what: Int) {
        when (what) {
            // start, network back, device booted, connection lost: (re)connect
            0, 2, 4, 6 -> service.connect()
            // the push topic changed: subscribe anew
            1 -> {
                service.disconnect()
                service.connect()
            }
            3 -> service.disconnect()
            // the app leaves push over MQTT: the server is released and the service stops
            5 -> service.shutdown(true)
        }
    }
}
