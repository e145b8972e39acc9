/*
 * Handles registration, login, token refresh and password encryption for the user. Login and
 * refresh both build a request to the login endpoint carrying the session's current token. They
 * run that request synchronously on the injected OkHttp client and let AppSession take any token
 * from the response. On success they hand the response to LoginManager. An unsuccessful login
 * response always clears stored credentials and the saved login response, while refresh clears
 * them only on a 401 with an auth error. Passwords are RSA-encrypted with a public key fetched
 * from the warehouse service and returned as Base64.
 */
package nz.co.garvatia.wow.repository

import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.LoginResponse
import com.drateza.middleware.models.request.RegistrationDto
import com.drateza.middleware.networking.ApiUrlBuilder
import com.drateza.middleware.networking.BackendEndpoints
import com.drateza.middleware.networking.WarehouseException
import com.drateza.middleware.networking.toLoginResponse
import com.drateza.middleware.networking.toWarehouseException
import com.drateza.middleware.networking.toWarehouseResponse
import com.drateza.middleware.services.WarehouseService
import com.drateza.middleware.services.WarehouseTokenizeService
import com.drateza.middleware.session.AppSession
import com.drateza.middleware.utils.Utils
import io.reactivex.Completable
import io.reactivex.Single
import java.math.BigInteger
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher
import javax.inject.Inject
import javax.inject.Named
import nz.co.garvatia.wow.managers.LoginManager
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

class UserRepository @Inject constructor(
    private val warehouseService: WarehouseService,
    private val warehouseTokenizeService: WarehouseTokenizeService,
    @Named("DYSyncService") private val interceptorOkHttpClient: OkHttpClient,
    private val appSession: AppSession,
    private val loginManager: LoginManager
) {

    fun register(registrationDto: RegistrationDto) = warehouseTokenizeService.register(registrationDto)

    /**
     * The HTTP call runs on the calling thread when login is invoked, not on subscription, so it
     * blocks that thread and the returned Single is already settled.
     */
    fun login(userName: String, encryptedPassword: String): Single<LoginResponse> {
        val request = with(Request.Builder()) {
            url(BackendEndpoints.loginUrl)
            appSession.putCurrentTokenIn(this)
            val credential = ApiUrlBuilder.getEncryptedAuthHeaderForUser(userName, encryptedPassword)
            // The return inside the inline with block exits login itself, ending it with a generic
            // error before any request is sent.
            if (credential == null) {
                return Single.error(Exception(ErrorCodes.GENERICERRORMESSAGE))
            } else {
                header("Authorization", credential)
            }
            build()
        }

        try {
            val response = interceptorOkHttpClient.newCall(request).execute()
            // The token is read before the success check, so a token sent with a failed response
            // is still stored.
            appSession.processTokenFrom(response)
            val loginResponse = response.toLoginResponse()
            if (response.isSuccessful && loginResponse != null) {
                // Holding the instance lock keeps the credential save and the login-response save
                // together, so two logins on this repository cannot interleave them.
                synchronized(this) {
                    appSession.saveCredentials(userName, encryptedPassword)
                    loginManager.processLoginResponseFrom(response)
                }
                return Single.just(loginResponse)
            } else {
                // An unsuccessful status or an unreadable login body clears saved credentials and
                // the stored login response before an error built from the response is returned.
                synchronized(this) {
                    appSession.removeCredentials()
                    loginManager.removeLoginResponse(false)
                }
                Timber.e("Login failed")
                return Single.error(response.toWarehouseException())
            }
        } catch (e: Exception) {
            // Network or parsing exceptions come back as a wrapped error, and stored credentials
            // are left untouched.
            Timber.e(e, "Login request is throwing exception")
            return Single.error(WarehouseException(e))
        }
    }

    fun refreshUserToken(): Completable {
        // Unlike login, the request is built and sent only when the Completable is subscribed, and
        // each subscription sends a new request.
        return Completable.create { emitter ->
            val authorizationHeader = appSession.authorizationHeader
            val request = with(Request.Builder()) {
                url(BackendEndpoints.loginUrl)
                appSession.putCurrentTokenIn(this)
                // With no stored header, the request still goes out carrying only the current
                // token.
                authorizationHeader?.let { header("Authorization", authorizationHeader) }
                build()
            }
            try {
                val response = interceptorOkHttpClient.newCall(request).execute()
                appSession.processTokenFrom(response)
                val loginResponse = response.toLoginResponse()
                if (response.isSuccessful && loginResponse != null) {
                    loginManager.processLoginResponseFrom(response)
                    emitter.onComplete()
                } else {
                    Timber.e("Token refresh is not successful")
                    // Credentials are cleared only for a 401 whose body has the auth error class;
                    // other failures, such as a 500 or a 401 without that class, leave them in
                    // place.
                    if (response.code == 401) {
                        val errorResponse = response.toWarehouseResponse()
                        if (errorResponse != null && errorResponse.hasErrorClass(ErrorCodes.AUTH_ERROR)) {
                            appSession.removeCredentials()
                            loginManager.removeLoginResponse(false)
                        }
                    }
                    emitter.onError(Throwable("Failed to refresh user token"))
                }
            } catch (e: Exception) {
                Timber.e(e, "Token refresh is throwing exception")
                emitter.onError(e)
            }

        }
    }

    fun fetchHashedEmail(email: String) = warehouseService.fetchHashedEmail(email)

    fun fetchEncryptedBase64PasswordFrom(plainTextPassWord: String): Single<String?> {
        // Emits an empty string when the key response lacks a modulus or exponent; otherwise it
        // emits the Base64 ciphertext from rsaEncrypt.
        return warehouseService.fetchPublicKeyForEncryption()
                .map { publicKeyInfoWithEncryptedPassword ->
                    val publicExponent = publicKeyInfoWithEncryptedPassword.publicExponent
                    val publicModulus = publicKeyInfoWithEncryptedPassword.publicModulus
                    if (publicModulus != null && publicExponent != null) {
                        rsaEncrypt(plainTextPassWord, generateRsaPublicKey(publicModulus, publicExponent))
                    } else {
                        ""
                    }
                }
    }

    private fun rsaEncrypt(strToEncrypt: String, key: PublicKey?): String? {
        try {
            // PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11, so a
            // 2048-bit key accepts at most 245 UTF-8 bytes; longer input throws into the catch and
            // the method returns null.
            val cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val byteData = cipher.doFinal(strToEncrypt.toByteArray(charset("UTF-8")))
            return Utils.encodeBase64(byteData)
        } catch (e: Exception) {
            Timber.e(e, "Error while Encrypting Password ")
        }
        return null
    }

    /**
     * Builds the key from the raw modulus and exponent sent by the server; an invalid key spec is
     * logged and null is returned.
     */
    private fun generateRsaPublicKey(modulus: BigInteger, exponent: BigInteger): PublicKey? {
        try {
            val factory = KeyFactory.getInstance("RSA")
            val publicKeySpec = RSAPublicKeySpec(modulus, exponent)
            return factory.generatePublic(publicKeySpec)
        } catch (e: Exception) {
            Timber.e(e.toString())
        }
        return null
    }

}
