/*
 * Converts VersionInfo.HeroFilterDefinition to and from a JSON object with four string fields and
 * two boolean flags, any of which may be null or absent. fromJson records each key it sees in a
 * bit mask. It then calls the plain constructor if all six keys were present, or the reflective
 * defaults constructor cached in constructorRef if not. toJson writes the six names in a fixed
 * order.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VersionInfo_HeroFilterDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VersionInfo.HeroFilterDefinition>() {
    /**
     * The index order here is the contract with the when branches and mask bits in fromJson:
     * position is index 0 and bit 0, and considerCount is index 5 and bit 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("position", "filterName",
            "filterValue", "caption", "displayCount", "considerCount")

    /**
     * This adapter is shared by position, filterName, filterValue and caption.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "position")

    /**
     * This adapter is shared by displayCount and considerCount.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "displayCount")

    @Volatile
    private var constructorRef: Constructor<VersionInfo.HeroFilterDefinition>? = null

    override fun toString(): String {
        // 54 is the exact length of the result: 21 for the prefix, 32 for the type name and 1 for
        // the parenthesis.
        return buildString(54) {
            append("GeneratedJsonAdapter(").append("VersionInfo.HeroFilterDefinition")
                    .append(')')
        }
    }

    override fun fromJson(reader: JsonReader): VersionInfo.HeroFilterDefinition {
        // The mask starts with every bit set. A key clears its bit even when its value is JSON
        // null, so an explicit null stays null while an absent key takes its default.
        var mask = -1
        var position: String? = null
        var filterName: String? = null
        var filterValue: String? = null
        var caption: String? = null
        var displayCount: Boolean? = null
        var considerCount: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    position = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    filterName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    filterValue = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    caption = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    displayCount = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    considerCount = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped as well, so the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading all six keys clears bits 0 to 5, which gives 0xffffffc0.
        return if (mask == 0xffffffc0.toInt()) {
            // All parameters present, invoke the constructor.
            VersionInfo.HeroFilterDefinition(
                    position = position,
                    filterName = filterName,
                    filterValue = filterValue,
                    caption = caption,
                    displayCount = displayCount,
                    considerCount = considerCount
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<VersionInfo.HeroFilterDefinition> = this.constructorRef ?:
            VersionInfo.HeroFilterDefinition::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // If only filterName and caption were read, the mask is 0xfffffff5. Bits 0, 2, 4 and 5
            // stay set, so position, filterValue, displayCount and considerCount get their
            // declared defaults.
            localConstructor.newInstance(
                    position,
                    filterName,
                    filterValue,
                    caption,
                    displayCount,
                    considerCount,
                    mask,
                    /*DefaultConstructorMarker*/null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: VersionInfo.HeroFilterDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all six names in options order, including null values, and leaves how nulls
        // appear in the output to the writer's settings.
        writer.beginObject()
        writer.name("position")
        nullableStringAdapter.toJson(writer, value_.position)
        writer.name("filterName")
        nullableStringAdapter.toJson(writer, value_.filterName)
        writer.name("filterValue")
        nullableStringAdapter.toJson(writer, value_.filterValue)
        writer.name("caption")
        nullableStringAdapter.toJson(writer, value_.caption)
        writer.name("displayCount")
        nullableBooleanAdapter.toJson(writer, value_.displayCount)
        writer.name("considerCount")
        nullableBooleanAdapter.toJson(writer, value_.considerCount)
        writer.endObject()
    }
}
