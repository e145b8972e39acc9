package nz.co.garvatia.wow.screens.stores

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The device's Play services app: present and up to date, as on a phone that can show maps. */
@Implements(GooglePlayServicesUtil::class)
class PlayServicesOnDevice {
    companion object {
        @JvmStatic
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
    }
}
