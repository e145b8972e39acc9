/*
 * Models one tile of a band, holding its content, the band it belongs to and its position, and
 * derives text and a media kind from that content. The content's type string chooses which id
 * field is reported. toString matches the type exactly, while tileTypeData and
 * analyticsActionLabel ignore case. getContentMimeType works from the extension of the image URL:
 * it asks the ContentResolver for content URIs and reads the extension from the path otherwise.
 */
package com.drateza.middleware.models.response.bands

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.category.Redirect
import java.io.File

@JsonClass(generateAdapter = true)
class Tile(
    @Json(name = "content")
    val content: Content? = null,
    @Json(name = "parentBand")
    var parentBand: BandTile? = null,
    @Json(name = "tilePosition")
    val tilePosition: Int = 0,
    @Json(name = "totalTiles")
    val totalTiles: Int = 0
) {
    override fun toString(): String {

        val type = this.content?.type
        val tileData: String?
        tileData = when (type) {
            "applink" -> {
                // The !! cannot fail in these branches, because a non-null type was read from
                // content and content is a val.
                this.content!!.linkId

            }
            "category" -> {
                "CategoryId > " + this.content!!.categoryId + " | Redirect CategoryId > " + this.content!!.redirect?.redirectedCategory?.categoryId
            }
            "pagelink" -> {
                this.content!!.pageId
            }
            "product" -> {
                this.content!!.productId
            }
            "html" -> {
                this.content!!.htmlContentId
            }
            "search" -> {
                this.content!!.search
            }
            "url" -> {
                this.content!!.url

            }
            else -> {
                ""
            }
        }

        return "band = " + this.parentBand?.bandName + " \n name = " + this.content?.name + " \n type = " + this.content?.type + " \n typeData = " + tileData + " \n aspect-ratio = " + this.parentBand?.aspectRatio + " \n count = " + this.parentBand?.count
    }


    /**
     * Despite the MIME name, the value compared is a file extension. A null or unlisted extension,
     * or a missing imageUrl, gives IMAGE.
     */
    fun getContentMimeType(context: Context): ContentMediaType {
        if (this.content?.imageUrl != null) {
            val uri = Uri.parse(this.content.imageUrl)
            val mimeType: String? = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                val cr: ContentResolver = context.contentResolver
                val mime: MimeTypeMap = MimeTypeMap.getSingleton()
                // getType returns the MIME type the provider reports, and MimeTypeMap turns it
                // back into an extension such as png.
                mime.getExtensionFromMimeType(cr.getType(uri))
            } else {
                // Only the path is kept, so query and fragment are dropped. It is rebuilt as a
                // file URI before the extension is read, so an imageUrl ending in banner.mp4
                // yields mp4 and then VIDEO.
                MimeTypeMap.getFileExtensionFromUrl(
                    Uri.fromFile(File(uri.path)).toString()
                )
            }
            // The lists are checked in the order animation, image, video, so a json extension
            // gives ANIMATION.
            return if (ANIMATION_CONTENT_TYPE.contains(mimeType)) ContentMediaType.ANIMATION
            else if (IMAGE_CONTENT_TYPE.contains(mimeType)) ContentMediaType.IMAGE else if (VIDEO_CONTENT_TYPE.contains(
                    mimeType
                )
            ) ContentMediaType.VIDEO else ContentMediaType.IMAGE
        } else {
            return ContentMediaType.IMAGE
        }
    }

    /**
     * Returns the identifier that matches the tile's content type, or "" for unknown types.
     */
    val tileTypeData: String?
        get() {
            // Each branch tests the type against a fixed word, ignoring case, and the first match
            // wins. A null content or type falls to else and returns an empty string.
            return when {
                content?.type?.equals("category", ignoreCase = true) == true -> content?.categoryId
                content?.type?.equals("search", ignoreCase = true) == true -> content?.search
                content?.type?.equals("url", ignoreCase = true) == true -> content?.url
                content?.type?.equals("product", ignoreCase = true) == true -> content?.productId
                content?.type?.equals("html", ignoreCase = true) == true -> content?.htmlContentId
                content?.type?.equals("applink", ignoreCase = true) == true -> content?.linkId
                content?.type?.equals("pagelink", ignoreCase = true) == true -> content?.pageId
                else -> ""
            }
        }


    /**
     * Builds the analytics label ("<Type>-<id>") for the tile, or null for unknown types.
     */
    val analyticsActionLabel: String?
        get() {
            // String.plus turns a null id into the text null, so a category tile without a
            // categoryId yields Category-null. Unmatched or missing types give null.
            return when {
                content?.type?.equals("category", ignoreCase = true) == true -> "Category-".plus(
                    content?.categoryId
                )
                content?.type?.equals("search", ignoreCase = true) == true -> "Search-".plus(
                    content?.search
                )
                content?.type?.equals("url", ignoreCase = true) == true -> "URL-".plus(
                    content?.url
                )
                content?.type?.equals("product", ignoreCase = true) == true -> "Product-".plus(
                    content?.productId
                )
                content?.type?.equals("html", ignoreCase = true) == true -> "Html-".plus(
                    content?.htmlContentId
                )
                content?.type?.equals("applink", ignoreCase = true) == true -> "Applink-".plus(
                    content?.linkId
                )
                content?.type?.equals("pagelink", ignoreCase = true) == true -> "Pagelink-".plus(
                    content?.pageId
                )
                else -> null
            }
        }

    enum class ContentMediaType {
        ANIMATION, IMAGE, VIDEO
    }

    companion object {
        private val ANIMATION_CONTENT_TYPE =
            arrayOf("json")
        private val IMAGE_CONTENT_TYPE =
            arrayOf("jpg", "png", "jpeg", "bmp", "gif")
        private val VIDEO_CONTENT_TYPE =
            arrayOf("mp4", "mpeg", "webm", "flac", "avi")
    }
}
