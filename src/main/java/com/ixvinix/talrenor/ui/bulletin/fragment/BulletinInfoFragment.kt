/*
 * Shows one bulletin in detail: the poster's headshot and name, the title, the content, the post
 * and update times, the attachments, and the delete and edit buttons. onViewCreated starts
 * coroutines that collect the view model's flows, then requests the bulletin. Each BulletinState
 * the view model emits is handled in onBulletinStateChanged, which fills the fields that later
 * states rely on. A typical sequence is MetaLoaded, which reloads; LoadBulletinSuccess, which runs
 * the remote query once; QuerySuccess, which reloads and loads attachments; and finally
 * LoadAttachmentSuccess. Tapping an attachment starts a download, and downloadAttachmentSuccess
 * then opens the file.
 */
package com.ixvinix.talrenor.ui.bulletin.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import extensions.FragmentArgs
import app.bulletin.AttachmentType
import app.bulletin.Bulletin
import app.chat.Member
import com.talrenor.R
import com.talrenor.databinding.FragmentBulletinInfoBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.bulletin.adapter.AttachmentListAdapter
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinInfoFragmentViewModel
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinInfoFragmentViewModel.BulletinState
import com.ixvinix.talrenor.ui.chatroom.component.ChatTransformationMethod
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.meet.component.MeetLinkHelper
import app.account.MemberManager
import com.ixvinix.talrenor.util.DateUtils
import androidx.lifecycle.ViewModelProvider
import app.callbacks.FragmentProviderLambda
import files.FileUtils
import app.bulletin.handlers.BulletinInfoCallback
import app.bulletin.handlers.BulletinInfoClickListener
import app.bulletin.handlers.BulletinInfoConfirmClickListener
import app.bulletin.handlers.BulletinInfoMetadataLauncher
import app.imageloader.MemberImageLoader
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import app.util.CommonUtils2
import java.io.File
import java.time.temporal.ChronoUnit

/**
 * Lives as a page inside BulletinInfoPagerFragment: error and already-deleted dialogs appear only
 * when the parent is that pager and reports this bulletin as its current page.
 */
