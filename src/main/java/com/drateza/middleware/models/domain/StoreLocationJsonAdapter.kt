/*
 * Converts StoreLocation objects to and from JSON objects with Moshi, delegating each field value
 * to a per-type adapter built once in the constructor. Reading collects every known key into
 * locals and then builds the object in one of two ways. When all 20 constructor arguments were
 * present it calls the primary constructor. Otherwise it calls Kotlin's synthetic defaults
 * constructor, whose bit mask marks the arguments to default. Properties outside the constructor
 * are assigned afterwards and only when their key appeared, so an absent key keeps the class's own
 * initial value. Writing emits all 30 keys in a fixed order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreLocationJsonAdapter(moshi: Moshi) : JsonAdapter<StoreLocation>() {
  /**
   * selectName returns the index of the matched key in this list, so the order here must stay in
   * step with the numbered branches in fromJson. Some JSON names differ from the property names:
   * gpsLatitude and gpsLongitude feed latitude and longitude, and name feeds _name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("branchId", "description",
      "name", "gpsLatitude", "gpsLongitude", "additionalDetails", "phone", "address", "region",
      "regionDescription", "email", "isSelected", "tradingHours", "specialTradingHours",
      "currentDistance", "availableForClickAndCollect", "availableForSameDayClickAndCollect",
      "isTrading", "availableForStoreFinder", "prismPhoneNumber", "requestUrl", "errorClass",
      "message", "platformDemandWare", "environment", "developmentPlatform", "apiVersion",
      "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

  /**
   * One adapter per value type is shared by every field of that type; the string passed is only
   * the first field that uses it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "branchId")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "latitude")

  private val nullablePhoneModelAdapter: JsonAdapter<PhoneModel?> = moshi.adapter(PhoneModel::class.java,
      emptySet(), "phone")

  private val nullableAddressAdapter: JsonAdapter<Address?> = moshi.adapter(Address::class.java,
      emptySet(), "address")

  /**
   * Non-null Boolean adapter: fromJson returns null for a JSON null, which the reading branches
   * turn into an error. It is used for isSelected, the availability flags and the two unavailable
   * flags.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isSelected")

  private val nullableListOfTradingHourAdapter:
      JsonAdapter<List<StoreLocation.TradingHour>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      StoreLocation.TradingHour::class.java), emptySet(), "tradingHours")

  private val nullableListOfSpecialTradingHourAdapter:
      JsonAdapter<List<StoreLocation.SpecialTradingHour>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      StoreLocation.SpecialTradingHour::class.java), emptySet(), "specialTradingHours")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "currentDistance")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "developmentPlatform")

  /**
   * Caches the reflective lookup of the defaults constructor so getDeclaredConstructor runs at
   * most once per adapter in the usual case. Volatile makes a value written by one thread visible
   * to the others; two threads racing on the first call may each perform the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<StoreLocation>? = null

  /**
   * 35 is the exact length of "GeneratedJsonAdapter(StoreLocation)", so the builder never grows.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("StoreLocation").append(')') }

  /**
   * Reads one JSON object; unknown keys are skipped, and repeated keys overwrite earlier values
   * because each branch simply reassigns its local.
   */
  override fun fromJson(reader: JsonReader): StoreLocation {
    var branchId: String? = null
    var description: String? = null
    var name: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var additionalDetails: String? = null
    var phone: PhoneModel? = null
    var address: Address? = null
    var region: String? = null
    var regionDescription: String? = null
    var email: String? = null
    // Non-null constructor arguments start from placeholders rather than null. In the
    // primary-constructor path every one of them was overwritten, and in the defaults path the
    // constructor ignores a placeholder whose mask bit is still set.
    var isSelected: Boolean? = false
    var tradingHours: List<StoreLocation.TradingHour>? = null
    var specialTradingHours: List<StoreLocation.SpecialTradingHour>? = null
    var currentDistance: Float? = 0f
    var availableForClickAndCollect: Boolean? = false
    var availableForSameDayClickAndCollect: Boolean? = false
    var isTrading: Boolean? = false
    var availableForStoreFinder: Boolean? = false
    var prismPhoneNumber: String? = null
    var requestUrl: String? = null
    // Each Set flag separates an absent key from an explicit JSON null, so an explicit null still
    // overwrites the property while an absent key leaves its default.
    var requestUrlSet = false
    var errorClass: String? = null
    var errorClassSet = false
    var message: String? = null
    var messageSet = false
    var platformDemandWare: String? = null
    var platformDemandWareSet = false
    var environment: String? = null
    var environmentSet = false
    var developmentPlatform: Boolean? = null
    var developmentPlatformSet = false
    var apiVersion: Double? = null
    var apiVersionSet = false
    var requestedApiVersion: Double? = null
    var requestedApiVersionSet = false
    var functionUnavailable: Boolean? = null
    var isSOHUnavailable: Boolean? = null
    // Starts with all 32 bits set; bit i is cleared when constructor argument i is read. A set bit
    // tells the defaults constructor to use the Kotlin default value for that argument.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means the key is not in options.
      when (reader.selectName(options)) {
        0 -> {
          branchId = nullableStringAdapter.fromJson(reader)
          // Clears bit 0 (branchId). Later branches clear bits 1 through 19 in option order.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          latitude = nullableDoubleAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          longitude = nullableDoubleAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          additionalDetails = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          phone = nullablePhoneModelAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          address = nullableAddressAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          region = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          regionDescription = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          // A JSON null for a non-null property fails immediately, naming both the property and
          // the JSON key along with the reader's path.
          isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected",
              "isSelected", reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          tradingHours = nullableListOfTradingHourAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          specialTradingHours = nullableListOfSpecialTradingHourAdapter.fromJson(reader)
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          currentDistance = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentDistance",
              "currentDistance", reader)
          mask = mask and 0xffffbfff.toInt()
        }
        15 -> {
          availableForClickAndCollect = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("availableForClickAndCollect",
              "availableForClickAndCollect", reader)
          mask = mask and 0xffff7fff.toInt()
        }
        16 -> {
          availableForSameDayClickAndCollect = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("availableForSameDayClickAndCollect",
              "availableForSameDayClickAndCollect", reader)
          mask = mask and 0xfffeffff.toInt()
        }
        17 -> {
          isTrading = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isTrading",
              "isTrading", reader)
          mask = mask and 0xfffdffff.toInt()
        }
        18 -> {
          availableForStoreFinder = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("availableForStoreFinder", "availableForStoreFinder",
              reader)
          mask = mask and 0xfffbffff.toInt()
        }
        19 -> {
          prismPhoneNumber = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfff7ffff.toInt()
        }
        20 -> {
          // Keys 20 to 29 are not constructor arguments, so they touch no mask bit.
          requestUrl = nullableStringAdapter.fromJson(reader)
          requestUrlSet = true
        }
        21 -> {
          errorClass = nullableStringAdapter.fromJson(reader)
          errorClassSet = true
        }
        22 -> {
          message = nullableStringAdapter.fromJson(reader)
          messageSet = true
        }
        23 -> {
          platformDemandWare = nullableStringAdapter.fromJson(reader)
          platformDemandWareSet = true
        }
        24 -> {
          environment = nullableStringAdapter.fromJson(reader)
          environmentSet = true
        }
        25 -> {
          developmentPlatform = nullableBooleanAdapter.fromJson(reader)
          developmentPlatformSet = true
        }
        26 -> {
          apiVersion = nullableDoubleAdapter.fromJson(reader)
          apiVersionSet = true
        }
        27 -> {
          requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
          requestedApiVersionSet = true
        }
        // functionUnavailable has no Set flag: a JSON null throws here, so the local is null only
        // when the key was absent, and that case is handled by the elvis after construction.
        28 -> functionUnavailable = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
        29 -> isSOHUnavailable = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
        -1 -> {
          // The name must be skipped before the value because selectName did not consume an
          // unmatched name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits 0–19 cleared leaves exactly 0xfff00000, which means every constructor argument arrived.
    // For example, a body with only branchId and isSelected leaves mask 0xfffff7fe, which takes
    // the defaults path instead.
    if (mask == 0xfff00000.toInt()) {
      // The !! checks cannot fail here because each non-null local started non-null and every
      // assignment either stores a non-null value or throws.
      val result = StoreLocation(
          branchId = branchId,
          description = description,
          _name = name,
          latitude = latitude,
          longitude = longitude,
          additionalDetails = additionalDetails,
          phone = phone,
          address = address,
          region = region,
          regionDescription = regionDescription,
          email = email,
          isSelected = isSelected!!,
          tradingHours = tradingHours,
          specialTradingHours = specialTradingHours,
          currentDistance = currentDistance!!,
          availableForClickAndCollect = availableForClickAndCollect!!,
          availableForSameDayClickAndCollect = availableForSameDayClickAndCollect!!,
          isTrading = isTrading!!,
          availableForStoreFinder = availableForStoreFinder!!,
          prismPhoneNumber = prismPhoneNumber
      )
      // Assigned after construction because these are mutable properties outside the constructor,
      // applied only when their key was seen.
      if (requestUrlSet) {
        result.requestUrl = requestUrl
      }
      if (errorClassSet) {
        result.errorClass = errorClass
      }
      if (messageSet) {
        result.message = message
      }
      if (platformDemandWareSet) {
        result.platformDemandWare = platformDemandWare
      }
      if (environmentSet) {
        result.environment = environment
      }
      if (developmentPlatformSet) {
        result.developmentPlatform = developmentPlatform
      }
      if (apiVersionSet) {
        result.apiVersion = apiVersion
      }
      if (requestedApiVersionSet) {
        result.requestedApiVersion = requestedApiVersion
      }
      // Keeps the object's initial value when the key was absent, since a null local can only mean
      // absence.
      result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
      result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
      return result
    }
    else {
      // The defaults constructor takes the 20 arguments, then the int mask, then a
      // DefaultConstructorMarker. Primitive parameter types must be given as primitives or the
      // lookup fails.
      val localConstructor: Constructor<StoreLocation> = this.constructorRef ?:
          StoreLocation::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
          String::class.java, PhoneModel::class.java, Address::class.java, String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          List::class.java, List::class.java, Float::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
      }
      // Placeholders in slots whose mask bit is set are replaced by the class's default
      // expressions. The marker argument is passed as null.
      val result = localConstructor.newInstance(
          branchId, // 1: branchId
          description, // 2: description
          name, // 3: name
          latitude, // 4: latitude
          longitude, // 5: longitude
          additionalDetails, // 6: additionalDetails
          phone, // 7: phone
          address, // 8: address
          region, // 9: region
          regionDescription, // 10: regionDescription
          email, // 11: email
          isSelected, // 12: isSelected
          tradingHours, // 13: tradingHours
          specialTradingHours, // 14: specialTradingHours
          currentDistance, // 15: currentDistance
          availableForClickAndCollect, // 16: availableForClickAndCollect
          availableForSameDayClickAndCollect, // 17: availableForSameDayClickAndCollect
          isTrading, // 18: isTrading
          availableForStoreFinder, // 19: availableForStoreFinder
          prismPhoneNumber, // 20: prismPhoneNumber
          mask, // 21: mask
          null // 22: DefaultConstructorMarker
      )
      // The post-construction assignments repeat the primary path's logic, so any new
      // non-constructor property must be added in both branches.
      if (requestUrlSet) {
        result.requestUrl = requestUrl
      }
      if (errorClassSet) {
        result.errorClass = errorClass
      }
      if (messageSet) {
        result.message = message
      }
      if (platformDemandWareSet) {
        result.platformDemandWare = platformDemandWare
      }
      if (environmentSet) {
        result.environment = environment
      }
      if (developmentPlatformSet) {
        result.developmentPlatform = developmentPlatform
      }
      if (apiVersionSet) {
        result.apiVersion = apiVersion
      }
      if (requestedApiVersionSet) {
        result.requestedApiVersion = requestedApiVersion
      }
      result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
      result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
      return result
    }
  }

  /**
   * Rejects null because this adapter is not null-safe. Whether null field values are written as
   * JSON null or dropped is decided by the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: StoreLocation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("branchId")
    nullableStringAdapter.toJson(writer, value_.branchId)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("name")
    // Serialized under "name", mirroring the read mapping, so that output read back by fromJson
    // ends up in the same property.
    nullableStringAdapter.toJson(writer, value_._name)
    writer.name("gpsLatitude")
    nullableDoubleAdapter.toJson(writer, value_.latitude)
    writer.name("gpsLongitude")
    nullableDoubleAdapter.toJson(writer, value_.longitude)
    writer.name("additionalDetails")
    nullableStringAdapter.toJson(writer, value_.additionalDetails)
    writer.name("phone")
    nullablePhoneModelAdapter.toJson(writer, value_.phone)
    writer.name("address")
    nullableAddressAdapter.toJson(writer, value_.address)
    writer.name("region")
    nullableStringAdapter.toJson(writer, value_.region)
    writer.name("regionDescription")
    nullableStringAdapter.toJson(writer, value_.regionDescription)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("isSelected")
    booleanAdapter.toJson(writer, value_.isSelected)
    writer.name("tradingHours")
    nullableListOfTradingHourAdapter.toJson(writer, value_.tradingHours)
    writer.name("specialTradingHours")
    nullableListOfSpecialTradingHourAdapter.toJson(writer, value_.specialTradingHours)
    writer.name("currentDistance")
    floatAdapter.toJson(writer, value_.currentDistance)
    writer.name("availableForClickAndCollect")
    booleanAdapter.toJson(writer, value_.availableForClickAndCollect)
    writer.name("availableForSameDayClickAndCollect")
    booleanAdapter.toJson(writer, value_.availableForSameDayClickAndCollect)
    writer.name("isTrading")
    booleanAdapter.toJson(writer, value_.isTrading)
    writer.name("availableForStoreFinder")
    booleanAdapter.toJson(writer, value_.availableForStoreFinder)
    writer.name("prismPhoneNumber")
    nullableStringAdapter.toJson(writer, value_.prismPhoneNumber)
    writer.name("requestUrl")
    nullableStringAdapter.toJson(writer, value_.requestUrl)
    writer.name("errorClass")
    nullableStringAdapter.toJson(writer, value_.errorClass)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("platformDemandWare")
    nullableStringAdapter.toJson(writer, value_.platformDemandWare)
    writer.name("environment")
    nullableStringAdapter.toJson(writer, value_.environment)
    writer.name("developmentPlatform")
    nullableBooleanAdapter.toJson(writer, value_.developmentPlatform)
    writer.name("apiVersion")
    nullableDoubleAdapter.toJson(writer, value_.apiVersion)
    writer.name("requestedApiVersion")
    nullableDoubleAdapter.toJson(writer, value_.requestedApiVersion)
    writer.name("functionUnavailable")
    // These two properties are written with the non-null adapter, matching fromJson, which also
    // rejects null for them.
    booleanAdapter.toJson(writer, value_.functionUnavailable)
    writer.name("isSOHUnavailable")
    booleanAdapter.toJson(writer, value_.isSOHUnavailable)
    writer.endObject()
  }
}
