/*
 * Holds a user's account as a JSON response: names, login and password, a logged-in flag, a token
 * with its expiry text, email and ids. It extends TWGApiResponse and is read by Moshi's generated
 * adapter.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

/**
 * Every field but shipmate is null when its key is missing; shipmate falls back to false instead.
 */
@JsonClass(generateAdapter = true)
class UserInfo(
    @Json(name = "firstName") val mFirstName: String? = null,
    @Json(name = "lastName") val mLastName: String? = null,
    @Json(name = "userLogin") val userName: String? = null,
    @Json(name = "userPass") val password: String? = null,
    @Json(name = "isLoggedin") val mIsLoggedIn: Boolean? = null,
    @Json(name = "token") val token: String? = null,
    @Json(name = "expires_datetime") val tokenExpireDateTime: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "shipmate") val shipmate: Boolean = false,
    @Json(name = "salesforceCustomerId") val salesforceCustomerId: String? = null
) : TWGApiResponse()
