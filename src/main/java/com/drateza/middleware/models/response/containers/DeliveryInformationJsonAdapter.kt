/*
 * Reads and writes a DeliveryInformation as a JSON object with Moshi, using one shared string
 * adapter and one list adapter for the seven keys. fromJson clears one bit of a mask for each key
 * it finds and picks a constructor from that mask. It uses the plain constructor when all seven
 * keys appeared, and otherwise a defaults constructor found by reflection and cached in
 * constructorRef. toJson writes the seven keys in the options table's order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [DeliveryInformation].
 */
class DeliveryInformationJsonAdapter(moshi: Moshi) : JsonAdapter<DeliveryInformation>() {

    /**
     * selectName returns a key's position in this list, and that position must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "message", "description",
        "scenarios", "calloutKey", "calloutHeading", "calloutMessage")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableListOfDeliveryScenarioAdapter: JsonAdapter<List<DeliveryScenario>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, DeliveryScenario::class.java),
            emptySet(), "scenarios")

    @Volatile
    private var constructorRef: Constructor<DeliveryInformation>? = null

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("DeliveryInformation").append(')') }

    override fun fromJson(reader: JsonReader): DeliveryInformation? {
        var title: String? = null
        var message: String? = null
        var description: String? = null
        var scenarios: List<DeliveryScenario>? = null
        var calloutKey: String? = null
        var calloutHeading: String? = null
        var calloutMessage: String? = null
        // Starts with all bits set, and bits 0x1 to 0x40 are cleared one per key as title through
        // calloutMessage are read, including when the JSON value is null. A repeated key
        // overwrites the earlier value and clears the same bit again.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1).inv()
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x2).inv()
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x4).inv()
                }
                3 -> {
                    scenarios = nullableListOfDeliveryScenarioAdapter.fromJson(reader)
                    mask0 = mask0 and (0x8).inv()
                }
                4 -> {
                    calloutKey = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10).inv()
                }
                5 -> {
                    calloutHeading = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x20).inv()
                }
                6 -> {
                    calloutMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x40).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 is -1 with the low seven bits cleared, meaning every key was present, so no
        // defaults are needed.
        if (mask0 == 0xffffff80.toInt()) {
            return DeliveryInformation(
                    title,
                    message,
                    description,
                    scenarios,
                    calloutKey,
                    calloutHeading,
                    calloutMessage
            )
        } else {
            // The looked-up constructor takes the seven values, an int mask and the marker, and
            // each set bit tells it to use that parameter's declared default, which is null for
            // every field here.
            val localConstructor: Constructor<DeliveryInformation>? = constructorRef
                    ?: DeliveryInformation::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, List::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
            // For example, {"title":"a","scenarios":[]} leaves mask0 as 0xfffffff6, so message,
            // description and the three callout fields take their defaults and the null values
            // passed for them are ignored.
            return localConstructor!!.newInstance(
                    title,
                    message,
                    description,
                    scenarios,
                    calloutKey,
                    calloutHeading,
                    calloutMessage,
                    mask0,
                    null
            )
        }
    }

    /**
     * Null fields are handed to the nullable adapters rather than skipped, and a null
     * DeliveryInformation throws unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: DeliveryInformation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("scenarios")
        nullableListOfDeliveryScenarioAdapter.toJson(writer, value_.scenarios)
        writer.name("calloutKey")
        nullableStringAdapter.toJson(writer, value_.calloutKey)
        writer.name("calloutHeading")
        nullableStringAdapter.toJson(writer, value_.calloutHeading)
        writer.name("calloutMessage")
        nullableStringAdapter.toJson(writer, value_.calloutMessage)
        writer.endObject()
    }
}
