/*
 * Builds the sectioned contact list for the view model. Contacts are read only when the user
 * agreed to sync, then narrowed to nicknames containing the filter, ignoring case; a null or empty
 * filter keeps them all. They are grouped by the collation key of each nickname's uppercased first
 * character and posted as a flat list of Header rows, each followed by its contacts.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.Context
import app.account.ContactManager
import collation.CollationUtils
import com.ixvinix.talrenor.model.main.ContactPerson
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.friend.component.ContactListModel
import java.util.Locale

/**
 * 這支檔案嘸做啥事，就是把 ContactListFlow 的邏輯放在這邊
 */
suspend fun loadContactList(filter: String?, viewModel: ContactListFragmentViewModel, context: Context){
    viewModel.loadStateData.postValue(ContactListFragmentViewModel.State.Loading)

    // 從 ContactManager 取得通訊錄資料
    val contacts: List<ContactPerson> = if (RegisterPreferences.getInstance(context).isAgreeSyncContact) {
        ContactManager.getInstance().getContacts(context, true)
    } else {
        // 使用者未同意授權聯絡人時，返回一個空的清單
        mutableListOf()
    }

    // 過濾名稱關鍵字
    val filteredContacts = filter?.let { key ->
        contacts.asSequence().filter { it.nickName.contains(key, true) }.toList()
    } ?: contacts

    // 依名稱首字分類並加入 Header
    val sectionMap = filteredContacts.groupBy { CollationUtils.collationKey(context, it.nickName.substring(0, 1).uppercase(Locale.getDefault())) }
    val newList = mutableListOf<ContactListModel>()

    // groupBy keeps keys in first-seen order, so headers follow the contact list's order rather
    // than being sorted here.
    sectionMap.forEach { (header, contacts) ->
        newList.add(ContactListModel.Header(header))
        newList.addAll(contacts.map {
            ContactListModel.ContactItem(it)
        })
    }

    viewModel.loadStateData.postValue(ContactListFragmentViewModel.State.Finish)
    viewModel.contactListData.postValue(newList)
}
