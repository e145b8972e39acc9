/*
 * Converts LoginResponse objects to and from JSON objects with Moshi. fromJson reads keys in any
 * order and matches each against the options table by index. It decodes the value with one of five
 * delegate adapters and clears that key's bit in a mask; keys not in the table are skipped. When
 * all eighteen keys were seen, it calls the primary constructor directly. Otherwise it calls a
 * constructor found by reflection that also takes the mask, so parameters whose bit is still set
 * take their declared defaults. toJson writes all eighteen keys back in table order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.loyalty.LoyaltyStatus
import java.lang.reflect.Constructor

internal class LoginResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginResponse>() {
    /**
     * A name's position in this list is the index selectName returns and also the bit used in
     * fromJson, so "customerId" is index 0 with bit value 1 and "groupByLoginId" is index 17 with
     * bit value 131072. Adding or reordering a name means changing the when branches, the
     * constructor parameter types and the all-present mask constant together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("customerId",
        "firstName", "lastName", "email", "shipMate", "flybuysNumber", "salesforceCustomerId",
        "demandwareCustomerNo", "loyaltyId", "loyaltySegmentId", "loyaltyStatus",
        "preferredBranchIds", "membershipId", "membershipName", "isStaff", "isTeamMember",
        "teamCardNumber", "groupByLoginId")

    /**
     * One String adapter serves all thirteen nullable String properties, for both reading and
     * writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "customerId")

    /**
     * Adapter for the primitive boolean type, used only for shipMate; a JSON null for that key is
     * rejected rather than stored.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "shipMate")

    private val nullableLoyaltyStatusAdapter: JsonAdapter<LoyaltyStatus?> =
        moshi.adapter(LoyaltyStatus::class.java, emptySet(), "loyaltyStatus")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "preferredBranchIds")

    /**
     * Boxed Boolean type, so isStaff and isTeamMember can hold null, unlike shipMate.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
    moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isStaff")

    /**
     * Looked up on first need in fromJson and reused after that; volatile so a constructor stored
     * by one thread is seen by others. Two threads may both do the lookup, in which case the later
     * store replaces an equivalent value.
     */
    @Volatile
    private var constructorRef: Constructor<LoginResponse>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("LoginResponse").append(')') }

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): LoginResponse {
        var customerId: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var email: String? = null
        // Starts as false, not null, so the non-null assertion in the all-present branch cannot
        // fail. When the key is absent, this false is passed to the defaults constructor but
        // replaced by the default because bit value 16 is still set in the mask.
        var shipMate: Boolean? = false
        var flybuysNumber: String? = null
        var salesforceCustomerId: String? = null
        var demandwareCustomerNo: String? = null
        var loyaltyId: String? = null
        var loyaltySegmentId: String? = null
        var loyaltyStatus: LoyaltyStatus? = null
        var preferredBranchIds: List<String>? = null
        var membershipId: String? = null
        var membershipName: String? = null
        var isStaff: Boolean? = null
        var isTeamMember: Boolean? = null
        var teamCardNumber: String? = null
        var groupByLoginId: String? = null
        // One bit per property, cleared when the property is present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not listed there. A
            // repeated key runs its branch again, so the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their whole value, including nested
                    // objects or arrays, so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    customerId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    firstName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    // A JSON null for shipMate throws a JsonDataException naming the property and
                    // the reader's path.
                    shipMate = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("shipMate", "shipMate", reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    flybuysNumber = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    salesforceCustomerId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (64.inv())
                }
                7 -> {
                    demandwareCustomerNo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (128.inv())
                }
                8 -> {
                    loyaltyId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (256.inv())
                }
                9 -> {
                    loyaltySegmentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (512.inv())
                }
                10 -> {
                    loyaltyStatus = nullableLoyaltyStatusAdapter.fromJson(reader)
                    mask0 = mask0 and (1024.inv())
                }
                11 -> {
                    preferredBranchIds = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2048.inv())
                }
                12 -> {
                    membershipId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4096.inv())
                }
                13 -> {
                    membershipName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8192.inv())
                }
                14 -> {
                    isStaff = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (16384.inv())
                }
                15 -> {
                    isTeamMember = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (32768.inv())
                }
                16 -> {
                    teamCardNumber = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (65536.inv())
                }
                17 -> {
                    groupByLoginId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (131072.inv())
                }
            }
        }
        reader.endObject()
        // -262144 is -1 with its low eighteen bits cleared, which happens only when every one of
        // the eighteen keys appeared, with null values or not. Then no defaults are needed and the
        // primary constructor is called.
        if (mask0 == -262144) {
            return LoginResponse(
                customerId = customerId,
                firstName = firstName,
                lastName = lastName,
                email = email,
                shipMate = shipMate!!,
                flybuysNumber = flybuysNumber,
                salesforceCustomerId = salesforceCustomerId,
                demandwareCustomerNo = demandwareCustomerNo,
                loyaltyId = loyaltyId,
                loyaltySegmentId = loyaltySegmentId,
                loyaltyStatus = loyaltyStatus,
                preferredBranchIds = preferredBranchIds,
                membershipId = membershipId,
                membershipName = membershipName,
                isStaff = isStaff,
                isTeamMember = isTeamMember,
                teamCardNumber = teamCardNumber,
                groupByLoginId = groupByLoginId
            )
        }
        // Some properties were absent: use the synthetic constructor so their defaults apply
        val localConstructor = constructorRef ?:
        LoginResponse::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, Boolean::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, LoyaltyStatus::class.java, List::class.java, String::class.java,
                String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorRef = it }
        // The mask is passed as it stands. A key seen in the JSON has its bit cleared and keeps
        // the parsed value, even when that value is null. A key never seen keeps its bit set, so
        // its parameter takes the class's declared default. For example, JSON holding only
        // customerId gives a mask of -2, so every parameter except the first is defaulted.
        return localConstructor.newInstance(
            customerId,
            firstName,
            lastName,
            email,
            shipMate,
            flybuysNumber,
            salesforceCustomerId,
            demandwareCustomerNo,
            loyaltyId,
            loyaltySegmentId,
            loyaltyStatus,
            preferredBranchIds,
            membershipId,
            membershipName,
            isStaff,
            isTeamMember,
            teamCardNumber,
            groupByLoginId,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * Writes every property under its key in options order, null ones included, through the
     * nullable adapters; whether nulls appear in the output depends on the writer's null setting.
     */
    override fun toJson(writer: JsonWriter, value_: LoginResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customerId")
        nullableStringAdapter.toJson(writer, value_.customerId)
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("shipMate")
        booleanAdapter.toJson(writer, value_.shipMate)
        writer.name("flybuysNumber")
        nullableStringAdapter.toJson(writer, value_.flybuysNumber)
        writer.name("salesforceCustomerId")
        nullableStringAdapter.toJson(writer, value_.salesforceCustomerId)
        writer.name("demandwareCustomerNo")
        nullableStringAdapter.toJson(writer, value_.demandwareCustomerNo)
        writer.name("loyaltyId")
        nullableStringAdapter.toJson(writer, value_.loyaltyId)
        writer.name("loyaltySegmentId")
        nullableStringAdapter.toJson(writer, value_.loyaltySegmentId)
        writer.name("loyaltyStatus")
        nullableLoyaltyStatusAdapter.toJson(writer, value_.loyaltyStatus)
        writer.name("preferredBranchIds")
        nullableListOfStringAdapter.toJson(writer, value_.preferredBranchIds)
        writer.name("membershipId")
        nullableStringAdapter.toJson(writer, value_.membershipId)
        writer.name("membershipName")
        nullableStringAdapter.toJson(writer, value_.membershipName)
        writer.name("isStaff")
        nullableBooleanAdapter.toJson(writer, value_.isStaff)
        writer.name("isTeamMember")
        nullableBooleanAdapter.toJson(writer, value_.isTeamMember)
        writer.name("teamCardNumber")
        nullableStringAdapter.toJson(writer, value_.teamCardNumber)
        writer.name("groupByLoginId")
        nullableStringAdapter.toJson(writer, value_.groupByLoginId)
        writer.endObject()
    }
}
