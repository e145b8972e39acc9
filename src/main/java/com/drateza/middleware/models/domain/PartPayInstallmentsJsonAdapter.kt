/*
 * Converts PartPayInstallments to and from a JSON object with the keys amount, installments and
 * hasLargerFirstInstallment. The installments array goes through a List adapter that Moshi builds
 * around the PartPayInstallment adapter, so each element follows that adapter's rules. A three-bit
 * mask records which keys were seen. It chooses between calling the constructor directly and
 * calling the defaults constructor through reflection.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
  "RemoveRedundantQualifierName",
  "UnnecessaryOptInAnnotation"
)
public class PartPayInstallmentsJsonAdapter(moshi: Moshi) : JsonAdapter<PartPayInstallments>() {
  private val options: JsonReader.Options = JsonReader.Options.of("amount", "installments",
      "hasLargerFirstInstallment")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(Float::class.javaObjectType,
      emptySet(), "amount")

  /**
   * The parameterized List<PartPayInstallment> type makes Moshi build a collection adapter, and a
   * JSON null for this key yields a null list.
   */
  private val nullableListOfPartPayInstallmentAdapter: JsonAdapter<List<PartPayInstallment>?> =
      moshi.adapter<List<PartPayInstallment>?>(Types.newParameterizedType(List::class.java,
      PartPayInstallment::class.java), emptySet(), "installments")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(),
      "hasLargerFirstInstallment")

  @Volatile
  private var constructorRef: Constructor<PartPayInstallments>? = null

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PartPayInstallments").append(')') }

  public override fun fromJson(reader: JsonReader): PartPayInstallments? {
    var amount: Float? = null
    var installments: List<PartPayInstallment>? = null
    // Starts at false, the declared default, and is only ever replaced by a non-null value, so the
    // !! below always has a value.
    var hasLargerFirstInstallment: Boolean? = false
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
          amount = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          installments = nullableListOfPartPayInstallmentAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          // A JSON null here throws instead of falling back to false, because the property is a
          // non-null Boolean; a missing key keeps the default instead.
          hasLargerFirstInstallment = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("hasLargerFirstInstallment",
              "hasLargerFirstInstallment", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
      }
    }
    reader.endObject()
    // Example: {"amount": 5} clears only bit 0, leaving 0xfffffffe. The reflective path then runs,
    // so installments stays null and hasLargerFirstInstallment is false.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PartPayInstallments(
          amount = amount,
          installments = installments,
          hasLargerFirstInstallment = hasLargerFirstInstallment!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<PartPayInstallments> = this.constructorRef ?:
        PartPayInstallments::class.java.getDeclaredConstructor(Float::class.javaObjectType,
        List::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // hasLargerFirstInstallment is boxed here yet matches the primitive boolean parameter, because
    // reflection unboxes it; when its mask bit is set, the constructor ignores the value and uses
    // false.
    return localConstructor.newInstance(
        amount,
        installments,
        hasLargerFirstInstallment,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PartPayInstallments?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("amount")
    nullableFloatAdapter.toJson(writer, value_.amount)
    writer.name("installments")
    nullableListOfPartPayInstallmentAdapter.toJson(writer, value_.installments)
    writer.name("hasLargerFirstInstallment")
    booleanAdapter.toJson(writer, value_.hasLargerFirstInstallment)
    writer.endObject()
  }
}
