/*
 * Converts VersionInfo to and from a JSON object with seven keys, and hands each property to an
 * adapter taken from the given Moshi instance. fromJson records which keys appeared in a bit mask.
 * It then builds the object through the plain constructor, or through the reflective defaults
 * constructor cached in constructorRef when any key was missing. toJson writes all seven names
 * back in the same fixed order.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VersionInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VersionInfo>() {
    /**
     * selectName returns a key's index in this list, or -1 if the key is unknown. The when
     * branches and mask bits in fromJson follow this order, so reordering the keys means
     * renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version", "appConfig",
            "partPay", "afterPay", "groupBy", "heroFilters", "passwordComplexity")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "version")

    private val nullableAppConfigAdapter: JsonAdapter<AppConfig?> =
            moshi.adapter(AppConfig::class.java, emptySet(), "appConfig")

    private val nullablePartPayAdapter: JsonAdapter<VersionInfo.PartPay?> =
            moshi.adapter(VersionInfo.PartPay::class.java, emptySet(), "partPay")

    private val nullableAfterPayAdapter: JsonAdapter<VersionInfo.AfterPay?> =
            moshi.adapter(VersionInfo.AfterPay::class.java, emptySet(), "afterPay")

    private val nullableGroupByAdapter: JsonAdapter<VersionInfo.GroupBy?> =
            moshi.adapter(VersionInfo.GroupBy::class.java, emptySet(), "groupBy")

    /**
     * Builds the type List<VersionInfo.HeroFilterDefinition>, so Moshi returns a list adapter that
     * decodes each element with its adapter for that element type.
     */
    private val nullableListOfHeroFilterDefinitionAdapter:
            JsonAdapter<List<VersionInfo.HeroFilterDefinition>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    VersionInfo.HeroFilterDefinition::class.java), emptySet(), "heroFilters")

    private val nullablePasswordComplexityAdapter: JsonAdapter<VersionInfo.PasswordComplexity?> =
            moshi.adapter(VersionInfo.PasswordComplexity::class.java, emptySet(),
                    "passwordComplexity")

    @Volatile
    private var constructorRef: Constructor<VersionInfo>? = null

    override fun toString(): String {
        // 33 is the exact length of the result: 21 characters for the prefix, 11 for the type name
        // and 1 for the closing parenthesis.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("VersionInfo").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): VersionInfo {
        // All bits start set, and each recognized key clears its own bit, from bit 0 for version
        // up to bit 6 for passwordComplexity. A key holding JSON null still clears its bit, so
        // that property ends up null rather than defaulted. A repeated key overwrites the earlier
        // value.
        var mask = -1
        var version: String? = null
        var appConfig: AppConfig? = null
        var partPay: VersionInfo.PartPay? = null
        var afterPay: VersionInfo.AfterPay? = null
        var groupBy: VersionInfo.GroupBy? = null
        var heroFilters: List<VersionInfo.HeroFilterDefinition>? = null
        var passwordComplexity: VersionInfo.PasswordComplexity? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    appConfig = nullableAppConfigAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    partPay = nullablePartPayAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    afterPay = nullableAfterPayAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    groupBy = nullableGroupByAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    heroFilters = nullableListOfHeroFilterDefinitionAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    passwordComplexity =
                            nullablePasswordComplexityAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped as well, so the loop resumes at the next name instead
                    // of inside this value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading all seven keys leaves only the low seven bits clear, giving 0xffffff80. Any
        // missing key keeps its bit set and sends control to the reflective branch.
        return if (mask == 0xffffff80.toInt()) {
            // All parameters present, invoke the constructor.
            VersionInfo(
                    version = version,
                    appConfig = appConfig,
                    partPay = partPay,
                    afterPay = afterPay,
                    groupBy = groupBy,
                    heroFilters = heroFilters,
                    passwordComplexity = passwordComplexity
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<VersionInfo> = this.constructorRef ?:
            VersionInfo::class.java.getDeclaredConstructor(String::class.java,
                    AppConfig::class.java, VersionInfo.PartPay::class.java,
                    VersionInfo.AfterPay::class.java, VersionInfo.GroupBy::class.java,
                    List::class.java, VersionInfo.PasswordComplexity::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The mask follows the seven properties. Each set low bit makes Kotlin's defaults
            // constructor use that parameter's declared default in place of the null passed, and
            // the trailing null fills the marker slot. If only version and appConfig were read,
            // the mask is 0xfffffffc, so the other five properties are defaulted.
            localConstructor.newInstance(
                    version,
                    appConfig,
                    partPay,
                    afterPay,
                    groupBy,
                    heroFilters,
                    passwordComplexity,
                    mask,
                    /*DefaultConstructorMarker*/null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: VersionInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including null ones; whether a name with a null value reaches
        // the output depends on the writer's null handling.
        writer.beginObject()
        writer.name("version")
        nullableStringAdapter.toJson(writer, value_.version)
        writer.name("appConfig")
        nullableAppConfigAdapter.toJson(writer, value_.appConfig)
        writer.name("partPay")
        nullablePartPayAdapter.toJson(writer, value_.partPay)
        writer.name("afterPay")
        nullableAfterPayAdapter.toJson(writer, value_.afterPay)
        writer.name("groupBy")
        nullableGroupByAdapter.toJson(writer, value_.groupBy)
        writer.name("heroFilters")
        nullableListOfHeroFilterDefinitionAdapter.toJson(writer, value_.heroFilters)
        writer.name("passwordComplexity")
        nullablePasswordComplexityAdapter.toJson(writer, value_.passwordComplexity)
        writer.endObject()
    }
}
