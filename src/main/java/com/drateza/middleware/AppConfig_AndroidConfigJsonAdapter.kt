/*
 * Converts JSON objects to and from AppConfig.AndroidConfig with Moshi, using per-type adapters
 * for the int, nullable string and boolean fields. fromJson records in a bit mask which of the six
 * known names it has read. When all six appear, it calls the normal constructor. Otherwise it
 * calls Kotlin's synthetic default-argument constructor, found by reflection and cached, so absent
 * fields take their declared defaults. toJson writes all six names in a fixed order.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for [AppConfig.AndroidConfig]
 */
class AppConfig_AndroidConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<AppConfig.AndroidConfig>() {

    /**
     * Property attributes
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "minVersionCode",
        "softVersionCode",
        "minimumSdkForUpdatePrompt",
        "updateMessage",
        "updateTitle",
        "inAppUpdatesEnabled"
    )

    /**
     * Property adapters
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        kotlin.collections.emptySet(),
        "minVersionCode"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        kotlin.collections.emptySet(),
        "updateMessage"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        kotlin.collections.emptySet(),
        "inAppUpdatesEnabled"
    )

    @Volatile
    private var constructorRef: Constructor<AppConfig.AndroidConfig>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("AppConfig.AndroidConfig").append(')')
    }

    /**
     * Unknown names are skipped; a JSON null for any int or boolean field throws via
     * Util.unexpectedNull, while the two string fields accept null.
     */
    override fun fromJson(reader: JsonReader): AppConfig.AndroidConfig {
        var minVersionCode: Int = 0
        var softVersionCode: Int = 0
        var minimumSdkForUpdatePrompt: Int = 0
        var updateMessage: String? = null
        var updateTitle: String? = null
        var inAppUpdatesEnabled = false
        // Starts with every bit set; each field read clears its own bit (-2 clears bit 0, -3 bit
        // 1, and so on up to -33 for bit 5), so a bit still set means that field was absent.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    minVersionCode = intAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "minVersionCode",
                        "minVersionCode",
                        reader
                    )
                    mask0 = mask0 and -2
                }

                1 -> {
                    softVersionCode = intAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "softVersionCode",
                        "softVersionCode",
                        reader
                    )
                    mask0 = mask0 and -3
                }

                2 -> {
                    minimumSdkForUpdatePrompt = intAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "minimumSdkForUpdatePrompt",
                        "minimumSdkForUpdatePrompt",
                        reader
                    )
                    mask0 = mask0 and -5
                }

                3 -> {
                    // An explicit JSON null still clears the bit, so null is kept rather than
                    // replaced by the default.
                    updateMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }

                4 -> {
                    updateTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -17
                }

                5 -> {
                    inAppUpdatesEnabled =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "inAppUpdatesEnabled",
                            "inAppUpdatesEnabled",
                            reader
                        )
                    mask0 = mask0 and -33
                }
            }
        }
        reader.endObject()
        // -64 is -1 with the low six bits cleared, meaning every field was present. For example,
        // with only minVersionCode and updateTitle in the JSON, bits 0 and 4 are cleared, leaving
        // -18, and the else branch runs.
        if (mask0 == -64) {
            return AppConfig.AndroidConfig(
                minVersionCode = minVersionCode,
                softVersionCode = softVersionCode,
                minimumSdkForUpdatePrompt = minimumSdkForUpdatePrompt,
                updateMessage = updateMessage,
                updateTitle = updateTitle,
                inAppUpdatesEnabled = inAppUpdatesEnabled
            )
        } else {
            // The constructor is looked up only on the first object with a missing field and is
            // then reused from the volatile field.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // Matches the synthetic constructor's signature: the six property types, an Int
                // mask, then the marker type that keeps it apart from the normal constructor.
                localConstructor = AppConfig.AndroidConfig::class.java.getDeclaredConstructor(
                    kotlin.Int::class.javaPrimitiveType,
                    kotlin.Int::class.javaPrimitiveType,
                    kotlin.Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    kotlin.Boolean::class.javaPrimitiveType,
                    kotlin.Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            }
            // Each bit set in the mask makes Kotlin use that parameter's default, so the
            // placeholder 0, null or false passed for an absent field is ignored; the marker
            // argument is null.
            return localConstructor.newInstance(
                minVersionCode,
                softVersionCode,
                minimumSdkForUpdatePrompt,
                updateMessage,
                updateTitle,
                inAppUpdatesEnabled,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppConfig.AndroidConfig?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        // Every property is written, including null strings, whose output depends on the writer's
        // null setting.
        writer.beginObject()
        writer.name("minVersionCode")
        intAdapter.toJson(writer, value_.minVersionCode)
        writer.name("softVersionCode")
        intAdapter.toJson(writer, value_.softVersionCode)
        writer.name("minimumSdkForUpdatePrompt")
        intAdapter.toJson(writer, value_.minimumSdkForUpdatePrompt)
        writer.name("updateMessage")
        nullableStringAdapter.toJson(writer, value_.updateMessage)
        writer.name("updateTitle")
        nullableStringAdapter.toJson(writer, value_.updateTitle)
        writer.name("inAppUpdatesEnabled")
        booleanAdapter.toJson(writer, value_.inAppUpdatesEnabled)
        writer.endObject()
    }
}
