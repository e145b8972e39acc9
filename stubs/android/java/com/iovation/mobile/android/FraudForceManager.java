// Stand-in for FraudForceManager of the iovation FraudForce SDK: the blackbox is this device's build and id, Base64-encoded, with no fraud-check service behind it.
package com.iovation.mobile.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class FraudForceManager {

    private static final FraudForceManager INSTANCE = new FraudForceManager();

    public static FraudForceManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public String getBlackbox(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String device = Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE + ";" + androidId;
        return Base64.encodeToString(device.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
