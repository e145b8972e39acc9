/*
 * Lets Moshi handle fields typed as ArrayList. FACTORY matches an unannotated ArrayList type,
 * resolves its element type and wraps that type's adapter, which fromJson and toJson call once per
 * item. The factory's adapter is nullSafe, so a JSON null reads as a null list rather than
 * reaching beginArray.
 */
package com.drateza.middleware.moshi.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

/**
 * Reads and writes ArrayList<T> as a JSON array. Moshi's own collection adapters cover List, Set
 * and Collection only, not the ArrayList class that the models declare.
 */
class ArrayListJsonAdapter<T>(private val elementAdapter: JsonAdapter<T>) : JsonAdapter<ArrayList<T?>>() {

    override fun fromJson(reader: JsonReader): ArrayList<T?> {
        val result = ArrayList<T?>()
        reader.beginArray()
        while (reader.hasNext()) {
            // Each element is parsed by the element adapter in array order, so the result keeps
            // the JSON order.
            result.add(elementAdapter.fromJson(reader))
        }
        reader.endArray()
        return result
    }

    override fun toJson(writer: JsonWriter, value: ArrayList<T?>?) {
        writer.beginArray()
        // A null value still writes an empty array here, though the nullSafe wrapper normally
        // writes null before this runs.
        value?.forEach { elementAdapter.toJson(writer, it) }
        writer.endArray()
    }

    override fun toString(): String = "$elementAdapter.arrayList()"

    companion object {
        val FACTORY = Factory { type, annotations, moshi ->
            if (annotations.isNotEmpty() || Types.getRawType(type) != ArrayList::class.java) {
                null
            } else {
                val elementType = Types.collectionElementType(type, ArrayList::class.java)
                // The lookup goes by elementType; the <Any> only fixes the static type.
                ArrayListJsonAdapter(moshi.adapter<Any>(elementType)).nullSafe()
            }
        }
    }
}
