/*
 * Converts Company to and from JSON with Moshi. It reads gstNumber and name through a nullable
 * string adapter, and branch through the nullable Branch adapter taken from the same Moshi
 * instance. While reading, a bit mask records which keys were present, which decides between the
 * direct constructor and the reflective default-argument constructor. That reflective constructor
 * is cached after its first lookup. Writing emits all three keys in a fixed order.
 */
package com.drateza.middleware.models.response.receipt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CompanyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Company>() {
  private val options: JsonReader.Options = JsonReader.Options.of("gstNumber", "name", "branch")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "gstNumber")

  private val nullableBranchAdapter: JsonAdapter<Branch?> = moshi.adapter(Branch::class.java,
      emptySet(), "branch")

  @Volatile
  private var constructorRef: Constructor<Company>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Company").append(')') }

  override fun fromJson(reader: JsonReader): Company {
    var gstNumber: String? = null
    var name: String? = null
    var branch: Branch? = null
    // All bits start set, and keys 0, 1 and 2 clear bits 0, 1 and 2; any bit left set marks a
    // parameter that takes its null default.
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
            // gstNumber kotlin.String?
            gstNumber = this.nullableStringAdapter.fromJson(reader)
            mask = mask and 0b1.inv()
        }
        1 -> {
            // name kotlin.String?
            name = this.nullableStringAdapter.fromJson(reader)
            mask = mask and 0b10.inv()
        }
        // The nested object is parsed by the Branch adapter, which skips its own unknown keys.
        2 -> {
            // branch com.drateza.middleware.models.response.receipt.Branch?
            branch = this.nullableBranchAdapter.fromJson(reader)
            mask = mask and 0b100.inv()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: JSON holding only name ends with mask ~0b10, so gstNumber and branch are defaulted;
    // because every default is null, the result matches passing nulls directly.
    @Suppress("UNCHECKED_CAST")
    return if (mask == 0b111.inv()) {
        // All properties were present; invoke the constructor directly
        Company(
            gstNumber = gstNumber,
            name = name,
            branch = branch
        )
    } else {
        val localConstructor: Constructor<Company> = this.constructorRef ?:
            Company::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Branch::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it
        }
        localConstructor.newInstance(gstNumber, name, branch, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: Company?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("gstNumber")
    this.nullableStringAdapter.toJson(writer, value.gstNumber)
    writer.name("name")
    this.nullableStringAdapter.toJson(writer, value.name)
    writer.name("branch")
    this.nullableBranchAdapter.toJson(writer, value.branch)
    writer.endObject()
  }
}
