/*
 * Keeps the device's temporary addresses as one JSON array under "prefUserTemporaryAddress",
 * converted with MoshiHelper.tempAddressListAdapter. Each change reads the whole list, edits it in
 * memory and writes the whole list back with apply(), with no locking between the read and the
 * write. Clearing removes the key, which later reads treat as an empty list.
 */
package com.drateza.feature.addresses.manager

import android.content.SharedPreferences
import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.moshi.MoshiHelper
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Manager responsible for handling temporary addresses on the customer's device
 *
 **/

class TemporaryAddressManager(private val sharedPreferences: SharedPreferences){
    /**
     * All access goes through this weak reference; if get() returns null, reads give an empty list
     * and writes are dropped.
     */
    private val sharedPref: WeakReference<SharedPreferences> = WeakReference(sharedPreferences)


    fun fetchTempAddressFromSharedPreferences(): ArrayList<AddressDetailsModel> {
        val jsonSavedTempAddressList = sharedPref.get()?.getString("prefUserTemporaryAddress", "")
        var tempAddressListFromPrefs: ArrayList<AddressDetailsModel> = ArrayList()

        // A missing key yields the "" default and skips parsing, and a null parse result also
        // becomes an empty list.
        if (!jsonSavedTempAddressList.isNullOrEmpty()) {
            tempAddressListFromPrefs = MoshiHelper.tempAddressListAdapter.fromJson(jsonSavedTempAddressList) ?: ArrayList()
        }

        return tempAddressListFromPrefs
    }

    fun deleteTempAddressFromPreferences(id: String?) {
        val tempAddressListFromPreferences = fetchTempAddressFromSharedPreferences()

        // Removes only the first match; a null id matches the first entry with a null
        // tempAddressId. The list is written back even when nothing was removed.
        val index = tempAddressListFromPreferences.indexOfFirst { it.tempAddressId == id }

        if (index != -1) {
            tempAddressListFromPreferences.removeAt(index)
        }

        val json = MoshiHelper.tempAddressListAdapter.toJson(tempAddressListFromPreferences)

        sharedPref.get()?.edit()?.putString("prefUserTemporaryAddress", json)?.apply()
    }

    fun saveUserTemporaryAddress(tempAddressDetailsModel: AddressDetailsModel) {
        val tempAddressListFromPreferences = fetchTempAddressFromSharedPreferences()

        // A known id replaces that entry in place, and an unknown id is appended as is.
        if (tempAddressDetailsModel.tempAddressId != null) {
            val index = tempAddressListFromPreferences.indexOfFirst { it.tempAddressId == tempAddressDetailsModel.tempAddressId }

            if (index != -1) {
                tempAddressListFromPreferences[index] = tempAddressDetailsModel
            } else {
                tempAddressListFromPreferences.add(tempAddressDetailsModel)
            }
        } else {
            // Assigns a fresh random id on the caller's own model object before appending it.
            tempAddressDetailsModel.tempAddressId = UUID.randomUUID().toString()
            tempAddressListFromPreferences.add(tempAddressDetailsModel)
        }

        val json = MoshiHelper.tempAddressListAdapter.toJson(tempAddressListFromPreferences)

        sharedPref.get()?.edit()?.putString("prefUserTemporaryAddress", json)?.apply()
    }

    fun clearUserTemporaryAddress() {
        sharedPref.get()?.edit()?.remove("prefUserTemporaryAddress")?.apply()
    }
}
