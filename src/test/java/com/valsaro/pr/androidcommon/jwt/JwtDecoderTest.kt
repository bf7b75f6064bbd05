package com.valsaro.pr.androidcommon.jwt

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class JwtDecoderTest {
    private fun part(json: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray())

    @Test
    fun decodesThePayloadClaims() {
        val token = part("""{"alg":"RS256","typ":"JWT"}""") + "." +
            part("""{"iss":"issuer","sub":"device-1","exp":1900000000,"iat":1700000000,"extra":"ignored"}""") + ".c2ln"

        val jwt = JwtDecoder.fromEncodedString(token)

        assertEquals("issuer", jwt.payload.iss)
        assertEquals("device-1", jwt.payload.sub)
        assertEquals(1900000000L, jwt.payload.exp)
    }

    @Test
    fun rejectsATokenWithoutThreeParts() {
        assertThrows(IllegalArgumentException::class.java) { JwtDecoder.fromEncodedString("abc.def") }
    }

    @Test
    fun rejectsAPayloadThatIsNotAToken() {
        val token = part("""{"alg":"RS256"}""") + "." + part("not json") + ".sig"
        assertThrows(IllegalArgumentException::class.java) { JwtDecoder.fromEncodedString(token) }
    }
}
