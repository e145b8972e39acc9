/*
 * Reads and writes UpdateCustomerDto as JSON with Moshi, where every key is optional. fromJson
 * records which keys appeared in a bit mask, one bit per property in declaration order. If all
 * eight appeared, it calls the primary constructor. Otherwise it calls Kotlin's synthetic
 * default-arguments constructor through reflection, so absent fields take their declared defaults;
 * that constructor is looked up once and cached in constructorRef. toJson hands all eight
 * properties to the writer every time.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateCustomerDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UpdateCustomerDto>() {
    /**
     * The index of each name is the value selectName returns and the bit cleared in the mask, so
     * this order must stay in step with both the when branches and the constructor parameter
     * order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "firstName",
            "lastName",
            "email",
            "emailConfirmation",
            "password",
            "passwordConfirmation",
            "preferredBranchIds",
            "teamCardNumber",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "firstName")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "preferredBranchIds",
        )

    /**
     * Volatile lets a constructor found by one thread be seen by others; if two threads race, each
     * may do the reflective lookup, and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<UpdateCustomerDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UpdateCustomerDto)"

    override fun fromJson(reader: JsonReader): UpdateCustomerDto? {
        var firstName: String? = null
        var lastName: String? = null
        var email: String? = null
        var emailConfirmation: String? = null
        var password: String? = null
        var passwordConfirmation: String? = null
        var preferredBranchIds: List<String>? = null
        var teamCardNumber: String? = null
        // All bits start set, meaning every parameter is still to take its default; each key read
        // clears its own bit.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null is accepted and still clears the bit, so the field is
                    // passed as null rather than treated as absent.
                    firstName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    emailConfirmation = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    password = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    passwordConfirmation = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    preferredBranchIds = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }

                7 -> {
                    teamCardNumber = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
            }
        }
        reader.endObject()

        // Once all eight keys are seen, the mask is -1 with its low eight bits cleared, which is
        // -256. For example, a body with only firstName and email leaves the mask at -6, so it
        // goes on to the reflective path.
        if (mask == -256) {
            return UpdateCustomerDto(
                firstName = firstName,
                lastName = lastName,
                email = email,
                emailConfirmation = emailConfirmation,
                password = password,
                passwordConfirmation = passwordConfirmation,
                preferredBranchIds = preferredBranchIds,
                teamCardNumber = teamCardNumber,
            )
        }
        // The parameter list mirrors the synthetic constructor Kotlin generates for default
        // arguments: the eight properties, an int whose set bits mark parameters to default, and a
        // marker parameter.
        val ctor: Constructor<UpdateCustomerDto> =
            constructorRef
                ?: UpdateCustomerDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
        // The trailing null fills the marker parameter, and the mask tells the constructor which
        // of the passed values to ignore in favor of defaults.
        return ctor.newInstance(
            firstName,
            lastName,
            email,
            emailConfirmation,
            password,
            passwordConfirmation,
            preferredBranchIds,
            teamCardNumber,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateCustomerDto?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        // Unlike fromJson, nothing here tracks which fields were set; every property is written,
        // and whether a null one is emitted is left to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("emailConfirmation")
        nullableStringAdapter.toJson(writer, value_.emailConfirmation)
        writer.name("password")
        nullableStringAdapter.toJson(writer, value_.password)
        writer.name("passwordConfirmation")
        nullableStringAdapter.toJson(writer, value_.passwordConfirmation)
        writer.name("preferredBranchIds")
        nullableListOfStringAdapter.toJson(writer, value_.preferredBranchIds)
        writer.name("teamCardNumber")
        nullableStringAdapter.toJson(writer, value_.teamCardNumber)
        writer.endObject()
    }
}
