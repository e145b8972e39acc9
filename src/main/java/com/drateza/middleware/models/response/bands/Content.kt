/*
 * Models one content entry of a band response: Moshi builds it from JSON through
 * ContentJsonAdapter, and Android can pass it between components as a Parcelable. Every property
 * defaults to null except isLegalTextOpen, which defaults to false and is the only var, so it can
 * be changed after parsing.
 */
package com.drateza.middleware.models.response.bands

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.category.Redirect
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class Content (
    @Json(name = "categoryId") val categoryId: String? = null,
    @Json(name = "search") val search: String? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "imageUrl") val imageUrl: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "contentId") val contentId: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "productId") val productId: String? = null,
    @Json(name = "htmlContentId") val htmlContentId: String? = null,
    @Json(name = "linkId") val linkId: String? = null,
    @Json(name = "legalText") val legalText: String? = null,
    @Json(name = "pageId") val pageId: String? = null,
    @Json(name = "isLegalTextOpen") var isLegalTextOpen: Boolean = false,
    @Json(name = "redirect") val redirect: Redirect? = null,
    @Json(name = "dySmartObjectId") val dySmartObjectId: String? = null
) : Parcelable{

    /**
     * An empty companion object still lets extension members be declared on Content.Companion.
     */
    companion object
}
