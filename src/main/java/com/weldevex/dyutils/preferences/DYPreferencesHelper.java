/*
 * Wraps one SharedPreferences store, picked at construction as either the app's default
 * preferences or a named private file, behind typed get and save calls that catch their own
 * exceptions and fall back to the caller's default. Writes go through an editor and commit
 * synchronously. JSON objects are stored as their text form and parsed back on read. On top of
 * these sits a JSON map from a key to a user ID, kept under the single key "dyUserIdPerSecret",
 * along with plain user ID and secret entries.
 */
package com.weldevex.dyutils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weldevex.dylogger.DYLogger;
import com.weldevex.engine.DYEngine;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DYPreferencesHelper {
    private Context mContext;
    private SharedPreferences mPreferences;
    /**
     * Set to true only by the default-preferences constructors; clearAll checks it and refuses to
     * wipe the default store.
     */
    private boolean mDefaultPref = false;

    public DYPreferencesHelper(Context context) {
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mDefaultPref = true;
    }

    public DYPreferencesHelper(Context context, String prefName) {
        mContext     = context;
        mPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        mDefaultPref = false;
    }

    public DYPreferencesHelper() {
        this(DYEngine.getContext());
    }

    /**
     * Returns false without touching anything when backed by default preferences; otherwise it
     * returns commit's result after removing every entry.
     */
    public boolean clearAll() {
        if (!mDefaultPref) {
            final SharedPreferences.Editor editor = mPreferences.edit();
            editor.clear();
            return editor.commit();
        } else {
            return false;
        }
    }

    public String getString(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // SharedPreferences throws ClassCastException if the value stored under key is not a
            // String; the catch then leaves defaultValue in place.
            value = mPreferences.getString(key, defaultValue);
            DYLogger.v("getting ", key);
        } catch(Throwable e) {
            DYLogger.sendErrorLogMsg(e, "DYPreferencesHelper getString() failed for key=", key);

        }

        return value;
    }

    public void saveString(String key, String value) {
        try {
            DYLogger.v("saving ", key);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(key, value);
            // commit writes synchronously, but its boolean result is ignored, so a failed write
            // goes unnoticed by the caller.
            editor.commit();
        } catch (Throwable e) {
            DYLogger.sendErrorLogMsg(e, "Failed to save value to pref");
        }
    }

    public int getInt(String key, int defaultValue) {
        int value = defaultValue;
        try {
            // Any failure, such as a non-int stored under key, is swallowed silently and
            // defaultValue is returned.
            value = mPreferences.getInt(key, defaultValue);
            DYLogger.v("getting ", key, ", value: ", value, ", default: ", defaultValue);
        } catch (Throwable e) {
        }

        return value;
    }

    public void saveInt(String key, int value) {
        try {
            DYLogger.v("saving ", key, ", value: ", value);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Throwable e) {
        }
    }

    public void saveJsonObject(String key, JSONObject jObject) {
        DYLogger.v("saving hashMap: ", key);
        // A null key or object saves nothing; the JSON text is stored so getJsonObject can parse
        // it back.
        if (key != null && jObject != null) {
            saveString(key, jObject.toString());
        }
    }

    public JSONObject getJsonObject(String k) {
        DYLogger.v("getting hashMap: ", k);
        JSONObject hashMap = null;
        String stringMap = getString(k, null);
        // Returns null when the key is absent or when the stored text is not a valid JSON object.
        if (stringMap != null) {
            try {
                hashMap = new JSONObject(stringMap);
            } catch (JSONException e) {}
        }

        return hashMap;
    }

    public void remove(String key) {
        try {
            DYLogger.v("remove ", key);
            final SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove(key);
            editor.commit();
        } catch (Throwable e) {}
    }

    public void remove(ArrayList<String> keysList) {
        try {
            // All removals share one editor and a single commit, so the keys are removed together;
            // a null list throws inside the try and is logged.
            final SharedPreferences.Editor editor = mPreferences.edit();
            for(String key : keysList) {
                editor.remove(key);
                DYLogger.v("remove ", key);
            }

            editor.commit();

        } catch (Throwable e) {
            DYLogger.e(e, "Error removing list of items from shared preferences");
        }
    }

    /****************************** Here lies specific methods *********************************/

    public void setUserIDPerSection(String tKey, String userId) {
        // Read-modify-write of the whole map: if the stored map is missing or unparsable, a new
        // map holding only this entry replaces it.
        JSONObject hashMap = getJsonObject("dyUserIdPerSecret");
        if (hashMap == null) {
            hashMap = new JSONObject();
        }

        try {
            hashMap.put(tKey, userId);
            saveJsonObject("dyUserIdPerSecret", hashMap);
        } catch (Throwable e) {

        }
    }

    public String getUserIdPerSecret(String tKey) {
        if (tKey == null) {
            return null;
        }

        JSONObject hashMap = getJsonObject("dyUserIdPerSecret");
        String userId = null;
        if (hashMap != null) {
            // optString yields "" rather than null for a missing tKey, e.g. map {"a":"u1"} with
            // tKey "b" gives "".
            userId = hashMap.optString(tKey);
        }

        return userId;
    }

    public String getUserId() {
        return getString("DYUserId", null);
    }

    public void setUserId(String userId) {
        saveString("DYUserId", userId);
    }

    public String getSecret() {
        return getString("DYSecret", null);
    }

    public void setSecret(String secret) {
        saveString("DYSecret", secret);
    }
}
