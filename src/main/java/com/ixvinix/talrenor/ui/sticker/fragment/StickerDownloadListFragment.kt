/*
 * Shows the downloadable sticker sets of one category, with a banner pager, category tabs, a
 * search box and a management menu item. onCreate starts a background HandlerThread and a
 * MessageDispatchHandler on its looper, plus a DownloadMessageHandler as uiHandler. onStart starts
 * category loading and sends work to the worker handler. The send methods read the local sticker
 * category table, pack the results into Bundles and post them to uiHandler under codes 1, 2 and 3.
 * The companion methods then fill the list, open a set or show a dialog. onStop drops queued
 * messages and releases the adapters, and onDestroy quits the thread.
 */
package com.ixvinix.talrenor.ui.sticker.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrenor.R
import com.talrenor.databinding.FragmentStickerDownloadListBinding
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.dbinfo.sticker.StickerCategoryTable
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.sticker.adapter.BannerAdapter
import com.ixvinix.talrenor.ui.sticker.adapter.StickerDownloadListAdapter
import com.ixvinix.talrenor.ui.sticker.component.BannerInfo
import com.ixvinix.talrenor.ui.sticker.component.CategoryInfo
import com.ixvinix.talrenor.ui.sticker.component.ItemClickSupport
import com.ixvinix.talrenor.ui.sticker.component.OnStickerDownloadListener
import com.ixvinix.talrenor.ui.sticker.component.StickerSetInfo
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler
import app.chatroom.callback.DialogClickListener
import crypto.StringUtils
import app.broadcast.listener.ChatRoom as DispatchCallback
import app.messaging.InputTextWatcher
import app.messaging.MessageDispatchHandler
import sticker.StickerSet
import app.sticker.history.BannerClickListener
import app.sticker.history.BannerTouchListener
import app.sticker.history.CategoryListTask
import app.sticker.history.DownloadMessageHandler
import app.sticker.history.ManagerMenuListener
import app.sticker.history.SearchDrawableClickListener
import app.sticker.history.StickerCategoryTabListener
import app.sticker.history.StickerDownloadCallback
import app.sticker.history.StickerItemClickListener
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2
import extensions.FragmentArgs
import ui.ViewUtils

class StickerDownloadListFragment : MemoryDumpFragment() {

    /**
     * Used as the CATEGORY_ID filter by buildStickerSetInfos and as the banner lookup key in
     * sendBannerList. sendBannerList reads it with !!, so while it is null that method posts
     * nothing.
     */
    @JvmField var categoryId: String? = null
    @JvmField var userKey: String? = null
    /**
     * The thread and both handlers are created in onCreate and are null before it. The thread is
     * quit in onDestroy.
     */
    @JvmField var workerThread: HandlerThread? = null
    @JvmField var workerHandler: MessageDispatchHandler? = null
    @JvmField var uiHandler: DownloadMessageHandler? = null

    /**
     * showStickers scrolls back to this position after each new data set, so the list keeps its
     * place across reloads.
     */
    @JvmField var scrollPosition: Int = 0

