/*
 * Converts CategoryRedirect to and from JSON with Moshi, handing each field to a nullable adapter
 * for its type. fromJson reads keys in any order, skips unknown ones and records in a bit mask
 * which of the five keys appeared. toJson writes the five names in a fixed order. When some keys
 * are absent, the object is built through the class's defaults constructor, which is looked up
 * once by reflection and cached in constructorRef.
 */
package com.drateza.middleware.models.response.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoryRedirectJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryRedirect>() {
    /**
     * The position in this list is what selectName returns, and each position matches one branch
     * in fromJson and one mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "isUrl",
        "sort",
        "redirectedCategoryId",
        "redirectedSubCategoryCount",
        "filterList",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isUrl"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "sort"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "redirectedSubCategoryCount"
    )

    private val nullableListOfFilterAdapter: JsonAdapter<List<Filter>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Filter::class.java
            ),
            emptySet(),
            "filterList"
        )

    @Volatile
    private var constructorRef: Constructor<CategoryRedirect>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("CategoryRedirect").append(')')
    }

    override fun fromJson(reader: JsonReader): CategoryRedirect {
        var isUrl: Boolean? = null
        var sort: String? = null
        var redirectedCategoryId: String? = null
        var redirectedSubCategoryCount: Int? = null
        var filterList: List<Filter>? = null
        // Starts with all bits set, and each key found clears its bit, from isUrl at bit 0 to
        // filterList at bit 4. A key with an explicit JSON null still clears its bit, so it counts
        // as present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isUrl = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    sort = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    redirectedCategoryId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    redirectedSubCategoryCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    filterList = nullableListOfFilterAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 is -1 with the low five bits cleared, meaning all five keys appeared.
        // Example: JSON holding only "sort" leaves mask0 at 0xFFFFFFFD, so the else branch runs
        // and bits 0, 2, 3 and 4 make the constructor use defaults for the other four fields.
        if (mask0 == 0xFFFFFFE0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CategoryRedirect(
                isUrl = isUrl,
                sort = sort,
                redirectedCategoryId = redirectedCategoryId,
                redirectedSubCategoryCount = redirectedSubCategoryCount,
                filterList = filterList
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<CategoryRedirect> = this.constructorRef ?:
                    CategoryRedirect::class.java.getDeclaredConstructor(
                        Boolean::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        List::class.java,
                        Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
            .also { this.constructorRef = it }
            // The mask fills the extra int parameter and the trailing null fills the marker
            // parameter; since every default here is null, the result equals passing the nulls
            // directly.
            return localConstructor.newInstance(
                isUrl,
                sort,
                redirectedCategoryId,
                redirectedSubCategoryCount,
                filterList,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CategoryRedirect?) {
        // This adapter rejects a null object; wrapping it with nullSafe() writes JSON null
        // instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is written before its value, so whether null fields appear in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("isUrl")
        nullableBooleanAdapter.toJson(writer, value_.isUrl)
        writer.name("sort")
        nullableStringAdapter.toJson(writer, value_.sort)
        writer.name("redirectedCategoryId")
        nullableStringAdapter.toJson(writer, value_.redirectedCategoryId)
        writer.name("redirectedSubCategoryCount")
        nullableIntAdapter.toJson(writer, value_.redirectedSubCategoryCount)
        writer.name("filterList")
        nullableListOfFilterAdapter.toJson(writer, value_.filterList)
        writer.endObject()
    }
}
