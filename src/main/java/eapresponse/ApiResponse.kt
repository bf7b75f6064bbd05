package eapresponse

import android.util.Base64
import com.valsaro.datsdk.helperlib.sit.eap.EapAkaCommon

/** Builds the EAP-Response/AKA-Challenge that answers the server, as Base64 text. */
object ApiResponse {
    fun buildEapResponse(res: ByteArray, mac: ByteArray, identifier: Int): String =
        Base64.encodeToString(EapAkaCommon.responsePacket(res, mac, identifier), Base64.NO_WRAP)
}
