/*
 * Reads and writes DyApiPageViewRequest as a JSON object, giving each field to its own delegate
 * adapter taken from the shared Moshi instance. The class has no defaulted parameters, so fromJson
 * needs no mask and no reflection. It collects the fields in any order, skips unknown names, and
 * checks required fields only after the whole object is read. toJson writes the four fields in a
 * fixed order.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DyApiPageViewRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DyApiPageViewRequest>() {
    /**
     * The index of each name is the when-branch number in fromJson, so the two must stay in the
     * same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user", "session", "context",
            "options")

    private val dyApiUserAdapter: JsonAdapter<DyApiUser> = moshi.adapter(DyApiUser::class.java,
            emptySet(), "user")

    private val dyApiSessionAdapter: JsonAdapter<DyApiSession> =
        moshi.adapter(DyApiSession::class.java, emptySet(), "session")

    private val dyApiPageViewContextAdapter: JsonAdapter<DyApiPageViewContext> =
        moshi.adapter(DyApiPageViewContext::class.java, emptySet(), "context")

    private val nullableDyApiPageViewOptionsAdapter: JsonAdapter<DyApiPageViewOptions?> =
            moshi.adapter(DyApiPageViewOptions::class.java, emptySet(), "options")

    override fun toString(): String = "GeneratedJsonAdapter(DyApiPageViewRequest)"

    /**
     * If a key appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): DyApiPageViewRequest {
        reader.beginObject()

        var user: DyApiUser? = null
        var session: DyApiSession? = null
        var context: DyApiPageViewContext? = null
        var options: DyApiPageViewOptions? = null

        while (reader.hasNext()) {
            // `this.` is needed because the local `options` variable shadows the options table.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for a required field fails at once with unexpectedNull; a
                // missing key fails later with missingProperty.
                0 -> user = dyApiUserAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("user", "user", reader)
                1 -> session = dyApiSessionAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("session", "session", reader)
                2 -> context = dyApiPageViewContextAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("context", "context", reader)
                // Null is accepted for options, whether it comes from an explicit JSON null or
                // from the key being absent.
                3 -> options = nullableDyApiPageViewOptionsAdapter.fromJson(reader)
            }
        }

        reader.endObject()
        // Required fields are checked only after endObject, so a missing one throws after the
        // object has been fully read.
        return DyApiPageViewRequest(
                user = user ?: throw Util.missingProperty("user", "user", reader),
                session = session ?: throw Util.missingProperty("session", "session", reader),
                context = context ?: throw Util.missingProperty("context", "context", reader),
                options = options
        )
    }

    override fun toJson(writer: JsonWriter, value_: DyApiPageViewRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        dyApiUserAdapter.toJson(writer, value_.user)
        writer.name("session")
        dyApiSessionAdapter.toJson(writer, value_.session)
        writer.name("context")
        dyApiPageViewContextAdapter.toJson(writer, value_.context)
        // The name is written even when options is null; whether a null value then shows up
        // depends on the writer's serializeNulls setting.
        writer.name("options")
        nullableDyApiPageViewOptionsAdapter.toJson(writer, value_.options)
        writer.endObject()
    }
}
