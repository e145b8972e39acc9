/*
 * Converts LocalDateTime to and from ISO_DATE_TIME text, with no offset written. On reading, that
 * formatter also accepts an optional offset or zone suffix. Unparseable text throws a parse
 * exception.
 */
package com.drateza.middleware.moshi.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class LocalDateTypeAdapter : JsonAdapter<LocalDateTime>() {

    override fun toJson(writer: JsonWriter, value: LocalDateTime?) {
        writer.value(value?.let { it.format(DateTimeFormatter.ISO_DATE_TIME) })
    }

    override fun fromJson(reader: JsonReader): LocalDateTime? {
        return reader.nextString()?.let { LocalDateTime.parse(it, DateTimeFormatter.ISO_DATE_TIME) }
    }
}
