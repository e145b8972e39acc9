/*
 * Lets the address suggestions container travel in a Parcel by writing a presence flag, the list
 * size and each suggestion, then rebuilding the container in the same order.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.AddressSuggestion
import com.drateza.middleware.networking.TWGApiResponse

/**
 *
 * Class to handle and process the addresses search json data response.
 */
@JsonClass(generateAdapter = true)
class AddressSuggestionsContainer(
    @Json(name="addresses") val addressSuggestions: ArrayList<AddressSuggestion>? = null
) : TWGApiResponse(), Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Local copy so the null check holds for the loop below.
    val addressSuggestions = addressSuggestions
    // Presence flag, then the size and the items.
    if (addressSuggestions == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(addressSuggestions.size)
      for (suggestion in addressSuggestions) {
        // Each item writes itself, and createFromParcel reads it back through
        // AddressSuggestion.CREATOR, so the two sides must stay in step.
        suggestion.writeToParcel(parcel, flags)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AddressSuggestionsContainer> {
    override fun createFromParcel(parcel: Parcel): AddressSuggestionsContainer {
      // Flag 0 means the list was null; only the list is read, so the rebuilt container gets
      // nothing else from the parcel.
      val addressSuggestions = if (parcel.readInt() == 0) {
        null
      } else {
        val size = parcel.readInt()
        val list = ArrayList<AddressSuggestion>(size)
        var index = 0
        while (index != size) {
          list.add(AddressSuggestion.CREATOR.createFromParcel(parcel))
          index++
        }
        list
      }
      return AddressSuggestionsContainer(addressSuggestions)
    }

    override fun newArray(size: Int): Array<AddressSuggestionsContainer?> {
      return arrayOfNulls(size)
    }
  }
}
