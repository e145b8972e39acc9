/*
 * Converts SuggestionItem to and from JSON through Moshi, passing each field to a nested adapter
 * fetched once when the adapter is built. fromJson records in a bit mask which keys appeared. It
 * uses the plain constructor when both keys were seen. Otherwise it uses a default-argument
 * constructor found by reflection and cached after first use.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.ItemGist
import java.lang.reflect.Constructor

class SuggestionItemJsonAdapter(
    moshi: Moshi
):
    JsonAdapter<SuggestionItem>() {

    /**
     * Cached after the first lookup in fromJson. It is volatile so other threads see it, though
     * concurrent first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SuggestionItem>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("itemGist", "title")

    private val nullableItemGistAdapter: JsonAdapter<ItemGist?> =
        moshi.adapter(ItemGist::class.java, emptySet(), "itemGist")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Capacity 36 is the exact result length: 21 prefix characters, 14 for the name and one
     * bracket.
     */
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(")
        append("SuggestionItem")
        append(')')
    }

    override fun fromJson(reader: JsonReader): SuggestionItem {
        var itemGist: ItemGist? = null
        var title: String? = null
        // A set bit marks a constructor parameter left at its default value
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gives -1 for names not in options. Skipping both the name and its
                    // value keeps the reader positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    itemGist = nullableItemGistAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // Seeing both keys gives -1 & ~1 & ~2 = -4. With only title seen the mask is -3 and bit 0
        // stays set, so the default constructor gives itemGist its default null.
        if(mask == -4) {
            return SuggestionItem(itemGist, title)
        } else {
            val localConstructor: Constructor<SuggestionItem> = this.constructorRef
                ?: SuggestionItem::class.java.getDeclaredConstructor(ItemGist::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(itemGist, title, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: SuggestionItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("itemGist")
        nullableItemGistAdapter.toJson(writer, value.itemGist)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
