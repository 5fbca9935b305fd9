/*
 * Single callback for showing or hiding a progress dialog.
 */
package com.ixvinix.talrenor.ui.register.component

interface IProgressDialogToggle {
    fun setProgressDialogVisible(visible: Boolean)
}
