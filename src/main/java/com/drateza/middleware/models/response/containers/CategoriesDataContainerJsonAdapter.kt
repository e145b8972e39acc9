/*
 * Converts CategoriesDataContainer to and from JSON objects with Moshi, reading the category list
 * from the categoryTree key. fromJson matches keys against the options table and decodes each
 * value with the matching adapter. It records which keys appeared, using one mask bit for the
 * single constructor argument and boolean flags for the inherited response properties. The plain
 * constructor builds the object when categoryTree was present; otherwise the defaults constructor
 * cached in constructorRef does. Present properties are then assigned onto it. toJson writes all
 * eleven names back in the same order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.category.Category
import java.io.IOException
import java.lang.reflect.Constructor

class CategoriesDataContainerJsonAdapter(moshi: Moshi) :
        JsonAdapter<CategoriesDataContainer>() {

    /**
     * The branch numbers in fromJson follow this order, so changing the list means renumbering
     * those branches together with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categoryTree",
            "requestUrl", "errorClass", "message", "platformDemandWare", "environment",
            "developmentPlatform", "apiVersion", "requestedApiVersion", "functionUnavailable",
            "isSOHUnavailable")

    /**
     * Built from a parameterized List<Category> type, so each element is decoded by whatever
     * adapter Moshi holds for Category.
     */
    private val nullableListOfCategoryAdapter: JsonAdapter<List<Category>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java),
                    kotlin.collections.emptySet(), "categories")

    /**
     * Shared by the five String? properties for reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            kotlin.collections.emptySet(), "requestUrl")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, kotlin.collections.emptySet(),
                    "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, kotlin.collections.emptySet(),
                    "apiVersion")

    /**
     * Primitive boolean adapter: functionUnavailable and isSOHUnavailable reject a JSON null
     * instead of storing it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            kotlin.collections.emptySet(), "functionUnavailable")

    /**
     * Cached defaults constructor. It is filled on the first parse without categoryTree and reused
     * after that; it is volatile so a stored reference is visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<CategoriesDataContainer>? = null

    override fun toString(): String {
        return StringBuilder(45).append("GeneratedJsonAdapter(").append("CategoriesDataContainer").append(')').toString()
    }

    /**
     * Reads one object into locals, then builds the container. A repeated key overwrites the
     * earlier value. Unknown keys are skipped along with their values, so extra fields in the
     * response do not fail parsing.
     */
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CategoriesDataContainer {
        return reader.run {
            var categories: List<Category>? = null
            var requestUrl: String? = null
            var errorClass: String? = null
            var message: String? = null
            var platformDemandWare: String? = null
            var environment: String? = null
            var developmentPlatform: Boolean? = null
            var apiVersion: Double? = null
            var requestedApiVersion: Double? = null
            var functionUnavailable: Boolean? = null
            var isSOHUnavailable: Boolean? = null
            // Bit 0 tracks categoryTree; it is cleared when the key is read, even if its value is
            // null.
            var mask0 = -1
            var requestUrl_set = false
            var errorClass_set = false
            var message_set = false
            var platformDemandWare_set = false
            var environment_set = false
            var developmentPlatform_set = false
            var apiVersion_set = false
            var requestedApiVersion_set = false
            beginObject()
            while (hasNext()) {
                // Here this is the reader, because the whole body runs inside reader.run.
                when (this.selectName(options)) {
                    0 -> {
                        categories = nullableListOfCategoryAdapter.fromJson(this)
                        mask0 = mask0 and 0x00000001.inv()
                    }
                    1 -> {
                        requestUrl = nullableStringAdapter.fromJson(this)
                        requestUrl_set = true
                    }
                    2 -> {
                        errorClass = nullableStringAdapter.fromJson(this)
                        errorClass_set = true
                    }
                    3 -> {
                        message = nullableStringAdapter.fromJson(this)
                        message_set = true
                    }
                    4 -> {
                        platformDemandWare = nullableStringAdapter.fromJson(this)
                        platformDemandWare_set = true
                    }
                    5 -> {
                        environment = nullableStringAdapter.fromJson(this)
                        environment_set = true
                    }
                    6 -> {
                        developmentPlatform = nullableBooleanAdapter.fromJson(this)
                        developmentPlatform_set = true
                    }
                    7 -> {
                        apiVersion = nullableDoubleAdapter.fromJson(this)
                        apiVersion_set = true
                    }
                    8 -> {
                        requestedApiVersion = nullableDoubleAdapter.fromJson(this)
                        requestedApiVersion_set = true
                    }
                    // No _set flag here: a null local afterwards means the key was absent, since a
                    // JSON null throws instead.
                    9 -> {
                        functionUnavailable =
                                booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", this)
                    }
                    10 -> {
                        isSOHUnavailable = booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", this)
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        this.skipName()
                        this.skipValue()
                    }
                }
            }
            endObject()
            // Copied to a local so one volatile read serves both the null check and the call;
            // this@ names the adapter rather than the reader.
            val localConstructorRef = this@CategoriesDataContainerJsonAdapter.constructorRef
            // -2 is -1 with bit 0 cleared, so categoryTree was present and the plain constructor
            // takes it. Example: with no categoryTree key, mask0 stays -1, the defaults
            // constructor runs, and categories takes its declared default of null.
            val result: CategoriesDataContainer = if (mask0 == -2) CategoriesDataContainer(
                    categories
            ) else {
                val constructor: Constructor<CategoriesDataContainer> =
                        if (localConstructorRef != null) localConstructorRef else {
                            // Parameters are the list, the mask selecting defaulted arguments, and
                            // a marker type. The lookup happens once and is then stored in
                            // constructorRef.
                            CategoriesDataContainer::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                                    .also { this@CategoriesDataContainerJsonAdapter.constructorRef = it }
                        }
                // When bit 0 is set, the constructor uses the default and ignores the categories
                // value passed here; the trailing null fills the marker slot.
                constructor.newInstance(categories, mask0, null)
            }
            // Only keys that appeared are applied, so an explicit null clears a property while an
            // absent key leaves it as constructed.
            if (requestUrl_set) {
                result.requestUrl = requestUrl
            }
            if (errorClass_set) {
                result.errorClass = errorClass
            }
            if (message_set) {
                result.message = message
            }
            if (platformDemandWare_set) {
                result.platformDemandWare = platformDemandWare
            }
            if (environment_set) {
                result.environment = environment
            }
            if (developmentPlatform_set) {
                result.developmentPlatform = developmentPlatform
            }
            if (apiVersion_set) {
                result.apiVersion = apiVersion
            }
            if (requestedApiVersion_set) {
                result.requestedApiVersion = requestedApiVersion
            }
            // The elvis keeps the object's current value when the key was absent.
            result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
            result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
            result
        }
    }

    /**
     * Writes every property under the same names fromJson reads. Null values are emitted only as
     * far as the writer's serializeNulls setting allows.
     */
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: CategoriesDataContainer?) {
        // Rejects a null container outright rather than writing a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            this.name("categoryTree")
            nullableListOfCategoryAdapter.toJson(this, value.categories)
            this.name("requestUrl")
            nullableStringAdapter.toJson(this, value.requestUrl)
            this.name("errorClass")
            nullableStringAdapter.toJson(this, value.errorClass)
            this.name("message")
            nullableStringAdapter.toJson(this, value.message)
            this.name("platformDemandWare")
            nullableStringAdapter.toJson(this, value.platformDemandWare)
            this.name("environment")
            nullableStringAdapter.toJson(this, value.environment)
            this.name("developmentPlatform")
            nullableBooleanAdapter.toJson(this, value.developmentPlatform)
            this.name("apiVersion")
            nullableDoubleAdapter.toJson(this, value.apiVersion)
            this.name("requestedApiVersion")
            nullableDoubleAdapter.toJson(this, value.requestedApiVersion)
            this.name("functionUnavailable")
            booleanAdapter.toJson(this, value.functionUnavailable)
            this.name("isSOHUnavailable")
            booleanAdapter.toJson(this, value.isSOHUnavailable)
            endObject()
        }
    }
}
