/*
 * Converts Association to and from JSON with Moshi. fromJson matches each key against a fixed list
 * of names and hands its value to a per-type nullable adapter. It also records in a bit mask which
 * keys it saw, then builds the object either through the primary constructor or through a
 * reflected defaults constructor. toJson writes all eleven keys in declaration order, and whether
 * null fields appear depends on the writer's null-serialization setting.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.category.CategoryRedirect
import java.lang.reflect.Constructor

class AssociationJsonAdapter(moshi: Moshi) : JsonAdapter<Association>() {

    /**
     * The order of these names fixes the indices that selectName returns, 0 for advertId through
     * 10 for categoryRedirect, and these must match the when branches in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("advertId", "associationId", "associationTypeId", "superType", "quantity1", "quantity2", "amount", "description", "badge", "navigationKind", "categoryRedirect")

    /**
     * This one Int? adapter serves all five integer fields; the trailing name only labels the
     * lookup in diagnostics.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "advertId")

    /**
     * This one String? adapter is shared by superType, description and navigationKind.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "superType")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "amount")

    private val nullableBadgeAdapter: JsonAdapter<Badge?> = moshi.adapter(Badge::class.java, emptySet(), "badge")

    private val nullableCategoryRedirectAdapter: JsonAdapter<CategoryRedirect?> = moshi.adapter(CategoryRedirect::class.java, emptySet(), "categoryRedirect")

    @Volatile
    private var constructorRef: Constructor<Association>? = null

    override fun fromJson(reader: JsonReader): Association {
        var advertId: Int? = null
        var associationId: Int? = null
        var associationTypeId: Int? = null
        var superType: String? = null
        var quantity1: Int? = null
        var quantity2: Int? = null
        var amount: Double? = null
        var description: String? = null
        var badge: Badge? = null
        var navigationKind: String? = null
        var categoryRedirect: CategoryRedirect? = null
        reader.beginObject()
        // A cleared bit marks a parameter that was read; set bits fall back to their defaults.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Worked example: mask0 starts as -1, which is 0xffffffff, and reading advertId
                // clears bit 0 to give 0xfffffffe; each later key clears its own bit, up to bit 10
                // for categoryRedirect.
                0 -> {
                    // If a key appears twice, the later value overwrites the earlier one, and its
                    // bit simply stays cleared.
                    advertId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    associationId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    associationTypeId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    superType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    quantity1 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    quantity2 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    amount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    badge = nullableBadgeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    navigationKind = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    categoryRedirect = nullableCategoryRedirectAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // selectName returned -1 for a name not in options, so both the name and its
                    // value are skipped and unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -0x800 is 0xfffff800, which has all eleven low bits cleared, so every key was present
        // and no defaults are needed. For example, if only amount is missing, bit 6 stays set,
        // mask0 becomes 0xfffff840, and the reflective path runs instead.
        return if (mask0 == -0x800) {
            Association(advertId, associationId, associationTypeId, superType, quantity1, quantity2, amount, description, badge, navigationKind, categoryRedirect)
        } else {
            // The looked-up constructor takes the eleven values plus an int mask and a marker
            // parameter; each set bit tells Kotlin to use that parameter's declared default. Every
            // default here is null, and a missing field's local variable is also still null, so
            // both branches give the same field values.
            val localConstructor = constructorRef ?: Association::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Double::class.javaObjectType, String::class.java, Badge::class.java, String::class.java, CategoryRedirect::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // null is passed for the trailing marker argument.
            localConstructor.newInstance(advertId, associationId, associationTypeId, superType, quantity1, quantity2, amount, description, badge, navigationKind, categoryRedirect, mask0, null)
        }
    }

    /**
     * Unlike fromJson, this method rejects a null Association outright instead of writing a JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value_: Association?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Every key is written, even when its value is null, in the same order as the options
        // list.
        writer.name("advertId")
        nullableIntAdapter.toJson(writer, value_ .advertId)

        writer.name("associationId")
        nullableIntAdapter.toJson(writer, value_ .associationId)

        writer.name("associationTypeId")
        nullableIntAdapter.toJson(writer, value_ .associationTypeId)

        writer.name("superType")
        nullableStringAdapter.toJson(writer, value_ .superType)

        writer.name("quantity1")
        nullableIntAdapter.toJson(writer, value_ .quantity1)

        writer.name("quantity2")
        nullableIntAdapter.toJson(writer, value_ .quantity2)

        writer.name("amount")
        nullableDoubleAdapter.toJson(writer, value_ .amount)

        writer.name("description")
        nullableStringAdapter.toJson(writer, value_ .description)

        writer.name("badge")
        nullableBadgeAdapter.toJson(writer, value_ .badge)

        writer.name("navigationKind")
        nullableStringAdapter.toJson(writer, value_ .navigationKind)

        writer.name("categoryRedirect")
        nullableCategoryRedirectAdapter.toJson(writer, value_ .categoryRedirect)

        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("Association").append(')').toString()
    }
}
