/*
 * Enumerates seven license kinds, carrying nothing beyond each constant's name and ordinal.
 */
package com.ixvinix.talrenor.ui.more.component

enum class LicenseType {
    APACHE_LICENSE_20, BSD_3_CLAUSE, BSD_2_CLAUSE,
    GPL_30, MIT_LICENSE, EPL_10, CUSTOM_LICENSE;

}