    companion object {
        const val BUNDLE_KEY_SUPPORT_BACK_TO_PREVIOUS = "support_back_to_previous"

        @JvmStatic
        fun showStickers(stickerDownloadListFragment: StickerDownloadListFragment, list: ArrayList<StickerSetInfo>?) {
            if (stickerDownloadListFragment.binding != null) {
                if (stickerDownloadListFragment.stickerAdapter == null) {
                    stickerDownloadListFragment.stickerAdapter = StickerDownloadListAdapter(stickerDownloadListFragment.hostActivity)
                    stickerDownloadListFragment.binding!!.rvStickerList.adapter = stickerDownloadListFragment.stickerAdapter
                }
                stickerDownloadListFragment.layoutManager = LinearLayoutManager(stickerDownloadListFragment.hostActivity)
                stickerDownloadListFragment.binding!!.rvStickerList.layoutManager = stickerDownloadListFragment.layoutManager
                stickerDownloadListFragment.stickerAdapter!!.setData(list)
                stickerDownloadListFragment.stickerAdapter!!.notifyDataSetChanged()
                // The scroll is applied after setData so the saved position refers to the new
                // list.
                if (stickerDownloadListFragment.binding!!.rvStickerList.layoutManager != null) {
                    stickerDownloadListFragment.binding!!.rvStickerList.layoutManager!!.scrollToPosition(stickerDownloadListFragment.scrollPosition)
                }
            }
        }

        @JvmStatic
        fun navigateToStickerDownload(stickerDownloadListFragment: StickerDownloadListFragment, sticker: StickerSet) {
            val args = Bundle()
            args.putString("stickerSetId", sticker.setId)
            if (StringUtils.useNavigation(stickerDownloadListFragment)) {
                val controller = FragmentArgs.findNavControllerOrNull(stickerDownloadListFragment)
                if (controller != null) {
                    controller.navigate(R.id.action_stickerDownloadListFragment_to_stickerDownloadFragment, args)
                }
                return
            }
            val fragment = StickerDownloadFragment()
            val listener = stickerDownloadListFragment.listener
            // A listener set through setListener wins. Otherwise the fragment's own
            // StickerDownloadCallback is handed on.
            fragment.setListenerAndSticker(if (listener == null) stickerDownloadListFragment.defaultListener else listener)
            CommonUtils2.addFragmentWithHide(stickerDownloadListFragment.parentFragmentManager, stickerDownloadListFragment, fragment, R.id.fragmentArea, args, emptyList())
        }

        @JvmStatic
        fun showMessageDialog(stickerDownloadListFragment: StickerDownloadListFragment, message: String?, closeOnConfirm: Boolean) {
            val activity = stickerDownloadListFragment.hostActivity
            if (activity != null && !activity.isFinishing && !stickerDownloadListFragment.isRemoving) {
                val builder = AlertDialog.Builder(stickerDownloadListFragment.hostActivity)
                builder.setTitle(R.string.app_name).setMessage(message).setCancelable(false).setPositiveButton(R.string.confirm, DialogClickListener(2, stickerDownloadListFragment, closeOnConfirm))
                stickerDownloadListFragment.alertDialog = builder.create()
                val currentActivity = stickerDownloadListFragment.hostActivity
                if (currentActivity != null && !currentActivity.isFinishing && !stickerDownloadListFragment.alertDialog!!.isShowing) {
                    stickerDownloadListFragment.alertDialog!!.show()
                }
            }
        }
    }

    /**
     * While false, each onStart starts a new CategoryListTask thread.
     */
    @JvmField var dataLoaded: Boolean = false
    /** Set once the server's category list has been stored; the worker then loads the lists again. */
    @JvmField var isDirty: Boolean = false
    @JvmField var closeAfterMessage: Boolean = false
    @JvmField var listLoaded: Boolean = false
    @JvmField var layoutManager: LinearLayoutManager? = null
    @JvmField var bannerAdapter: BannerAdapter? = null
    @JvmField var stickerAdapter: StickerDownloadListAdapter? = null
    @JvmField var binding: FragmentStickerDownloadListBinding? = null
    /**
     * categoryNames and categoryIds are parallel lists: sendCategoryList pairs them by index and
     * takes its count from categoryIds. So categoryNames needs at least as many entries, or the
     * send is dropped.
     */
    @JvmField val categoryNames = ArrayList<String>()
    @JvmField val categoryIds = ArrayList<String>()
    /**
     * Empty text makes onHiddenChanged ask the worker for a reload (102). Any other text is sent
     * with code 105.
     */
    @JvmField var searchText = ""
    @JvmField var progressDialog: ProgressDialog? = null
    @JvmField var alertDialog: AlertDialog? = null
    /**
     * Dismissed in onDestroy if one was assigned.
     */
    @JvmField var pendingDialog: AlertDialog? = null
    /**
     * Comes from the arguments and defaults to true. When true, onViewCreated adds a back icon.
     * When false, onHiddenChanged binds a DispatchCallback to the search editor.
     */
    @JvmField var supportBackToPrevious = true
    @JvmField var hostActivity: Activity? = null

    /**
     * These listeners are kept as fields so the same instance can be removed later.
     * searchTextWatcher, for one, is detached in onDestroyView.
     */
    @JvmField val defaultListener = StickerDownloadCallback(this)
    @JvmField val dataCallback = BannerClickListener(this, 0)
    @JvmField val searchTextWatcher = InputTextWatcher(this, 8)
    @JvmField val drawableClickListener = SearchDrawableClickListener(this)
    @JvmField val touchListener = BannerTouchListener(this)
    @JvmField val tabSelectedListener = StickerCategoryTabListener(this)
    /**
     * When null, navigateToStickerDownload falls back to defaultListener.
     */
    @JvmField var listener: OnStickerDownloadListener? = null

