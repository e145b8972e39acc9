/*
 * Converts AppStartupConfig to and from a JSON object with the keys company, environment and
 * appConfig. The first two go through a String adapter and the third through a ConfigValues
 * adapter from the same Moshi instance. fromJson records the keys it read as cleared bits in
 * mask0. It calls the three-argument constructor if all three keys appeared, and otherwise the
 * cached default-argument constructor, so absent keys keep AppStartupConfig's defaults. toJson
 * writes the three keys in options order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppStartupConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppStartupConfig>() {
    /**
     * Indexes 0, 1 and 2 here match the when branches and mask bits 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("company", "environment", "appConfig")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "company")

    private val nullableConfigValuesAdapter: JsonAdapter<ConfigValues?> =
            moshi.adapter(ConfigValues::class.java, emptySet(), "appConfig")

    @Volatile
    private var constructorRef: Constructor<AppStartupConfig>? = null

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("AppStartupConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): AppStartupConfig {
        var company: String? = null
        var environment: String? = null
        var appConfig: ConfigValues? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    company = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    appConfig = nullableConfigValuesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with bits 0 to 2 cleared. Example: an object with only company and
        // environment gives 0xfffffffc, leaving bit 2 set, so appConfig takes its default.
        if (mask0 == 0xfffffff8.toInt()) {
            return AppStartupConfig(company, environment, appConfig)
        } else {
            // Looked up once and stored in constructorRef. The parameter types must list the three
            // properties in declaration order, then the Int mask and the marker type.
            val localConstructor = constructorRef ?:
                    AppStartupConfig::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        ConfigValues::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(
                company,
                environment,
                appConfig,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppStartupConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("company")
        nullableStringAdapter.toJson(writer, value_.company)
        writer.name("environment")
        nullableStringAdapter.toJson(writer, value_.environment)
        writer.name("appConfig")
        nullableConfigValuesAdapter.toJson(writer, value_.appConfig)
        writer.endObject()
    }
}
