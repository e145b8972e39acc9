/*
 * Converts ProductLocation to and from JSON. fromJson reads fields in any order into locals and
 * records which ones were seen in a bit mask. It then builds the object either directly or through
 * the Kotlin defaults constructor. toJson writes every field by name. Delegate adapters for each
 * property type are looked up once from the Moshi instance and reused on every call.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDateTime
import java.lang.reflect.Constructor

class ProductLocationJsonAdapter(moshi: Moshi) : JsonAdapter<ProductLocation>() {
    /**
     * The position of each name here is the index selectName returns, and the when branches in
     * fromJson depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "branchId", "aisleNumber", "bayNumber", "nearAisle", "lastSeen", "attributes",
            "customerDescription", "matchedGroupName")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "branchId")

    /**
     * The boxed Integer type is requested so a JSON null maps to a null Int instead of failing as
     * a primitive.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "aisleNumber")

    private val nullableLocalDateTimeAdapter:
            JsonAdapter<LocalDateTime?> = moshi.adapter(LocalDateTime::class.java, emptySet(), "lastSeen")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                    "attributes")

    /**
     * Caches the reflective defaults constructor after its first lookup; it is volatile so other
     * threads see the stored value, and a race at worst looks it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<ProductLocation>? = null

    /**
     * The capacity 37 is the exact result length: 21 characters of prefix, 15 of the class name
     * and one closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("ProductLocation").append(')') }

    override fun fromJson(reader: JsonReader): ProductLocation {
        var branchId: String? = null
        var aisleNumber: Int? = null
        var bayNumber: Int? = null
        var nearAisle: Int? = null
        var lastSeen: LocalDateTime? = null
        var attributes: List<String>? = null
        var customerDescription: String? = null
        var matchedGroupName: String? = null
        // Starts with all bits set; bit n is cleared when the property at options index n is read,
        // even if its JSON value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names and their values are skipped, so extra fields in the payload
                    // do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    branchId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    aisleNumber = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    bayNumber = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    nearAisle = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    lastSeen = nullableLocalDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    attributes = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    customerDescription = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    matchedGroupName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
            }
        }
        reader.endObject()
        // Every property was present, so no defaults are needed.
        return if (mask0 == 0xffffff00.toInt()) {
            ProductLocation(
                    branchId = branchId,
                    aisleNumber = aisleNumber,
                    bayNumber = bayNumber,
                    nearAisle = nearAisle,
                    lastSeen = lastSeen,
                    attributes = attributes,
                    customerDescription = customerDescription,
                    matchedGroupName = matchedGroupName
                )
        } else {
            // Otherwise the constructor that takes a mask and a marker is used, and each still-set
            // bit tells it to apply that parameter's declared default. For example, if only
            // branchId and aisleNumber arrive, mask0 is 0xfffffffc and the other six take their
            // null defaults.
            val localConstructor: Constructor<ProductLocation> = this.constructorRef ?:
            ProductLocation::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    LocalDateTime::class.java, List::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // The trailing null fills the marker parameter that sets this constructor's signature
            // apart.
            localConstructor.newInstance(
                    branchId, aisleNumber, bayNumber,
                    nearAisle, lastSeen, attributes,
                    customerDescription, matchedGroupName, mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductLocation?) {
        // Null input is rejected; callers that need nullable output must wrap this adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written even for null values; whether null pairs appear in the output
        // depends on the writer's null-serialization setting.
        writer.beginObject()
        writer.name("branchId")
        nullableStringAdapter.toJson(writer, value_.branchId)
        writer.name("aisleNumber")
        nullableIntAdapter.toJson(writer, value_.aisleNumber)
        writer.name("bayNumber")
        nullableIntAdapter.toJson(writer, value_.bayNumber)
        writer.name("nearAisle")
        nullableIntAdapter.toJson(writer, value_.nearAisle)
        writer.name("lastSeen")
        nullableLocalDateTimeAdapter.toJson(writer, value_.lastSeen)
        writer.name("attributes")
        nullableListOfStringAdapter.toJson(writer, value_.attributes)
        writer.name("customerDescription")
        nullableStringAdapter.toJson(writer, value_.customerDescription)
        writer.name("matchedGroupName")
        nullableStringAdapter.toJson(writer, value_.matchedGroupName)
        writer.endObject()
    }
}
