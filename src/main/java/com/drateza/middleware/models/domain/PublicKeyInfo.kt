/*
 * Holds a public key as Base64 exponent and modulus strings from an API response. It turns each
 * string into a positive BigInteger the first time it is read and keeps the non-null result in a
 * transient cache field.
 */
package com.drateza.middleware.models.domain

import android.util.Base64
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse
import java.math.BigInteger

@JsonClass(generateAdapter = true)
class PublicKeyInfo(
    @param:Json(name = "keyName") val keyName: String? = null,
    @param:Json(name = "exponent") val exponentBase64: String? = null,
    @param:Json(name = "modulus") val modulusBase64: String? = null
) : TWGApiResponse() {

    @Transient
    private var cachedPublicModulus: BigInteger? = null
    @Transient
    private var cachedPublicExponent: BigInteger? = null

    val publicModulus: BigInteger?
        get() {
            // If the Base64 string is null the result stays null, so this check and decode run
            // again on every read.
            if (cachedPublicModulus == null) {
                cachedPublicModulus = decodeBase64ToBigInteger(modulusBase64)
            }
            return cachedPublicModulus
        }

    val publicExponent: BigInteger?
        get() {
            if (cachedPublicExponent == null) {
                cachedPublicExponent = decodeBase64ToBigInteger(exponentBase64)
            }
            return cachedPublicExponent
        }

    private fun decodeBase64ToBigInteger(base64: String?): BigInteger? =
        base64?.let {
            val decodedBytes = decodeBase64ToByte(it)
            // Signum 1 reads the bytes as an unsigned big-endian magnitude, so a single 0x80 byte
            // gives 128, not -128.
            BigInteger(1, decodedBytes)
        }

    private fun decodeBase64ToByte(base64: String): ByteArray =
        Base64.decode(base64, Base64.NO_WRAP)
}
