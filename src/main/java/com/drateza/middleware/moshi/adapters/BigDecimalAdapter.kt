/*
 * Maps BigDecimal to a JSON string using toString, for example 12.50 is written as "12.50".
 * Reading accepts a string or number token and keeps its exact digits.
 */
package com.drateza.middleware.moshi.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.math.BigDecimal

class BigDecimalAdapter: JsonAdapter<BigDecimal>() {
    override fun toJson(writer: JsonWriter, value: BigDecimal?) {
        writer.value(value?.toString())
    }

    override fun fromJson(reader: JsonReader): BigDecimal? {
        return reader.nextString()?.let { BigDecimal(it) }
    }
}
