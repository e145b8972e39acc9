/*
 * Converts FacetModel objects to and from JSON objects with Moshi, handing each field to a child
 * adapter that is obtained from the Moshi instance at construction. fromJson reads keys in any
 * order into locals. It then builds the object through the primary constructor, or, when some
 * constructor fields were absent, through the synthetic defaults constructor, which is found by
 * reflection and cached. Finally it assigns the remaining properties. A bitmask tracks which of
 * the six constructor fields appeared, and separate flags track the property fields so that absent
 * keys leave the object's own values untouched. toJson writes all sixteen keys in a fixed order.
 */
package com.drateza.middleware.models.response.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FacetModelJsonAdapter(
        moshi: Moshi
) : JsonAdapter<FacetModel>() {
    /**
     * selectName returns a key's position in this list, so this order fixes the branch numbers in
     * fromJson. The first six names are constructor parameters, and the rest are properties set
     * after construction.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "totalCount",
            "values", "rangeValueModel", "selected", "requestUrl", "errorClass", "message",
            "platformDemandWare", "environment", "developmentPlatform", "apiVersion",
            "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    /**
     * One adapter serves every nullable string key; the trailing name only labels errors raised
     * while looking the adapter up.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Shared by totalCount and selected; fromJson rejects a null for either key instead of storing
     * zero.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "totalCount")

    private val nullableArrayListOfValueModelAdapter:
            JsonAdapter<ArrayList<FacetModel.ValueModel>?> = moshi.adapter(Types.newParameterizedType(
            ArrayList::class.java, FacetModel.ValueModel::class.java), emptySet(), "values")

    private val nullableRangeValueModelAdapter: JsonAdapter<RangeValueModel?> =
            moshi.adapter(RangeValueModel::class.java, emptySet(), "rangeValueModel")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "apiVersion")

    /**
     * Used for functionUnavailable and isSOHUnavailable, which reject null, unlike
     * developmentPlatform, which goes through nullableBooleanAdapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "functionUnavailable")

    @Volatile
    private var constructorRef: Constructor<FacetModel>? = null

    /**
     * Capacity 32 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 10 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("FacetModel").append(')')
    }

    override fun fromJson(reader: JsonReader): FacetModel {
        var requestUrl: String? = null
        var errorClass: String? = null
        var localMessage: String? = null
        var platformDemandWare: String? = null
        var environment: String? = null
        var developmentPlatform: Boolean? = null
        var apiVersion: Double? = null
        var requestedApiVersion: Double? = null
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        // These flags record that a key appeared even when its value was null, so an explicit null
        // overwrites the property while an absent key leaves it alone.
        var requestUrlSet = 0
        var errorClassSet = 0
        var messageSet = 0
        var platformDemandWareSet = 0
        var environmentSet = 0
        var developmentPlatformSet = 0
        var apiVersionSet = 0
        var requestedApiVersionSet = 0
        var id: String? = null
        var name: String? = null
        var totalCount: Int = 0
        var values: ArrayList<FacetModel.ValueModel>? = null
        var rangeValue: RangeValueModel? = null
        var selectedValue: Int = 0
        // All bits start set, and each constructor field read clears its own bit, from id at bit 0
        // to selected at bit 5; a bit still set tells the defaults constructor to use that
        // parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so the reader stays
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    // Zero is only a placeholder; if the key never appears, bit 2 stays set and
                    // the constructor default replaces it.
                    totalCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalCount", "totalCount", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    values = nullableArrayListOfValueModelAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    rangeValue = nullableRangeValueModelAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    selectedValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selected", "selected", reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    requestUrl = nullableStringAdapter.fromJson(reader)
                    requestUrlSet = 1
                }
                7 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    errorClassSet = 1
                }
                8 -> {
                    localMessage = nullableStringAdapter.fromJson(reader)
                    messageSet = 1
                }
                9 -> {
                    platformDemandWare = nullableStringAdapter.fromJson(reader)
                    platformDemandWareSet = 1
                }
                10 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    environmentSet = 1
                }
                11 -> {
                    developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    developmentPlatformSet = 1
                }
                12 -> {
                    apiVersion = nullableDoubleAdapter.fromJson(reader)
                    apiVersionSet = 1
                }
                13 -> {
                    requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    requestedApiVersionSet = 1
                }
                14 -> {
                    // These two keys get no Set flag: a null value throws here, so a non-null
                    // local already means the key was present.
                    functionUnavailable = booleanAdapter.fromJson(reader)
                    if (functionUnavailable == null) {
                        throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                    }
                }

                15 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader)
                    if (isSOHUnavailable == null) {
                        throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                    }
                }
            }
        }
        reader.endObject()
        // -64 is -1 with the low six bits cleared, meaning every constructor field was present.
        // Example: with only id and totalCount present, the mask is -1 & ~1 & ~4 = -6, so bits 1,
        // 3, 4 and 5 select defaults for name, values, rangeValueModel and selected.
        val facetModel: FacetModel = if (mask == -64) {
            // All parameters with defaults are set.
            FacetModel(
                id = id,
                name = name,
                totalCount = totalCount,
                values = values,
                rangeValueModel = rangeValue,
                selected = selectedValue
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("LocalVariableName", "UNCHECKED_CAST") val _constructorRef : Constructor<FacetModel> = constructorRef
                    ?: FacetModel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, ArrayList::class.java, RangeValueModel::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            // The arguments follow the synthetic signature: the six fields, the mask as default
            // selector, and null for the marker parameter that only distinguishes this
            // constructor.
            _constructorRef.newInstance(id, name, totalCount, values,
                    rangeValue, selectedValue, mask, null)
        }
        // These properties are not constructor parameters, so they are assigned afterwards, each
        // only when its key appeared.
        return facetModel .also {
            if (requestUrlSet != 0) {
                it.requestUrl = requestUrl
            }
            if (errorClassSet != 0) {
                it.errorClass = errorClass
            }
            if (messageSet != 0) {
                it.message = localMessage
            }
            if (platformDemandWareSet != 0) {
                it.platformDemandWare = platformDemandWare
            }
            if (environmentSet != 0) {
                it.environment = environment
            }
            if (developmentPlatformSet != 0) {
                it.developmentPlatform = developmentPlatform
            }
            if (apiVersionSet != 0) {
                it.apiVersion = apiVersion
            }
            if (requestedApiVersionSet != 0) {
                it.requestedApiVersion = requestedApiVersion
            }

            // When the key was absent, the local is still null and the elvis keeps the value the
            // object already holds.
            it.functionUnavailable = functionUnavailable ?: it.functionUnavailable
            it.isSOHUnavailable = isSOHUnavailable ?: it.isSOHUnavailable
        }
    }

    /**
     * A null value is rejected here; callers that must write null wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: FacetModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written on each call, nulls included; whether a null entry appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("totalCount")
        intAdapter.toJson(writer, value_.totalCount)

        writer.name("values")
        nullableArrayListOfValueModelAdapter.toJson(writer, value_.values)

        writer.name("rangeValueModel")
        nullableRangeValueModelAdapter.toJson(writer, value_.rangeValueModel)

        writer.name("selected")
        intAdapter.toJson(writer, value_.selected)

        writer.name("requestUrl")
        nullableStringAdapter.toJson(writer, value_.requestUrl)

        writer.name("errorClass")
        nullableStringAdapter.toJson(writer, value_.errorClass)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)

        writer.name("platformDemandWare")
        nullableStringAdapter.toJson(writer, value_.platformDemandWare)

        writer.name("environment")
        nullableStringAdapter.toJson(writer, value_.environment)

        writer.name("developmentPlatform")
        nullableBooleanAdapter.toJson(writer, value_.developmentPlatform)

        writer.name("apiVersion")
        nullableDoubleAdapter.toJson(writer, value_.apiVersion)

        writer.name("requestedApiVersion")
        nullableDoubleAdapter.toJson(writer, value_.requestedApiVersion)

        writer.name("functionUnavailable")
        booleanAdapter.toJson(writer, value_.functionUnavailable)

        writer.name("isSOHUnavailable")
        booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        writer.endObject()
    }
}
