/*
 * Converts JSON objects to and from AppConfig.BrowseHistory with Moshi, reading and writing three
 * Long fields through one shared long adapter. fromJson tracks in a bit mask which known names
 * were read. With all three present, it calls the normal constructor. Otherwise a synthetic
 * constructor, found by reflection and cached, fills the absent fields with their declared
 * defaults.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for [AppConfig.BrowseHistory]
 */
class AppConfig_BrowseHistoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<AppConfig.BrowseHistory>() {

    /**
     * Property attributes
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "durationDays",
        "lastViewDurationHours",
        "nflExclusiveOrderHistoryDays"
    )

    /**
     * Property adapters
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        kotlin.collections.emptySet(),
        "durationDays"
    )

    @Volatile
    private var constructorRef: Constructor<AppConfig.BrowseHistory>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("AppConfig.BrowseHistory").append(')')
    }

    override fun fromJson(reader: JsonReader): AppConfig.BrowseHistory {
        var durationDays: Long = 0
        var lastViewDurationHours: Long = 0
        var nflExclusiveOrderHistoryDays: Long = 0
        // Starts with all bits set; reading durationDays, lastViewDurationHours and
        // nflExclusiveOrderHistoryDays clears bits 0, 1 and 2 through the masks -2, -3 and -5.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown names and their values, nested objects included, are consumed so the
                    // loop stays aligned on the next name.
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for any of the three fields throws via Util.unexpectedNull,
                    // since none accepts null; a missing name does not throw.
                    durationDays = longAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "durationDays",
                        "durationDays",
                        reader
                    )
                    mask0 = mask0 and -2
                }

                1 -> {
                    lastViewDurationHours =
                        longAdapter.fromJson(
                            reader
                        ) ?: throw Util.unexpectedNull(
                            "lastViewDurationHours",
                            "lastViewDurationHours",
                            reader
                        )
                    mask0 = mask0 and -3
                }

                2 -> {
                    nflExclusiveOrderHistoryDays =
                        longAdapter.fromJson(
                            reader
                        ) ?: throw Util.unexpectedNull(
                            "nflExclusiveOrderHistoryDays",
                            "nflExclusiveOrderHistoryDays",
                            reader
                        )
                    mask0 = mask0 and -5
                }
            }
        }
        reader.endObject()
        // -8 is -1 with the low three bits cleared, so all fields were read. With only
        // durationDays present the mask is -2, bits 1 and 2 remain set, and the else branch runs.
        if (mask0 == -8) {
            return AppConfig.BrowseHistory(
                durationDays = durationDays,
                lastViewDurationHours = lastViewDurationHours,
                nflExclusiveOrderHistoryDays = nflExclusiveOrderHistoryDays
            )
        } else {
            // Looked up on the first object with a missing field, then reused.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // Three long parameters, the Int mask as Integer.TYPE, then the
                // default-constructor marker type.
                localConstructor = AppConfig.BrowseHistory::class.java.getDeclaredConstructor(
                    kotlin.Long::class.javaPrimitiveType,
                    kotlin.Long::class.javaPrimitiveType,
                    kotlin.Long::class.javaPrimitiveType,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            }
            // Set mask bits make the constructor use defaults, so the 0 placeholders for absent
            // fields are ignored; the marker argument is null.
            return localConstructor.newInstance(
                durationDays,
                lastViewDurationHours,
                nflExclusiveOrderHistoryDays,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppConfig.BrowseHistory?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        // Always writes all three names, in this order.
        writer.name("durationDays")
        longAdapter.toJson(writer, value_.durationDays)
        writer.name("lastViewDurationHours")
        longAdapter.toJson(writer, value_.lastViewDurationHours)
        writer.name("nflExclusiveOrderHistoryDays")
        longAdapter.toJson(writer, value_.nflExclusiveOrderHistoryDays)
        writer.endObject()
    }
}