class BulletinInfoFragment : MemoryDumpFragment() {
    /**
     * Argument reads are lazy, so each bundle value is looked up on first use rather than at
     * construction.
     */
    private val targetIdDelegate: Lazy<String> = FragmentArgs.requiredArgument(this, BUNDLE_KEY_TARGET_ID)
    /**
     * Falls back to 0 when the bundle has no bulletin id; that id is passed unchanged to every
     * view model call.
     */
    private val bulletinIdDelegate: Lazy<Int> = FragmentArgs.argumentOrDefault(0, this, BUNDLE_KEY_BULLETIN_ID)
    /**
     * The query word and the update time are optional and are forwarded as-is to loadBulletinData
     * and queryBulletinData.
     */
    private val queryWordDelegate: Lazy<String?> = FragmentArgs.optionalArgument(this, BUNDLE_KEY_QUERY_WORD)
    private val updateTimeDelegate: Lazy<String?> = FragmentArgs.optionalArgument(this, BUNDLE_KEY_BULLETIN_UPDATE_TIME)
    val targetId: String by targetIdDelegate
    private val bulletinId: Int by bulletinIdDelegate
    val viewModel: BulletinInfoFragmentViewModel by viewModels(
        factoryProducer = FragmentProviderLambda(this, 11) as () -> ViewModelProvider.Factory,
    )
    /**
     * Non-null only between onCreateView and onDestroyView; handlers dereference it with !!, which
     * holds because the collectors run in viewLifecycleOwner's scope and are cancelled when the
     * view is destroyed.
     */
    var binding: FragmentBulletinInfoBinding? = null
    var bulletin: Bulletin? = null
    private var title: String? = null
    private var postMember: Member? = null
    private var attachmentAdapter: AttachmentListAdapter? = null
    private var headShotLoader: MemberImageLoader<ImageView>? = null
    /**
     * leader, enterpriseAccount and eaBulletin come from MetaLoaded and decide the poster's name
     * and the button visibility when the bulletin is rendered.
     */
    private var leader = false
    private var enterpriseAccount: String? = null
    private var eaBulletin = false
    private var transformationMethod: ChatTransformationMethod? = null
    var meetLinkHelper: MeetLinkHelper? = null
    /**
     * Resolved once in onCreate and passed on every bulletin load.
     */
    private var backgroundColor = 0
    /**
     * Makes the remote query run at most once per view; it is reset in onDestroyView so a
     * recreated view queries again.
     */
    private var querySucceeded = false
    /**
     * Mirrors onHiddenChanged so that a download finishing while this page is hidden does not open
     * a viewer.
     */
    private var hidden = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d()
        backgroundColor = ContextCompat.getColor(requireActivity(), R.color.no_bg_color_nor)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBulletinInfoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.d()
        this.hidden = hidden
    }

    override fun onResume() {
        super.onResume()
        // Forces portrait on every resume, because another screen may have changed the orientation
        // meanwhile.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getImageView ignores the holder it is given and always returns the headshot view;
        // compareViewHolder checks the key against the current poster's user id.
        headShotLoader = object : MemberImageLoader<ImageView>(requireContext(), 0) {
            override fun getDefaultImageResourceId(item: Member) = R.drawable.friends_headshot_bear_nophoto
            override fun compareViewHolder(key: String, viewHolder: ImageView) = key == postMember?.userId
            override fun getImageView(viewHolder: ImageView) = binding!!.headshotImageView
            override fun setImage(bitmap: Bitmap, imageView: ImageView) {
                imageView.setImageDrawable(
                    SecureBitmapDrawable(
                        this@BulletinInfoFragment.resources,
                        bitmap,
                    ),
                )
            }
        }
        // Started here, before LoadBulletinSuccess adds the headshot task.
        headShotLoader!!.start()
        binding!!.deleteButton.setOnClickListener(deleteClickListener)
        binding!!.editButton.setOnClickListener(editClickListener)
        binding!!.attachmentList.layoutManager = LinearLayoutManager(requireActivity()).also { it.orientation = RecyclerView.VERTICAL }
        binding!!.attachmentList.setHasFixedSize(true)
        meetLinkHelper = MeetLinkHelper(requireContext())
        // Text transformation for the content view delegates each call to BulletinInfoCallback
        // bound to this fragment.
        transformationMethod = ChatTransformationMethod { BulletinInfoCallback(this, 0)(it) }
        binding!!.contentTextView.transformationMethod = transformationMethod
        // collect suspends for as long as its flow is active, so each flow gets its own coroutine;
        // with one coroutine, the later collectors would never start.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.bulletinState.collect { onBulletinStateChanged(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.downloadAttachmentSuccess.collect { downloadAttachmentSuccess(requireContext(), it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.attachmentExpired.collect { updateAttachmentExpired() }
        }
        // The title, leader flag and enterprise account of the target (MetaLoaded).
        viewLifecycleOwner.lifecycleScope.launch {
            BulletinInfoMetadataLauncher(this@BulletinInfoFragment).start()
        }
        // This first load runs before the metadata arrives; MetaLoaded reloads again, so the
        // bulletin is re-rendered with the enterprise account and the leader flag set.
        reloadBulletin()
    }

    /**
     * Releases the helpers tied to the view and clears querySucceeded, so a new view starts the
     * load-and-query sequence from scratch.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        meetLinkHelper?.release()
        meetLinkHelper = null
        transformationMethod = null
        attachmentAdapter?.release()
        attachmentAdapter = null
        headShotLoader?.release()
        headShotLoader = null
        querySucceeded = false
        binding = null
    }

    /**
     * After onDestroyView these fields are already null, so the releases here only act when the
     * view was never destroyed first.
     */
    override fun onDestroy() {
        headShotLoader?.release()
        attachmentAdapter?.release()
        super.onDestroy()
    }

    private val deleteClickListener =
        BulletinInfoClickListener(this, 0)
    private val editClickListener =
        BulletinInfoClickListener(this, 1)
    /**
     * Expired attachments ignore taps, and a tap during a download only shows a notice; otherwise
     * the download is requested, and its result arrives through downloadAttachmentSuccess.
     */
    private val itemClickListener = object : AttachmentListAdapter.OnItemClickListener {
        override fun onItemClick(vo: AttachmentListAdapterVo) {
            if (vo.isExpired) return
            if (vo.isDownloading) {
                AlertDialog.Builder(requireContext())
                    .setCancelable(false)
                    .setTitle(R.string.MessagePlusMessage)
                    .setMessage(getString(R.string.downloading))
                    .setPositiveButton(getString(R.string.confirm), null)
                    .create()
                    .show()
                return
            }
            // Marked and redrawn before the request, so the list shows the downloading state at
            // once.
            vo.status = AttachmentListAdapterVo.Status.DOWNLOADING
            attachmentAdapter?.notifyDataSetChanged()
            viewModel.downloadAttachment(
                targetId,
                vo,
            )
        }
    }

    fun onBulletinStateChanged(state: BulletinState) {
        // The progress overlay is only shown while the bulletin is being deleted
        val deleting = state is BulletinState.Deleting
        binding!!.processProgressbar.root.visibility = if (deleting) View.VISIBLE else View.GONE
        when (state) {
            is BulletinState.Deleting -> Unit
            is BulletinState.MetaLoaded -> {
                eaBulletin = state.isEaBulletin
                title = state.title
                leader = state.isLeader
                enterpriseAccount = state.enterpriseAccount
                // Watermark text follows the enterprise account, which can be null.
                binding!!.maskView.applyWatermark(binding!!.root, enterpriseAccount, null)
                reloadBulletin()
            }
            is BulletinState.LoadBulletinSuccess -> {
                bulletin = state.bulletin
                postMember = state.postMember
                // A null poster means the account no longer exists: the name is replaced with that
                // notice, and no headshot is loaded.
                if (state.postMember == null) {
                    binding!!.nickNameTextView.setText(R.string.account_was_delete)
                } else {
                    headShotLoader?.let { loader ->
                        val member = MemberManager.getInstance().getMemberByUserId(requireContext(), state.postMember.userId)
                        loader.addTask(member ?: state.postMember, binding!!.headshotImageView)
                    }
                    // With an enterprise account, the name shown is the one for that account.
                    if (!enterpriseAccount.isNullOrEmpty()) {
                        binding!!.nickNameTextView.text = state.postMember.getDisplayNameFor(enterpriseAccount)
                    } else {
                        binding!!.nickNameTextView.text = state.postMember.getDisplayName()
                    }
                }
                // Prefer the highlighted text when a query word was given
                val titleText: CharSequence? = state.bulletin.highlightedTitle ?: state.bulletin.title
                if (!titleText.isNullOrEmpty()) {
                    binding!!.titleTextView.visibility = View.VISIBLE
                    binding!!.titleTextView.text = titleText
                } else {
                    binding!!.titleTextView.visibility = View.GONE
                }
                // Content uses the same highlighted-first fallback as the title.
                binding!!.contentTextView.text = state.bulletin.highlightedContent ?: state.bulletin.content
                binding!!.postTimeTextView.text = getString(R.string.bulletin_post_time_in) +
                    DateUtils.format(state.bulletin.postTime, "yyyy/MM/dd HH:mm")
                // The update time is shown only when it differs from the post time at seconds
                // precision; otherwise the line is cleared.
                if (!DateUtils.isSame(state.bulletin.postTime, state.bulletin.updateTime, ChronoUnit.SECONDS)) {
                    binding!!.updateTimeTextView.text = getString(R.string.bulletin_update_time_in) +
                        DateUtils.format(state.bulletin.updateTime, "yyyy/MM/dd HH:mm")
                } else {
                    binding!!.updateTimeTextView.text = null
                }
                // Enterprise-account bulletins hide both buttons, the poster's own bulletin shows
                // both, and a leader gets delete only; in every other case the visibility is left
                // as it is.
                if (eaBulletin) {
                    binding!!.buttonLayout.visibility = View.GONE
                } else if (state.postMember != null && state.postMember.isMe()) {
                    binding!!.buttonLayout.visibility = View.VISIBLE
                } else if (leader) {
                    binding!!.buttonLayout.visibility = View.VISIBLE
                    binding!!.editButton.visibility = View.GONE
                }
                // Also guards against re-querying when QuerySuccess triggers the reload that comes
                // back here.
                if (!querySucceeded) {
                    queryBulletin()
                }
            }
            is BulletinState.QuerySuccess -> {
                // Set before reloading, because the reload emits LoadBulletinSuccess, which checks
                // this flag.
                querySucceeded = true
                reloadBulletin()
                synchronized(this) {
                    LogUtil.d()
                    // Attachments load only after the query succeeds.
                    viewModel.loadAttachmentData(bulletinId)
                }
            }
            is BulletinState.LoadAttachmentSuccess -> {
                // Reverses what queryBulletin did to the progress view and the list.
                binding!!.progressContainer.visibility = View.GONE
                binding!!.attachmentList.visibility = View.VISIBLE
                // One adapter is kept per view and refilled on later loads.
                if (attachmentAdapter == null) {
                    attachmentAdapter = AttachmentListAdapter(requireContext(), targetId)
                }
                attachmentAdapter?.setData(state.attachments)
                attachmentAdapter?.setOnItemClickListener(itemClickListener)
                binding!!.attachmentList.adapter = attachmentAdapter
            }
            is BulletinState.DeleteSuccess -> {
                LogUtil.d()
                // Broadcasts the target id under this action so receivers can refresh.
                val intent = Intent("action_bulletin_modify_broadcast_receiver")
                intent.putExtra(BUNDLE_KEY_TARGET_ID, targetId)
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                // Pops from the parent's own manager, which removes the pager that holds this page
                // rather than just this page.
                if (parentFragment != null) {
                    CommonUtils2.popBackStack(requireParentFragment().parentFragmentManager)
                }
            }
            is BulletinState.InvalidBulletinId -> Unit
            is BulletinState.NoBulletinData -> queryBulletin()
            is BulletinState.AlreadyDeleted -> showAlreadyDeleted()
            is BulletinState.DeleteFailGroupAlreadyNotIn -> {
                AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.MessagePlusMessage)
                    .setMessage(state.text)
                    .setPositiveButton(getString(R.string.confirm), BulletinInfoConfirmClickListener(this, 0))
                    .create()
                    .show()
            }
            is BulletinState.Fail -> {
                // The error is shown only by the pager's current page, so pages not in view stay
                // silent.
                val bulletinInfoPagerFragment = parentFragment as? BulletinInfoPagerFragment
                if (bulletinInfoPagerFragment != null && bulletinInfoPagerFragment.isCurrentFragment(bulletinId)) {
                    showErrorDialog(state.text)
                }
            }
        }
    }

    /**
     * Opens an image attachment in the photo viewer and any other file with an external app.
     */
    fun downloadAttachmentSuccess(context: Context, vo: AttachmentListAdapterVo) {
        LogUtil.d()
        // The list is refreshed even when hidden, so the status change still shows once the page
        // becomes visible again.
        attachmentAdapter?.notifyDataSetChanged()
        if (hidden) return
        // Images open in the photo viewer pager, added on the parent's manager in the fragment
        // area with the parent hidden; isGroup is true for any bulletin that is not an
        // enterprise-account one.
        if (vo.type == AttachmentType.IMAGE) {
            val bundle = bundleOf(
                "targetId" to targetId,
                "attachmentId" to vo.id,
                "bulletinId" to bulletinId,
                "title" to title,
                "isGroup" to !eaBulletin,
            )
            CommonUtils2.addFragmentWithHide(
                parentFragment?.parentFragmentManager,
                parentFragment,
                BulletinPhotoViewerPagerFragment(),
                R.id.fragmentArea,
                bundle,
                emptyList(),
            )
            return
        }
        // Joins the directory path to saveFilename by plain string concatenation, so the directory
        // path needs its own trailing separator.
        val file = File(FileUtils.getAttachmentDirPath(context, targetId) + vo.saveFilename)
        if (file.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)
            // Passes a content URI with a read grant so the chosen app can open the file.
            intent.setDataAndType(FileUtils.getUriForFile(context, file), vo.contentType)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(intent, null))
            return
        }
        CommonUtils2.showToast(context, context.getString(R.string.fileNotFound))
    }

    /**
     * Expiry only redraws the list; the click handler then refuses items that report isExpired.
     */
    fun updateAttachmentExpired() {
        LogUtil.d()
        attachmentAdapter?.notifyDataSetChanged()
    }

    /**
     * Emits through bulletinState; the query word and background color are passed as given, and
     * the word may be null.
     */
    fun reloadBulletin() {
        LogUtil.d()
        viewModel.loadBulletinData(
            bulletinId,
            queryWordDelegate.value,
            backgroundColor
        )
    }

    /**
     * Shows the progress view and hides the list until LoadAttachmentSuccess; bulletin may still
     * be null when NoBulletinData triggers this.
     */
    fun queryBulletin() {
        LogUtil.d()
        binding!!.progressContainer.visibility = View.VISIBLE
        binding!!.attachmentList.visibility = View.GONE
        viewModel.queryBulletinData(
            bulletin,
            bulletinId,
            updateTimeDelegate.value,
            eaBulletin,
            targetId,
        )
    }

    /**
     * 顯示畫面訊息「此則佈告欄訊息已被刪除」
     * */
    fun showAlreadyDeleted() {
        // Nothing is shown when the parent is not the pager.
        val bulletinInfoPagerFragment = parentFragment as? BulletinInfoPagerFragment ?: return
        if (bulletinInfoPagerFragment.isCurrentFragment(bulletinId)) {
            showErrorDialog(getString(R.string.bulletin_already_delete))
        }
    }

    /**
     * Not cancelable, so the user must confirm, and confirming is handled by
     * BulletinInfoConfirmClickListener in mode 1.
     */
    private fun showErrorDialog(message: String) {
        AlertDialog.Builder(activity)
            .setCancelable(false)
            .setTitle(R.string.MessagePlusMessage)
            .setMessage(message)
            .setPositiveButton(
                getString(R.string.confirm),
                BulletinInfoConfirmClickListener(
                    this,
                    1
                )
            )
            .create()
            .show()
    }

    /**
     * Argument keys; the target id key is also reused as the extra in the delete broadcast.
     */
    companion object {
        const val BUNDLE_KEY_TARGET_ID = "bundle_key_target_id"
        const val BUNDLE_KEY_BULLETIN_ID = "bundle_key_bulletin_id"
        const val BUNDLE_KEY_BULLETIN_UPDATE_TIME = "bundle_key_bulletin_update_time"
        const val BUNDLE_KEY_QUERY_WORD = "bundle_key_query_word"
    }
}
