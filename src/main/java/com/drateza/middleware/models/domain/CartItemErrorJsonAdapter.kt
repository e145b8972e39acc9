/*
 * Reads and writes CartItemError as a JSON object with the keys cartItem and errorMessageType,
 * handing each value to an adapter taken from the Moshi instance. fromJson records in a bit mask
 * whether errorMessageType was seen. If it was, the constructor is called directly; if not, a
 * reflected constructor fills in the default. cartItem has no default, so a missing or null
 * cartItem ends parsing with an exception.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CartItemErrorJsonAdapter(moshi: Moshi) : JsonAdapter<CartItemError>() {
    @Volatile
    private var constructorRef: Constructor<CartItemError>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("cartItem", "errorMessageType")


    private val cartItemAdapter: JsonAdapter<CartItem> = moshi.adapter(CartItem::class.java,
            kotlin.collections.emptySet(), "cartItem")


    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            kotlin.collections.emptySet(), "errorMessageType")

    override fun toString(): String = "GeneratedJsonAdapter(" + "CartItemError" + ")"

    override fun fromJson(reader: JsonReader): CartItemError {
        // All bits start set, and bit 0 is cleared only when errorMessageType is read; an unknown
        // key leaves the mask unchanged.
        var mask0 = -1
        var cartItem: CartItem? = null
        var errorMessageType: Int? = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    cartItem = this.cartItemAdapter.fromJson(reader)
                    // A JSON null is rejected here, so cartItem can never reach the constructor as
                    // null.
                    cartItem ?: throw Util.unexpectedNull("cartItem", "cartItem", reader)
                }
                1 -> {
                    errorMessageType = this.intAdapter.fromJson(reader)
                    errorMessageType ?: throw Util.unexpectedNull("errorMessageType", "errorMessageType",
                            reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"cartItem":{...}} the mask stays -1 and the reflective path runs; it receives the
        // mask, so errorMessageType becomes the class default of -1, not the local 0.
        return if (mask0 == 0xFFFFFFFE.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            CartItemError(
                    cartItem = cartItem ?: throw Util.missingProperty("cartItem", "cartItem", reader),
                    errorMessageType = errorMessageType!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            (this.constructorRef ?: CartItemError::class.java.getDeclaredConstructor(
                    CartItem::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }).newInstance(
                    cartItem ?: throw Util.missingProperty("cartItem", "cartItem", reader),
                    errorMessageType,
                    mask0,
                    null
            )
        }
    }

    /**
     * Refuses null; a nullable CartItemError must go through a nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: CartItemError?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cartItem")
        this.cartItemAdapter.toJson(writer, value.cartItem)
        writer.name("errorMessageType")
        this.intAdapter.toJson(writer, value.errorMessageType)
        writer.endObject()
    }
}