    /**
     * Only acts while the fragment is added and visible, so the delayed call from onViewCreated
     * does nothing once it is hidden.
     */
    fun hideKeyboard() {
        if (isAdded && !isHidden) {
            ActivityUtils.hideBottomNav(hostActivity)
        }
    }

    fun setListener(onStickerDownloadListener: OnStickerDownloadListener?) {
        listener = onStickerDownloadListener
    }

    /**
     * Returns null for null input and an empty list for an empty one. Otherwise it returns one
     * StickerSetInfo per input set, in input order. Example: sets A and B with one row (A, "x")
     * give A the description "x" and B a null one. If the query fails, every description is null.
     */
    fun buildStickerSetInfos(stickers: ArrayList<StickerSet>?): ArrayList<StickerSetInfo>? {
        var cursor: Cursor? = null
        if (stickers == null) {
            return null
        }
        val pres = PlusResponseHandler.getSecondaryInstance()
        val activity = hostActivity
        val category = categoryId
        val stickerDescription = HashMap<String?, String?>()
        try {
            // Filters by the categoryId field, not by any argument, and by the current language
            // code. Rows with empty TEXT are skipped.
            cursor = MessagePlusLegacyDaoHelper.getInstance(activity).readableDatabase.query(StickerCategoryTable.tableName(), arrayOf("SETID", "TEXT"), "CATEGORY_ID=? and TEXT != '' and LANG = ?", arrayOf(category, PlusResponseHandler.getLanguageCode()), null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val setId = cursor.getString(0)
                    val text = cursor.getString(1)
                    // Only the first matching set takes the row's description
                    for (sticker in stickers) {
                        if (sticker.setId == setId) {
                            // Keyed by set id, so if two rows share a set id the later row's text
                            // wins.
                            stickerDescription[setId] = text
                            break
                        }
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.message
        } finally {
            // Runs on success and on failure, so the cursor is released either way.
            PlusResponseHandler.closeCursor(cursor)
        }

        val stickerSetList = ArrayList<StickerSetInfo>()
        for (i in stickers.indices) {
            // Descriptions are paired with sets by set id. A set without a matching row gets a
            // null description.
            val description = stickerDescription[stickers[i].setId]
            val sticker = StickerSetInfo()
            sticker.data = stickers[i]
            sticker.description = description
            stickerSetList.add(sticker)
        }
        return stickerSetList
    }

    /**
     * Collects the non-empty SETIDs for the given category and current language in cursor order,
     * keeping duplicates. If the query throws, whatever ids were read so far (possibly none) are
     * still passed to loadStickerlistwithsetIDs.
     */
    fun queryStickerSets(categoryId: String?): ArrayList<StickerSet>? {
        val plusresponse = PlusResponseHandler.getSecondaryInstance()
        var cursor: Cursor? = null
        var stickerSets: ArrayList<StickerSet>?
        val setIds = ArrayList<String>()

        try {
            val db = MessagePlusLegacyDaoHelper.getInstance(hostActivity).readableDatabase
            val columns = arrayOf("SETID")
            val selection = "CATEGORY_ID=? and SETID != '' and LANG = ?"
            val selectionArgs = arrayOf(categoryId, PlusResponseHandler.getLanguageCode())
            cursor = db.query(StickerCategoryTable.tableName(), columns, selection, selectionArgs, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    setIds.add(cursor.getString(0))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.message
        } finally {
            PlusResponseHandler.closeCursor(cursor)
        }

        stickerSets = MessagePlusLegacyDaoHelper.getInstance(hostActivity).loadStickerlistwithsetIDs(hostActivity, setIds)
        return stickerSets
    }

    /**
     * Pairs banner image URL i with set id entry i, taking the count from the URL list. Example:
     * two URLs with set ids S1 and S2 give two BannerInfo entries, (url0, S1) and (url1, S2). Any
     * exception, including a null host or category, means no message is posted.
     */
    fun sendBannerList() {
        try {
            val pres = PlusResponseHandler.getSecondaryInstance()
            val activity = hostActivity
            val category = categoryId
            val bannerImageUrls = PlusResponseHandler.getBannerImageUrls(activity!!, category!!)
            val setIdHandler = PlusResponseHandler.getSecondaryInstance()
            val setIdActivity = hostActivity
            val setIdCategory = categoryId
            val categoriesList = PlusResponseHandler.getBannerSetIds(setIdActivity!!, setIdCategory!!)
            val bannerInfoList = ArrayList<BannerInfo>()
            val bannerCount = bannerImageUrls.size
            val setIdCount = categoriesList.size
            for (i in 0 until bannerCount) {
                val bannerImageUrl = bannerImageUrls[i]
                val setIds = categoriesList[i]
                val info = BannerInfo()
                info.path = bannerImageUrl
                info.setId = setIds
                bannerInfoList.add(info)
            }
            // Message.obtain with a handler sets the target, so sendToTarget delivers this to
            // uiHandler under code 1.
            val message = Message.obtain(uiHandler, 1)
            val bundle = Bundle()
            bundle.putSerializable("banner_list", bannerInfoList)
            message.setData(bundle)
            message.sendToTarget()
        } catch (exception: Exception) {
        }
    }

    /**
     * Reads the shared category lists in place and posts them to uiHandler under code 2 as
     * "category_list". Example: ids [c1, c2] and names [N1, N2] give two CategoryInfo entries,
     * (c1, N1) and (c2, N2).
     */
    fun sendCategoryList() {
        val localCategoryNames = categoryNames
        val localCategoryIds = categoryIds
        try {
            val categoryList = ArrayList<CategoryInfo>()
            val categoryCount = localCategoryIds.size
            localCategoryNames.size
            for (i in 0 until categoryCount) {
                val categoryId = localCategoryIds[i]
                val categoryName = localCategoryNames[i]
                val categoryInfo = CategoryInfo()
                categoryInfo.categoryId = categoryId
                categoryInfo.categoryName = categoryName
                categoryList.add(categoryInfo)
            }
            val message = Message.obtain(uiHandler, 2)
            val bundle = Bundle()
            bundle.putSerializable("category_list", categoryList)
            message.setData(bundle)
            message.sendToTarget()
        } catch (exception: Exception) {
        }
    }

    /**
     * Posts code 3 with the list for the current categoryId. The payload is null when the set
     * lookup returns null, and showStickers accepts that.
     */
    fun sendStickerSetData() {
        try {
            val stickerSetDataList = buildStickerSetInfos(queryStickerSets(this.categoryId))
            val message = Message.obtain(uiHandler, 3)
            val bundle = Bundle()
            bundle.putSerializable("sticker_set_data", stickerSetDataList)
            message.setData(bundle)
            message.sendToTarget()
        } catch (exception: Exception) {
        }
    }

    override fun onAttach(context: Context) {
        LogUtil.log("StickerDownloadListFragment", "onAttach")
        super.onAttach(context)
        // A Context that is not an Activity makes this cast throw. hostActivity is used for every
        // database, dialog and adapter call.
        hostActivity = context as Activity
    }

    /**
     * The thread and handlers are set up here, before onStart and onHiddenChanged post to
     * workerHandler, which they reach with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log("StickerDownloadListFragment", " onCreate")
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            supportBackToPrevious = args.getBoolean(BUNDLE_KEY_SUPPORT_BACK_TO_PREVIOUS, true)
        }
        uiHandler = DownloadMessageHandler(this)
        userKey = AppPreferences.getDpiName(false)
        workerThread = HandlerThread("sticker_list_worker")
        workerThread!!.start()
        workerHandler = MessageDispatchHandler(this, workerThread!!.looper, 6)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentStickerDownloadListBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.log("StickerDownloadListFragment", " onDestroy")
        super.onDestroy()
        // HandlerThread.quit ends the looper without processing the messages still queued.
        workerThread?.quit()
        if (pendingDialog != null) {
            pendingDialog!!.dismiss()
        }
    }

    /**
     * The watcher is removed while binding still exists. Nulling binding afterwards turns
     * showStickers into a no-op until a new view is created.
     */
    override fun onDestroyView() {
        LogUtil.log("StickerDownloadListFragment", " onDestroyView")
        super.onDestroyView()
        layoutManager = null
        binding!!.searchEditor.removeTextChangedListener(searchTextWatcher)
        binding = null
    }

    override fun onDetach() {
        LogUtil.log("StickerDownloadListFragment", " onDetach")
        super.onDetach()
    }

    /**
     * Hiding unbinds the editor callback. Showing again (while added) rebinds it when back
     * navigation is off, then refreshes the list or reruns the search from searchText.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log("StickerDownloadListFragment", " onHiddenChanged " + hidden)
        super.onHiddenChanged(hidden)
        if (hidden) {
            ViewUtils.bindCallback(binding!!.searchEditor, null)
            return
        } else if (isAdded) {
            if (!supportBackToPrevious) {
                ViewUtils.bindCallback(binding!!.searchEditor, DispatchCallback(this, 22))
            }
            hideKeyboard()
            // Without search text the worker reloads the list, otherwise it searches
            if (TextUtils.isEmpty(searchText)) {
                workerHandler!!.obtainMessage(102).sendToTarget()
                return
            } else {
                workerHandler!!.obtainMessage(105, searchText).sendToTarget()
                return
            }
        } else {
            return
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * If AppUtils.waitUntilAppVisible returns false, only code 5 goes to uiHandler and no loading
     * starts. Otherwise the category thread starts unless data is loaded, and hideKeyboard runs in
     * every case.
     */
    override fun onStart() {
        super.onStart()

        if (!AppUtils.waitUntilAppVisible(hostActivity)) {
            uiHandler!!.sendEmptyMessage(5)
        } else {
            if (!dataLoaded) {
                Thread(CategoryListTask(this, 0)).start()
            }
            // This compares the stored resource time with the default by content.
            if (AppPreferences.getResourceTime() == ServerUrls.defaultResourceTime) {
                try {
                    if (DynamicData.isParsingResourceXML) {
                        uiHandler!!.post(CategoryListTask(this, 1))
                    }
                } catch (exception: Exception) {
                }

                if (DynamicData.isParsingResourceXML) {
                    // The progress dialog is built once and reused on later starts. onStop
                    // dismisses it if it is showing.
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog(hostActivity)
                        progressDialog!!.setMessage(hostActivity!!.getString(R.string.downloadingResources))
                        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                        progressDialog!!.setProgress(100)
                        progressDialog!!.setIndeterminate(true)
                        progressDialog!!.setCancelable(true)
                    }
                    progressDialog!!.show()
                } else {
                    workerHandler!!.sendMessage(workerHandler!!.obtainMessage(103, 15, 0))
                }
            } else {
                workerHandler!!.sendMessage(workerHandler!!.obtainMessage(103, 15, 0))
            }
        }

        hideKeyboard()
    }

    /**
     * The dialogs are dismissed so they don't outlive the visible fragment.
     * removeCallbacksAndMessages(null) drops every queued message and runnable on both handlers,
     * so results queued before the stop are not delivered.
     */
    override fun onStop() {
        super.onStop()
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        uiHandler?.removeCallbacksAndMessages(null)
        workerHandler?.removeCallbacksAndMessages(null)
        // The adapters are released and nulled, so the next showStickers builds a fresh sticker
        // adapter.
        if (bannerAdapter != null) {
            bannerAdapter!!.release()
            bannerAdapter = null
        }
        if (stickerAdapter != null) {
            stickerAdapter!!.release()
            stickerAdapter = null
        }
    }

    /**
     * Wires touch, tab, item-click, search-icon and text listeners to the views. hideKeyboard is
     * posted 100 ms later on the decor view. The tool_bar view must exist, because it is read with
     * !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("StickerDownloadListFragment", " onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        StringUtils.setupFragment(this)
        binding!!.bannerPager.setOnTouchListener(touchListener)
        binding!!.tabLayout.addOnTabSelectedListener(tabSelectedListener)
        val clickSupport = ItemClickSupport.addTo(binding!!.rvStickerList)
        clickSupport.setOnItemClickListener(StickerItemClickListener(this))
        binding!!.searchEditor.setDrawableClickListener(drawableClickListener)
        binding!!.searchEditor.addTextChangedListener(searchTextWatcher)
        hostActivity!!.window.decorView.postDelayed(Runnable { hideKeyboard() }, 100L)
        val toolbar = view.findViewById<Toolbar>(R.id.tool_bar)!!
        ViewUtils.configureRoot(binding!!.root, false)

        if (supportBackToPrevious) {
            toolbar.setNavigationIcon(R.drawable.btn_back)
            toolbar.setNavigationOnClickListener(BannerClickListener(this, 1))
            ViewUtils.configureList(binding!!.rvStickerList)
        }

        // The management item is added on every view creation, whatever supportBackToPrevious is,
        // and is always shown as an action.
        val manageItem = toolbar.menu.add(getString(R.string.management))
        manageItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        manageItem.setOnMenuItemClickListener(ManagerMenuListener(this))
    }
}
