/*
 * Converts Category objects to and from JSON objects with Moshi, using one key per constructor
 * parameter. fromJson walks the object's keys once and matches each against the options table. It
 * decodes each value with the delegate adapter for that type and clears one bit in a mask, and it
 * skips unknown keys. When every key was seen it calls the constructor directly; otherwise it
 * calls, through a cached reflective constructor, the variant that fills in declared defaults for
 * the still-set bits. toJson writes the same fourteen keys in the same order with the same
 * delegate adapters.
 */
package com.drateza.middleware.models.response.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.bands.Content
import java.lang.reflect.Constructor

class CategoryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Category>() {
    /**
     * Key order fixes the index selectName returns, and each index must match its branch in
     * fromJson and its bit in the mask; the JSON key categoryTree, at index 7, fills the
     * categories property.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "categoryId",
            "parentCategoryId",
            "parentCategoryName",
            "categoryVendor",
            "name",
            "productCount",
            "subCategoryCount",
            "categoryTree",
            "categoryRedirect",
            "isAll",
            "pageId",
            "type",
            "categoryContent",
            "sizeChartId",
        )

    /**
     * Shared by all six String-typed keys, not just categoryId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "categoryId",
        )

    private val nullableCategoryVendorAdapter: JsonAdapter<CategoryVendor?> =
        moshi.adapter(
            CategoryVendor::class.java,
            emptySet(),
            "categoryVendor",
        )

    /**
     * Boxed Int type, so a JSON null for productCount or subCategoryCount decodes to null instead
     * of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "productCount",
        )

    /**
     * Decodes each element with the adapter Moshi supplies for Category, so a nested categoryTree
     * is read recursively to whatever depth the JSON has.
     */
    private val nullableListOfCategoryAdapter: JsonAdapter<List<Category>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Category::class.java),
            emptySet(),
            "categories",
        )

    private val nullableCategoryRedirectAdapter: JsonAdapter<CategoryRedirect?> =
        moshi.adapter(
            CategoryRedirect::class.java,
            emptySet(),
            "categoryRedirect",
        )

    /**
     * Primitive boolean type, so isAll can never be read as null; see branch 9.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "isAll",
        )

    private val nullableCategoryTypeAdapter: JsonAdapter<CategoryType?> =
        moshi.adapter(
            CategoryType::class.java,
            emptySet(),
            "type",
        )

    private val nullableContentAdapter: JsonAdapter<Content?> =
        moshi.adapter(
            Content::class.java,
            emptySet(),
            "categoryContent",
        )

    @Volatile
    @Suppress("ktlint:standard:property-naming")
    private var constructorRef: Constructor<Category>? = null

    override fun toString(): String =
        StringBuilder(30)
            .append("GeneratedJsonAdapter(")
            .append("Category")
            .append(')')
            .toString()

    /**
     * Locals start at null, except isAll at false, and change only when their key appears; a
     * repeated key replaces the earlier value. A key given as JSON null still counts as present,
     * so its parameter receives null rather than its declared default.
     */
    override fun fromJson(reader: JsonReader): Category {
        var categoryId: String? = null
        var parentCategoryId: String? = null
        var parentCategoryName: String? = null
        var categoryVendor: CategoryVendor? = null
        var name: String? = null
        var productCount: Int? = null
        var subCategoryCount: Int? = null
        var categories: List<Category>? = null
        var categoryRedirect: CategoryRedirect? = null
        // When the key is absent this start value has no effect, because the default-filling
        // constructor ignores any parameter whose bit is still set.
        var isAll: Boolean? = false
        var pageId: String? = null
        var type: CategoryType? = null
        var categoryContent: Content? = null
        var sizeChartId: String? = null
        // Each cleared bit marks a constructor parameter that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns a known key's index in options, or -1 without consuming the name,
            // which is why the -1 branch skips the name before the value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    // Each branch clears only its own bit: index n ANDs with a mask whose bit n is
                    // off, so index 0 clears bit 0 and index 13 clears bit 13.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    parentCategoryId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    parentCategoryName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    categoryVendor = nullableCategoryVendorAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    productCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    subCategoryCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    categories = nullableListOfCategoryAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    categoryRedirect = nullableCategoryRedirectAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    // A JSON null for isAll makes reading fail with an exception naming the key
                    // and its path, rather than producing null or the default.
                    isAll =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isAll", "isAll", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    pageId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    type = nullableCategoryTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    categoryContent = nullableContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    sizeChartId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
            }
        }
        reader.endObject()
        // All fourteen low bits cleared means every key was present: -1 with bits 0 to 13 cleared
        // equals 0xffffc000, so the plain constructor receives every value. If pageId was absent,
        // bit 10 stays set and the reflective branch runs.
        return if (mask0 == 0xffffc000.toInt()) {
            // isAll!! cannot fail here, because this branch needs bit 9 cleared, and that only
            // happens after a non-null read of isAll.
            Category(
                categoryId = categoryId,
                parentCategoryId = parentCategoryId,
                parentCategoryName = parentCategoryName,
                categoryVendor = categoryVendor,
                name = name,
                productCount = productCount,
                subCategoryCount = subCategoryCount,
                categories = categories,
                categoryRedirect = categoryRedirect,
                isAll = isAll!!,
                pageId = pageId,
                type = type,
                categoryContent = categoryContent,
                sizeChartId = sizeChartId,
            )
        } else {
            // Looks up the constructor variant that takes the fourteen values plus an int mask and
            // a marker. For each still-set bit it uses the parameter's declared default instead of
            // the passed value.
            val localConstructor = constructorRef
                ?: Category::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    CategoryVendor::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    List::class.java,
                    CategoryRedirect::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    CategoryType::class.java,
                    Content::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // Passes mask0 so absent keys get their defaults, with null for the marker argument.
            localConstructor.newInstance(
                categoryId,
                parentCategoryId,
                parentCategoryName,
                categoryVendor,
                name,
                productCount,
                subCategoryCount,
                categories,
                categoryRedirect,
                isAll,
                pageId,
                type,
                categoryContent,
                sizeChartId,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes all fourteen keys in options order, with categories under categoryTree, the same key
     * fromJson reads. Null properties go to the writer, whose serializeNulls setting decides
     * whether they appear, and a null Category throws.
     */
    override fun toJson(
        writer: JsonWriter,
        value: Category?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categoryId")
        nullableStringAdapter.toJson(writer, value.categoryId)
        writer.name("parentCategoryId")
        nullableStringAdapter.toJson(writer, value.parentCategoryId)
        writer.name("parentCategoryName")
        nullableStringAdapter.toJson(writer, value.parentCategoryName)
        writer.name("categoryVendor")
        nullableCategoryVendorAdapter.toJson(writer, value.categoryVendor)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("productCount")
        nullableIntAdapter.toJson(writer, value.productCount)
        writer.name("subCategoryCount")
        nullableIntAdapter.toJson(writer, value.subCategoryCount)
        writer.name("categoryTree")
        nullableListOfCategoryAdapter.toJson(writer, value.categories)
        writer.name("categoryRedirect")
        nullableCategoryRedirectAdapter.toJson(writer, value.categoryRedirect)
        writer.name("isAll")
        booleanAdapter.toJson(writer, value.isAll)
        writer.name("pageId")
        nullableStringAdapter.toJson(writer, value.pageId)
        writer.name("type")
        nullableCategoryTypeAdapter.toJson(writer, value.type)
        writer.name("categoryContent")
        nullableContentAdapter.toJson(writer, value.categoryContent)
        writer.name("sizeChartId")
        nullableStringAdapter.toJson(writer, value.sizeChartId)
        writer.endObject()
    }
}
