/*
 * Produces an encrypted identity string: ProtectionLib supplies an identity, whose UTF-8 bytes are
 * AES-GCM encrypted and then Base64-encoded.
 */
package com.dorrezo.space.code

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.cheat.blocker.ProtectionLib
import com.dorrezo.space.log.DevLog
import com.dorrezo.space.utils.Constants

object ThirdModuleManager {
    @JvmStatic
    fun getSsd(context: Context): String? {
        var ssd: String? = null
        try {
            // An empty install type, or organic in any letter case, passes true; any other value
            // passes false.
            val crossPromotion = if (TextUtils.isEmpty(ReferrerData.installType)) true else "organic".equals(ReferrerData.installType, true)
            val identity = ProtectionLib.getIdentity(context, crossPromotion)
            if (identity != null) {
                val encrypted = AesGcmCipher.encrypt(identity.toByteArray(Constants.UTF_8))
                // Flag 2 is Base64.NO_WRAP, so the output contains no line breaks.
                ssd = Base64.encodeToString(encrypted, 2)
            }
        } catch (t: Throwable) {
            // Errors are only logged; null is returned, as it is when no identity comes back.
            DevLog.logW("ThirdModuleManager getSSD error: ${t.message}")
        }
        return ssd
    }
}
