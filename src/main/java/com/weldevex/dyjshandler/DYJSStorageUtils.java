/*
 * Backs the StorageUtils functions that script code calls, using three stores: an in-memory map
 * for session storage and two named preference stores for local and cookie storage. All state is
 * static and shared by every caller in the process; the preference helpers are created when the
 * class is first initialized, with whatever DYEngine.getContext() returns then. Reads stop at the
 * first requested store that holds the name, writes and removals apply to every listed store, and
 * clearData empties all three.
 */
package com.weldevex.dyjshandler;

import com.weldevex.dylogger.DYLogger;
import com.weldevex.dyutils.preferences.DYPreferencesHelper;
import com.weldevex.engine.DYEngine;

import java.util.HashMap;

public class DYJSStorageUtils {

    private static final String DY_SESSION_STORAGE = "sessionStorage";
    private static final String DY_LOCAL_STORAGE = "localStorage";
    private static final String DY_COOKIE_STORAGE = "cookieStorage";

    /**
     * Session values live only in this map and are never persisted; clearData replaces it with a
     * fresh map.
     */
    private static HashMap<String,String> mSessionsStorage       = new HashMap<String, String>();
    private static DYPreferencesHelper    mLocalStorage          = new DYPreferencesHelper(DYEngine.getContext(),DY_LOCAL_STORAGE);
    private static DYPreferencesHelper    mCookieStorage         = new DYPreferencesHelper(DYEngine.getContext(),DY_COOKIE_STORAGE);

    /**
     * This method is used by the Storage function in the JAVASCRIPT File.
     */
    public static String get(String name, String[] storage,Object cookieConf) {
        // storage gives the search order, e.g. ["sessionStorage","localStorage"] checks the map
        // first and reads local storage only when the map has no value. Names matching no store
        // are skipped, and cookieConf is not used.
        String res = null,s;
        if (storage == null) {
            return null;
        }
        
        for (int i = 0; i < storage.length;i++) {
            s = storage[i];
            switch (s) {                
                case DY_SESSION_STORAGE:
                    res = mSessionsStorage.get(name);    
                    break;
                case DY_COOKIE_STORAGE:
                    res = mCookieStorage.getString(name, null);
                    break;
                case DY_LOCAL_STORAGE:
                    res = mLocalStorage.getString(name, null);
                    break;
            }
            if (res != null) {
                break;
            }
        }

        DYLogger.v("name=",name,", res=",res,", storage=",storage);

        return res;
    }

    /**
     * This method is used by the Storage function in the JAVASCRIPT File.
     */
    public static void set(String name, String value, String[] storage, Object cookieConf) {
        // Each listed store is written independently; a null or empty list writes nothing.
        if (contains(storage, DY_LOCAL_STORAGE)) {
            mLocalStorage.saveString(name, value);
        }

        if (contains(storage, DY_COOKIE_STORAGE)) {
            mCookieStorage.saveString(name, value);
        }

        if (contains(storage, DY_SESSION_STORAGE)) {
            mSessionsStorage.put(name, value);
        }

        DYLogger.v("name=",name,", value=",value,", storage=",storage);
    }

    public static void set(String name, String value, String[] storage) {
        set(name, value, storage, null);
    }

    public static void forceCookies(boolean value){

    }
    /**
     * This method is used by the Storage function in the JAVASCRIPT File.
     */
    public static void remove(String name, String[] storage, Object cookieConf) {
        // Remove value.
        if (contains(storage,DY_COOKIE_STORAGE)) {
            mCookieStorage.remove(name);
        }
        
        if (contains(storage,DY_LOCAL_STORAGE)) {
            mLocalStorage.remove(name);
        }
        
        if (contains(storage,DY_SESSION_STORAGE)) {
            mSessionsStorage.remove(name);
        }

        DYLogger.v("name=",name,", storage=",storage);
    }

    /**
     * A null array or a null item gives false rather than an exception.
     */
    private static boolean contains(String[] strArray, String item) {
        if (strArray != null && item != null) {
            for (int i = 0; i < strArray.length; i++) {
                if (strArray[i].equals(item)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean clearData() {
        // clearing LocalStorage...
        boolean clearLocalStorage;
        boolean clearCookieStorage;
        mSessionsStorage        = new HashMap<String, String>();
        // Both clearAll calls run before their results are combined, so a failed local clear does
        // not skip the cookie clear; the result is true only when both succeed.
        clearLocalStorage       = mLocalStorage.clearAll();
        DYLogger.d("Switch sections, clearData LocalStorage result: ", clearLocalStorage);
        // clearing CookieStorage...
        clearCookieStorage      = mCookieStorage.clearAll();
        DYLogger.d("Switch sections, clearData CookieStorage result: ", clearCookieStorage);
        return clearCookieStorage && clearLocalStorage;
    }

}
