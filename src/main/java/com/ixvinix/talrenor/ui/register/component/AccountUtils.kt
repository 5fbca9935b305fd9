/*
 * Shows a single-choice dialog listing account types by their string labels and passes the tapped
 * type to selectedBlock, closing the dialog first.
 */
package com.ixvinix.talrenor.ui.register.component

import android.content.Context
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.talrenor.R

object AccountUtils {

    fun showChangeAccountTypeDialog(
        context: Context,
        checked: AccountType = AccountType.Phone,
        data: Array<AccountType> = AccountType.values(),
        selectedBlock: (AccountType) -> Unit
    ) {
        val list = data
            .map { context.getString(it.textId) }

        // The preselected row is checked.ordinal, so it marks checked only while data keeps the
        // enum's declaration order, as the default does.
        AlertDialog.Builder(context)
            .setTitle(R.string.select_Login_Type)
            .setSingleChoiceItems(
                ArrayAdapter(context, R.layout.layout_checke_item, list),
                checked.ordinal
            ) { dialog, index ->
                dialog.dismiss()
                selectedBlock(data[index])
            }
            .create()
            .show()
    }
}
