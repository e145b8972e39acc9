/*
 * Converts StoreLocation.TradingHour between JSON objects and instances with Moshi, using the keys
 * dayOfWeek, openingTime, closingTime and closed. fromJson walks the object once and records in a
 * bit mask which keys appeared. If all four were seen, it builds the instance directly; otherwise
 * it uses Kotlin's default-argument constructor, so missing keys take the class's declared
 * defaults. Property adapters are fetched from Moshi once at construction, and the reflective
 * constructor is looked up lazily and cached.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreLocation_TradingHourJsonAdapter(moshi: Moshi) : JsonAdapter<StoreLocation.TradingHour>() {

    /**
     * Key order fixes the indexes selectName returns, and both the when branches in fromJson and
     * the mask bits depend on them, so reordering here must be matched there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dayOfWeek",
        "openingTime", "closingTime", "closed")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "dayOfWeek")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "openingTime")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
        emptySet(), "closed")

    @Volatile
    private var constructorRef: Constructor<StoreLocation.TradingHour>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("StoreLocation.TradingHour").append(')') }

    override fun fromJson(reader: JsonReader): StoreLocation.TradingHour  {
            // These starting values only fill the slot for an absent key, because the mask makes
            // the constructor apply the class default instead.
            var dayOfWeek: Int? = 0
            var openingTime: String? = null
            var closingTime: String? = null
            var closed: Boolean? = false
            // Each bit still set marks a property left at its default value
            var mask = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        dayOfWeek = intAdapter.fromJson(reader)
                        // A JSON null is rejected for the Int and Boolean fields, while the two
                        // string fields accept it.
                        if (dayOfWeek == null) throw Util.unexpectedNull("dayOfWeek", "dayOfWeek",
                            reader)
                        mask = mask and 0x1.inv()
                    }
                    1 -> {
                        openingTime = nullableStringAdapter.fromJson(reader)
                        mask = mask and 0x2.inv()
                    }
                    2 -> {
                        closingTime = nullableStringAdapter.fromJson(reader)
                        mask = mask and 0x4.inv()
                    }
                    3 -> {
                        closed = booleanAdapter.fromJson(reader)
                        if (closed == null) throw Util.unexpectedNull("closed", "closed", reader)
                        mask = mask and 0x8.inv()
                    }
                }
            }
            reader.endObject()
            // Example: {"dayOfWeek":2,"closed":true} leaves mask 0xfffffff6, so the bits for
            // openingTime and closingTime stay set and the default-argument constructor fills
            // those two.
            if (mask == 0xfffffff0.toInt()) {
                return StoreLocation.TradingHour(dayOfWeek!!, openingTime, closingTime, closed!!)
            } else {
                val localConstructor: Constructor<StoreLocation.TradingHour> = this.constructorRef ?:
                        StoreLocation.TradingHour::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                            String::class.java, String::class.java,
                            Boolean::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
                return localConstructor.newInstance(dayOfWeek, openingTime, closingTime, closed,
                    mask, null)
            }
        }

    /**
     * Always writes all four names; whether null strings appear depends on the writer's
     * serializeNulls setting, and a null value throws instead of writing null.
     */
    override fun toJson(writer: JsonWriter, value: StoreLocation.TradingHour?) {
        value?.let {
            value_ ->
                writer.beginObject()
                writer.name("dayOfWeek")
                intAdapter.toJson(writer, value_.dayOfWeek)
                writer.name("openingTime")
                nullableStringAdapter.toJson(writer, value_.openingTime)
                writer.name("closingTime")
                nullableStringAdapter.toJson(writer, value_.closingTime)
                writer.name("closed")
                booleanAdapter.toJson(writer, value_.closed)
                writer.endObject()
        }?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
}
