/*
 * Models an API call's outcome as one of three states: still processing, failed with a message and
 * optional code, or succeeded with all-optional fields.
 */
package com.ixvinix.talrenor.ui.voip.component

import com.ixvinix.talrenor.api.json.ExtConfig

sealed class FreeSwitchApiResult {
    data object Processing: FreeSwitchApiResult()

    data class Fail(
        val message: String,
        val code: String? = null
    ): FreeSwitchApiResult()

    data class Success(
        val enable: Boolean? = null,
        val extConfig: ExtConfig? = null,
        val message: String? = null
    ): FreeSwitchApiResult()
}
