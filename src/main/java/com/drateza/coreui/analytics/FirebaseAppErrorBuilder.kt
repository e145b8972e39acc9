package com.drateza.coreui.analytics

import android.os.Bundle
import com.drateza.analytics.firebase.putFirebaseString

/**
 * Builds the data of an "app_error" event: where it happened, its code and description, and any
 * extras.
 */
class FirebaseAppErrorBuilder {
    private val bundle = Bundle()

    fun event(event: String) = apply { bundle.putFirebaseString("error_event", event) }

    fun code(code: Int) = apply { bundle.putInt("error_code", code) }

    fun description(description: String?) = apply { bundle.putFirebaseString("error_description", description) }

    fun screen(screen: String) = apply { bundle.putFirebaseString("error_screen", screen) }

    fun addDataExtra(key: String, value: String?) = apply { bundle.putFirebaseString(key, value) }

    fun build(): Bundle = bundle
}
