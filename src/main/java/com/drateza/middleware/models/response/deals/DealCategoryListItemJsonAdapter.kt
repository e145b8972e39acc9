/*
 * Converts DealCategoryListItem to and from JSON for Moshi, which uses this adapter for the
 * @JsonClass-annotated class. fromJson reads whichever keys appear and records in a bit mask which
 * of the two properties were seen. It then builds the item either through the plain constructor or
 * through Kotlin's default-argument constructor, so missing keys take their declared defaults.
 * toJson writes both properties back under their JSON names.
 */
package com.drateza.middleware.models.response.deals

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class DealCategoryListItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DealCategoryListItem>() {
    /**
     * selectName returns the index in this list: 0 for categoryId, 1 for productCount, and -1 for
     * any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categoryId", "productCount")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "categoryId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "productCount")

    /**
     * Caches the reflective constructor; the volatile field lets other threads see the cached
     * value once it is set.
     */
    @Volatile
    private var constructorRef: Constructor<DealCategoryListItem>? = null

    override fun toString(): String =
            buildString(42) {
                append("GeneratedJsonAdapter(")
                                .append("DealCategoryListItem")
                                .append(')')
            }

    override fun fromJson(reader: JsonReader): DealCategoryListItem? {
        var categoryId: String? = null
        var productCount: Int? = null
        // All bits start set and each key found clears its own bit. A bit still set later tells
        // the default-argument constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    productCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // If both keys are present, only bits 0 and 1 are cleared, giving 0xfffffffc. If only
        // categoryId appears, the mask is 0xfffffffe, the else branch runs, and productCount gets
        // its default of null.
        if (mask0 == 0xfffffffc.toInt()) {
            return DealCategoryListItem(
                    categoryId = categoryId,
                    productCount = productCount
            )
        } else {
            // The parameter types must be the primary constructor's, in order, followed by the int
            // mask and the marker; otherwise getDeclaredConstructor throws NoSuchMethodException.
            @Suppress("LocalVariableName")
            val localConstructor: Constructor<DealCategoryListItem> = this.constructorRef ?:
            DealCategoryListItem::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                    categoryId,
    
                    // productCount
                    productCount,
    
                    // mask
                    mask0,
    
                    // DefaultConstructorMarker
                    null)
        }
    }

    /**
     * A null value is rejected here, so callers that may pass null must go through nullSafe().
     * Whether null properties appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: DealCategoryListItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categoryId")
        nullableStringAdapter.toJson(writer, value_.categoryId)
        writer.name("productCount")
        nullableIntAdapter.toJson(writer, value_.productCount)
        writer.endObject()
    }
}
