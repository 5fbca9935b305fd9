/*
 * Immutable record whose fields are all nullable, with a display label derived from its tag and
 * label.
 */
package com.ixvinix.talrenor.ui.voip.component

data class DataCollection(
    val sno: String?,
    val msisdn: String?,
    val label: String?,
    val category: String?,
    val operator: String?,
    val region: String?,
    val source: String?,
    val list_tag: String?,
    val final_report_label_top: String?,
    val cert_nbr: String?,
    val blocked_user_count: Int?,
    val risk_ratio: Double?,
    val confidence_score: Double?,    // 信心分數
    val last_7_days_unique_number: Int?,
    val last_updated: String?
) {
    val displayName: String
        get() {
            // This value is recomputed on each read as the icon for list_tag, a space, then label.
            // A null label renders as the text null, giving the icon followed by " null".
            return "${UserTag.fromTag(list_tag).displayIcon} $label"
        }
}
