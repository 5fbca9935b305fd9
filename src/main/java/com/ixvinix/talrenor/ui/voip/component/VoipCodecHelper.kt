/*
 * Reads a comma-separated codec string such as "opus/48000,PCMU/8000" from enterprise preferences
 * and applies it as the linphone core's audio codec whitelist. setCodecWhitList picks the string
 * and writes it to the audit log; setCodecVoip parses it into VoipCodec entries, enables only
 * matching payload types and reorders them before writing them back to the core.
 */
package com.ixvinix.talrenor.ui.voip.component

import app.account.AccountManager2
import android.content.Context
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.preference.EnterprisePreferences
import org.linphone.core.CoreContext

object VoipCodecHelper {
    /**
     * Does nothing when no account yields a non-empty codec string, leaving the core's payload
     * settings untouched.
     */
    fun setCodecWhitList(context: Context, logId: String, enterpriseUserId: String?) {
        // Prefer the codec of the given user, else the first non-empty codec among the accounts
        val voipCodec: String? = enterpriseUserId?.let {
            // takeIf turns an empty string into null, so an empty per-user value falls back to the
            // account scan.
            EnterprisePreferences.getInstance(context).getVoIPCodec(it)
                .takeIf { it.isNullOrEmpty().not() }
        } ?: AccountManager2.getInstance().getAccountIds(context)
            .firstNotNullOfOrNull {
                EnterprisePreferences.getInstance(context).getVoIPCodec(it)
                    .takeIf { it.isNullOrEmpty().not() }
            }

        if (voipCodec != null) {
            recordHistory(logId = logId, voipCode = voipCodec)
            setCodecVoip(voipCodec)
        }
    }

    private fun recordHistory(logId: String, voipCode: String) {
        AppLogger.logAudit(logId, voipCode)
    }

    data class VoipCodec(val name: String, val clockRate: Int) {
        /**
         * Matches by description prefix plus exact rate, so VoipCodec("PCM", 8000) would match
         * both PCMU/8000 and PCMA/8000.
         */
        fun isTheSameCodec(desc: String, rate: Int): Boolean {
            return desc.startsWith(name) && rate == clockRate
        }
    }

    @SuppressWarnings("LoopWithTooManyJumpStatements")
    private fun setCodecVoip(codecs: String) {
        val voipCodecs = arrayListOf<VoipCodec>()
        try {
            // Each entry is name/rate; an entry without a slash or with a non-numeric rate throws,
            // which stops parsing but keeps the entries added before it.
            codecs.split(",").forEach { codec ->
                codec.split("/").let {
                    voipCodecs.add(
                        VoipCodec(
                            name = it[0],
                            clockRate = Integer.parseInt(it[1])
                        )
                    )
                }
            }
        } catch (e: Exception) {
        }

        if (voipCodecs.isNotEmpty()) {
            voipCodecs.forEach(VoipCodec::toString)
            CoreContext.core?.let { core ->
                val audioPayloads = core.audioPayloadTypes

                // Setup whitelist
                audioPayloads.forEach { payloadType ->
                    var enabled = false
                    if (voipCodecs.isNotEmpty()) {
                        for (voipCodec in voipCodecs) {
                            if (voipCodec.isTheSameCodec(payloadType.description, payloadType.clockRate)) {
                                enabled = true
                                break
                            }
                        }
                    }
                    payloadType.enable(enabled)
                }

                // Reorder whitelist in order
                audioPayloads.sortBy { payloadType ->
                    voipCodecs.indexOfFirst { voipCodec ->
                        voipCodec.isTheSameCodec(payloadType.description, payloadType.clockRate)
                    }
                }

                // Commit core config
                core.audioPayloadTypes = audioPayloads
                core.audioPayloadTypes.forEach { payloadType ->
                    if (payloadType.enabled()) {
                        val codecSample = "${payloadType.description}/${payloadType.clockRate}"
                    }
                }
            }
        }
    }
}
