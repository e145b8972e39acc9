/*
 * Converts PickupPerson to and from JSON objects keyed by email, firstName, lastName and
 * homePhone. fromJson records in a bitmask which keys it saw. It builds the object directly when
 * all four appeared, or else through the Kotlin default-argument constructor, found by reflection
 * and cached in constructorRef. toJson writes all four keys in the same order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PickupPersonJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PickupPerson>() {
    /**
     * The position of each name here is the index selectName returns, and the when branches in
     * fromJson match on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email", "firstName",
            "lastName", "homePhone")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "email")

    private val nullablePhoneModelAdapter: JsonAdapter<PhoneModel?> = moshi.adapter(PhoneModel::class.java,
            emptySet(), "homePhone")

    @Volatile
    private var constructorRef: Constructor<PickupPerson>? = null

    /**
     * The capacity 34 is exactly the output length: 21 characters of prefix, 12 of class name and
     * 1 for the parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PickupPerson").append(')')
    }

    override fun fromJson(reader: JsonReader): PickupPerson? {
        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var homePhone: PhoneModel? = null
        // Starts with all bits set; each key found clears its own bit, even when its value is a
        // JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    firstName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    homePhone = nullablePhoneModelAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with the low four bits cleared, meaning every key was present. With only email
        // given the mask is -2, so bits 1 to 3 stay set and the constructor applies the declared
        // defaults for the other three.
        return if (mask0 == -16) {
            PickupPerson(email, firstName, lastName, homePhone)
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: PickupPerson::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, PhoneModel::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            localConstructor.newInstance(email, firstName, lastName, homePhone,
                    mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PickupPerson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("homePhone")
        nullablePhoneModelAdapter.toJson(writer, value_.homePhone)
        writer.endObject()
    }
}
