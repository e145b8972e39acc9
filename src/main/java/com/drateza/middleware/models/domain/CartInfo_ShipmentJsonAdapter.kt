/*
 * Converts a Shipment to and from a JSON object with twenty keys, passing each value to a Moshi
 * adapter that the constructor obtains once per value type. fromJson reads keys in any order into
 * local variables and records in a bitmask which keys appeared. If all twenty appeared, it calls
 * the primary constructor directly; otherwise it calls the Kotlin defaults constructor, found by
 * reflection and cached, so absent properties take their declared defaults. The non-null Boolean
 * and Float properties reject an explicit JSON null with an exception, and toJson writes the same
 * twenty keys in a fixed order for a non-null value.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.CartInfo.DigitalDeliveryBillingDetails
import com.drateza.middleware.models.domain.CartInfo.Shipment
import java.lang.reflect.Constructor

internal class CartInfo_ShipmentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Shipment>() {
  /**
   * The order of the keys fixes the index that selectName returns in fromJson and the mask bit
   * that each key clears, so reordering them means changing both. The key "isMarketplaceShipment"
   * differs in case from the property isMarketPlaceShipment.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("shipmentId", "shipmentType",
      "vendorName", "isMarketplaceShipment", "hasShipmentAddress", "estimatedArrivalTime", "price",
      "total", "method", "methodDescription", "priceAdjustments", "address",
      "deliveryInstructions", "signatureRequired", "branchId", "name", "branchAddress",
      "pickupPerson", "branchEmail", "digitalDeliveryBillingDetails")

  /**
   * One adapter serves all ten nullable string keys: shipmentId, shipmentType, vendorName,
   * estimatedArrivalTime, method, methodDescription, deliveryInstructions, branchId, name and
   * branchEmail.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "shipmentId")

  /**
   * Shared by the three non-null Boolean keys: isMarketplaceShipment, hasShipmentAddress and
   * signatureRequired.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isMarketPlaceShipment")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "price")

  private val nullableListOfPriceAdjustmentAdapter: JsonAdapter<List<PriceAdjustment>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PriceAdjustment::class.java),
      emptySet(), "priceAdjustments")

  private val nullableAddressDetailsModelAdapter: JsonAdapter<AddressDetailsModel?> =
      moshi.adapter(AddressDetailsModel::class.java, emptySet(), "address")

  private val nullableAddressAdapter: JsonAdapter<Address?> =
      moshi.adapter(Address::class.java, emptySet(), "branchAddress")

  private val nullablePickupPersonAdapter: JsonAdapter<PickupPerson?> =
      moshi.adapter(PickupPerson::class.java, emptySet(), "pickupPerson")

  private val nullableDigitalDeliveryBillingDetailsAdapter:
      JsonAdapter<DigitalDeliveryBillingDetails?> =
      moshi.adapter(DigitalDeliveryBillingDetails::class.java, emptySet(),
      "digitalDeliveryBillingDetails")

  /**
   * Holds the defaults constructor after its first lookup. Because the field is volatile, a
   * reference stored by one thread is seen by others. Two threads that both decode their first
   * partial object may each look up the constructor and store an equivalent one.
   */
  @Volatile
  private var constructorRef: Constructor<Shipment>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CartInfo.Shipment").append(')') }

  override fun fromJson(reader: JsonReader): Shipment {
    reader.beginObject()
    // These values are placeholders for the non-null primitives. When a key is absent, its mask
    // bit stays set and the defaults constructor uses the declared default instead of this value,
    // so the placeholder only needs to be a valid value of its type.
    var isMarketPlaceShipment: Boolean? = false
    var hasShipmentAddress: Boolean? = false
    var price: Float? = 0f
    var total: Float? = 0f
    var signatureRequired: Boolean? = false
    var shipmentId: String? = null
    var shipmentType: String? = null
    var vendorName: String? = null
    var estimatedArrivalTime: String? = null
    var method: String? = null
    var methodDescription: String? = null
    var priceAdjustments: List<PriceAdjustment>? = null
    var address: AddressDetailsModel? = null
    var deliveryInstructions: String? = null
    var branchId: String? = null
    var name: String? = null
    var branchAddress: Address? = null
    var pickupPerson: PickupPerson? = null
    var branchEmail: String? = null
    var digitalDeliveryBillingDetails: DigitalDeliveryBillingDetails? = null
    // The mask starts with every bit set, and the key at index n clears bit n. For example, price
    // at index 6 ANDs with 0xffffffbf and clears 0x40. After the loop, the low 20 bits still set
    // mark the properties that were absent.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          shipmentId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          shipmentType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          vendorName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // An explicit JSON null for a non-null property throws at once, naming both the property
          // and its JSON key. Only a missing key falls back to a default.
          isMarketPlaceShipment = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isMarketPlaceShipment", "isMarketplaceShipment", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          hasShipmentAddress = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hasShipmentAddress", "hasShipmentAddress", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          estimatedArrivalTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          price = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
              reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          total = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          method = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          methodDescription = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          priceAdjustments = nullableListOfPriceAdjustmentAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          address = nullableAddressDetailsModelAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          deliveryInstructions = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          signatureRequired = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("signatureRequired", "signatureRequired", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          branchId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          branchAddress = nullableAddressAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          pickupPerson = nullablePickupPersonAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          branchEmail = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          digitalDeliveryBillingDetails =
              nullableDigitalDeliveryBillingDetailsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        -1 -> {
          // For an unknown key, both the name and its value are skipped, so unrecognised fields do
          // not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all 20 low bits leaves 0xfff00000, which means every key was present (nullable ones
    // may be explicitly null). An object missing only "total" keeps bit 7 set, giving 0xfff00080,
    // and takes the reflective branch.
    return if (mask0 == 0xfff00000.toInt()) {
      Shipment(
          shipmentId = shipmentId,
          shipmentType = shipmentType,
          vendorName = vendorName,
          isMarketPlaceShipment = isMarketPlaceShipment ?:
              throw Util.missingProperty("isMarketPlaceShipment", "isMarketplaceShipment", reader),
          hasShipmentAddress = hasShipmentAddress ?:
              throw Util.missingProperty("hasShipmentAddress", "hasShipmentAddress", reader),
          estimatedArrivalTime = estimatedArrivalTime,
          price = price ?: throw Util.missingProperty("price", "price", reader),
          total = total ?: throw Util.missingProperty("total", "total", reader),
          method = method,
          methodDescription = methodDescription,
          priceAdjustments = priceAdjustments,
          address = address,
          deliveryInstructions = deliveryInstructions,
          signatureRequired = signatureRequired ?:
              throw Util.missingProperty("signatureRequired", "signatureRequired", reader),
          branchId = branchId,
          name = name,
          branchAddress = branchAddress,
          pickupPerson = pickupPerson,
          branchEmail = branchEmail,
          digitalDeliveryBillingDetails = digitalDeliveryBillingDetails
      )
    } else {
      // Some properties were absent: let the synthetic defaults constructor fill them in.
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<Shipment>? = constructorRef
      if (localConstructor == null) {
        // The parameter types mirror the primary constructor in order, followed by the Int bitmask
        // and the marker type that the Kotlin defaults constructor takes. If Shipment's
        // constructor signature changes without this list changing, getDeclaredConstructor throws
        // NoSuchMethodException.
        localConstructor = Shipment::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Boolean::class.java, Boolean::class.java,
            String::class.java, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
            String::class.java, String::class.java, List::class.java, AddressDetailsModel::class.java,
            String::class.java, Boolean::class.java, String::class.java, String::class.java,
            Address::class.java, PickupPerson::class.java, String::class.java,
            DigitalDeliveryBillingDetails::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // mask0 is passed as the defaults bitmask, where each set bit makes the constructor use the
      // declared default for that parameter; the trailing null fills the marker parameter.
      localConstructor.newInstance(
          shipmentId,
          shipmentType,
          vendorName,
          isMarketPlaceShipment,
          hasShipmentAddress,
          estimatedArrivalTime,
          price,
          total,
          method,
          methodDescription,
          priceAdjustments,
          address,
          deliveryInstructions,
          signatureRequired,
          branchId,
          name,
          branchAddress,
          pickupPerson,
          branchEmail,
          digitalDeliveryBillingDetails,
          mask0,
          null
      )
    }
  }

  /**
   * Every key is written, including those whose values are null. The nullable adapters emit JSON
   * null, which the writer may drop depending on its serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Shipment?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("shipmentId")
    nullableStringAdapter.toJson(writer, value_.shipmentId)
    writer.name("shipmentType")
    nullableStringAdapter.toJson(writer, value_.shipmentType)
    writer.name("vendorName")
    nullableStringAdapter.toJson(writer, value_.vendorName)
    // The key is written with the same spelling as in options, so fromJson can read back what
    // toJson writes.
    writer.name("isMarketplaceShipment")
    booleanAdapter.toJson(writer, value_.isMarketPlaceShipment)
    writer.name("hasShipmentAddress")
    booleanAdapter.toJson(writer, value_.hasShipmentAddress)
    writer.name("estimatedArrivalTime")
    nullableStringAdapter.toJson(writer, value_.estimatedArrivalTime)
    writer.name("price")
    floatAdapter.toJson(writer, value_.price)
    writer.name("total")
    floatAdapter.toJson(writer, value_.total)
    writer.name("method")
    nullableStringAdapter.toJson(writer, value_.method)
    writer.name("methodDescription")
    nullableStringAdapter.toJson(writer, value_.methodDescription)
    writer.name("priceAdjustments")
    nullableListOfPriceAdjustmentAdapter.toJson(writer, value_.priceAdjustments)
    writer.name("address")
    nullableAddressDetailsModelAdapter.toJson(writer, value_.address)
    writer.name("deliveryInstructions")
    nullableStringAdapter.toJson(writer, value_.deliveryInstructions)
    writer.name("signatureRequired")
    booleanAdapter.toJson(writer, value_.signatureRequired)
    writer.name("branchId")
    nullableStringAdapter.toJson(writer, value_.branchId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("branchAddress")
    nullableAddressAdapter.toJson(writer, value_.branchAddress)
    writer.name("pickupPerson")
    nullablePickupPersonAdapter.toJson(writer, value_.pickupPerson)
    writer.name("branchEmail")
    nullableStringAdapter.toJson(writer, value_.branchEmail)
    writer.name("digitalDeliveryBillingDetails")
    nullableDigitalDeliveryBillingDetailsAdapter.toJson(writer, value_.digitalDeliveryBillingDetails)
    writer.endObject()
  }
}
