/*
 * Models a content tile that can be built in two ways. Moshi reads it from flat JSON, and
 * fromJsonObject builds it from an object in which each field sits in a nested object under a
 * value key and is URL-decoded. toTile then turns the tile into a band Tile and uses the tile's
 * type to choose which Content field receives typeData. Several properties are mutable after
 * construction and still take part in data class equality.
 */
package com.drateza.middleware.models.response.weldevex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.bands.AspectRatio
import com.drateza.middleware.models.response.bands.Content
import com.drateza.middleware.models.response.bands.Tile

import java.net.URLDecoder

import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class DYTile(
    @Json(name = "id")
    var id: String? = null,
    @Json(name = "typeData")
    var typeData: String? = null,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "disclaimer")
    val disclaimer: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "image")
    var image: String? = null,
    @Json(name = "order")
    val order: String? = null,
    @Json(name = "tilePosition")
    var tilePosition: Int? = null,
    @Json(name = "aspectRatio")
    var aspectRatio: AspectRatio? = null,
    @Json(name = "count")
    var count: Int = 1,
    @Json(name = "parentBandName")
    var parentBandName: String? = null
) {

    /**
     * Compares type ignoring case. Category and pagelink also copy name, while the other five
     * types put typeData into one matching Content field, for example search into search and html
     * into contentId. A null or unrecognised type yields null, and no other properties are used.
     */
    fun toTile(): Tile? {

        return if (type.equals("category", true)) {
            Tile(
                content = Content(
                    type = type,
                    categoryId = typeData,
                    name = name
                )
            )
        } else if (type.equals("search", true)) {
            Tile(
                content = Content(
                    type = type,
                    search = typeData
                )
            )
        } else if (type.equals("url", true)) {
            Tile(
                content = Content(
                    type = type,
                    url = typeData
                )
            )
        } else if (type.equals("product", true)) {
            Tile(
                content = Content(
                    type = type,
                    productId = typeData
                )
            )
        } else if (type.equals("html", true)) {
            Tile(
                content = Content(
                    type = type,
                    contentId = typeData
                )
            )
        } else if (type.equals("applink", true)) {
            Tile(
                content = Content(
                    type = type,
                    linkId = typeData
                )
            )
        } else if (type.equals("pagelink", true)) {
            Tile(
                content = Content(
                    type = type,
                    pageId = typeData,
                    name = name
                )
            )
        } else null
    }

    /**
     * Prints seven properties, one per line; disclaimer, image, tilePosition and parentBandName
     * are left out.
     */
    override fun toString(): String {
        return "id = $id \n" +
                " type = $type \n" +
                " typeData = $typeData \n" +
                " name = $name \n" +
                " order = $order \n" +
                " aspect-ratio = $aspectRatio \n" +
                " count = ${count}"
    }

    /**
     * count defaults to 1, so a tile whose count was never set counts as full width.
     */
    fun isFullWidthTile(): Boolean = count == 1

    companion object{
        /**
         * A missing key makes getJSONObject or getString throw, and a malformed percent escape
         * makes URLDecoder throw; the catch turns each of these into a null result.
         */
        fun fromJsonObject(jsonObject: JSONObject , getSmartObjectDataId: String):DYTile?{
            return try{
                var typeData = jsonObject.getJSONObject(WeldeVexTileParamsKey.TYPE_DATA.keyName)
                    .getString(WeldeVexTileParamsKey.VALUE.keyName)
                var type = jsonObject.getJSONObject(WeldeVexTileParamsKey.TYPE.keyName)
                    .getString(WeldeVexTileParamsKey.VALUE.keyName)
                val disclaimer = jsonObject.getJSONObject(WeldeVexTileParamsKey.DISCLAIMER.keyName)
                    .getString(WeldeVexTileParamsKey.VALUE.keyName)
                val name = jsonObject.getJSONObject(WeldeVexTileParamsKey.NAME.keyName)
                    .getString(WeldeVexTileParamsKey.VALUE.keyName)
                val image = jsonObject.getJSONObject(WeldeVexTileParamsKey.IMAGE.keyName)
                    .getString(WeldeVexTileParamsKey.VALUE.keyName)
                val order = jsonObject.getJSONObject(WeldeVexTileParamsKey.ORDER.keyName)
                    .getString(WeldeVexTileParamsKey.VALUE.keyName)
                // getSmartObjectDataId becomes the tile id. Decoding turns, for example, "a%20b"
                // into "a b" and "+" into a space. tilePosition, aspectRatio, parentBandName and
                // count keep their defaults.
                DYTile(
                    getSmartObjectDataId,
                    typeData = URLDecoder.decode(typeData?:"", "UTF-8"),
                    type = URLDecoder.decode(type?:"", "UTF-8"),
                    disclaimer = URLDecoder.decode(disclaimer?:"", "UTF-8"),
                    name = URLDecoder.decode(name?:"", "UTF-8"),
                    image = URLDecoder.decode(image?:"", "UTF-8"),
                    order = URLDecoder.decode(order?:"", "UTF-8")
                )
            }catch (ex:Exception){
                null
            }
        }


    }

}
