/*
 * Lists past meeting sessions in a RecyclerView, one row per PersonalMeetHistory. Each row fills
 * localized string templates with the participant, the start and end time, the record file and the
 * download time. The record-file, download, export and download-time views are hidden when their
 * data is absent. Taps go to the OnItemClickListener: the download button calls onClickSendRecord
 * and the export button calls onClickDownloadMemberList, each with the row's item.
 */
package com.ixvinix.talrenor.ui.meet.adapter

import callbacks.PermissionRequester
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.AdapterMeetMinuteItemBinding
import com.ixvinix.talrenor.api.json.PersonalMeetHistory
import java.util.Date

class MeetMinuteAdapter(
    val context: Context,
    val itemClick: OnItemClickListener,
) : ListAdapter<PersonalMeetHistory, MeetMinuteAdapter.ViewHolder>(
    object : DiffUtil.ItemCallback<PersonalMeetHistory>() {
        override fun areItemsTheSame(
            oldItem: PersonalMeetHistory,
            newItem: PersonalMeetHistory,
        ): Boolean {
            return oldItem.equals(newItem)
        }

        override fun areContentsTheSame(
            oldItem: PersonalMeetHistory,
            newItem: PersonalMeetHistory,
        ): Boolean {
            return oldItem.recordFile == newItem.recordFile
        }
    },
) {
    inner class ViewHolder(val vb: AdapterMeetMinuteItemBinding) :
        RecyclerView.ViewHolder(vb.root) {
        fun bind(item: PersonalMeetHistory) {
            vb.run {
                // The meetScheduleMember template receives the participant name as its only
                // argument.
                tvMember.text = String.format(
                    context.getString(R.string.meetScheduleMember),
                    item.participantName,
                )
                // timestamps are in seconds
                var timeString = PermissionRequester.formatDateString(
                    Date(item.startTimestamp.toLong() * 1000),
                    "yyyy/MM/dd HH:mm",
                )
                // With no end time, only the start date and time appear. With one, for a start of
                // 09:00 and an end of 10:30, the text reads "<date> 09:00 - 10:30", and the end
                // shows only the time.
                if (!TextUtils.isEmpty(item.endTimestamp)) {
                    timeString += " - ${
                        PermissionRequester.formatDateString(
                            Date(item.endTimestamp.toLong() * 1000),
                            "HH:mm",
                        )
                    }"
                }
                tvTime.text =
                    String.format(context.getString(R.string.meetScheduleDateTime), timeString)
                // Visibility is set on every bind, but the text is updated only when a file name
                // exists. A recycled row can therefore keep earlier text in the hidden view.
                tvRecordFile.isVisible = !TextUtils.isEmpty(item.recordFile)
                if (item.recordFile != null && !TextUtils.isEmpty(item.recordFile)) {
                    tvRecordFile.text = String.format(
                        context.getString(R.string.meetRecordFile),
                        item.recordFile,
                    )
                }
                ibDownload.isVisible = !TextUtils.isEmpty(item.recordFile)
                // The listener is attached on every bind, even when the button is hidden, so a
                // recycled row always reports the item it currently shows.
                ibDownload.setOnClickListener { itemClick.onClickSendRecord(item) }
                // Export visibility depends only on isEnableGetHisMember, not on whether a record
                // file exists.
                ibMeetExport.isVisible = item.isEnableGetHisMember
                ibMeetExport.setOnClickListener { itemClick.onClickDownloadMemberList(item) }
                tvDownloadTime.isVisible = !TextUtils.isEmpty(item.downloadTimestamp)
                // downloadTimestamp is in seconds like the other timestamps and is multiplied by
                // 1000 before formatting.
                if (item.downloadTimestamp != null && !TextUtils.isEmpty(item.downloadTimestamp)) {
                    tvDownloadTime.text = String.format(
                        context.getString(R.string.meetDownloadTime),
                        PermissionRequester.formatDateString(
                            Date(item.downloadTimestamp.toLong() * 1000),
                            "yyyy/MM/dd HH:mm",
                        ),
                    )
                }
            }
        }
    }

    // Each bind resets visibility, so one holder can be reused between entries with and without
    // record files.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            AdapterMeetMinuteItemBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false,
            )
        )
    }

    // Implemented by the host to react to the two row buttons; each method receives the
    // PersonalMeetHistory bound to that row.
    interface OnItemClickListener {
        fun onClickSendRecord(item: PersonalMeetHistory)

        fun onClickDownloadMemberList(item: PersonalMeetHistory)
    }
}
