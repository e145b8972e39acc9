/*
 * Builds or wraps the JSON object that describes a page context, with a location id under "lng", a
 * type name under "type" and a data array under "data". The static helpers convert between the
 * integer type constants and their string names, so the type is stored as a name rather than a
 * number.
 */
package com.weldevex.engine;

import com.weldevex.dyutils.str.DYStrUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DYPageContext {

    private JSONObject mContext;

    /**
     * If any put throws JSONException the whole context becomes null, so getContext can return
     * null after this constructor.
     */
    public DYPageContext(String locationId, int type, JSONArray data) {
        try {
            mContext = new JSONObject();
            mContext.put("lng", locationId);
            mContext.put("type", getKeyName(type));
            // A null data array is replaced by an empty one, so "data" is always present when
            // construction succeeds.
            mContext.put("data", data != null ? data : new JSONArray());
        } catch (JSONException e) {
            mContext = null;
        }
    }

    /**
     * Wraps the given object as it is, without checking for the expected keys; a null argument
     * stays null.
     */
    public DYPageContext(JSONObject context) {
        mContext = context;
    }

    public static final int ALL_CONTEXTS = 0;
    public static final int HOMEPAGE = 1;
    public static final int CATEGORY = 2;
    public static final int PRODUCT = 3;
    public static final int POST = 4;
    public static final int CART = 5;
    public static final int EMAIL = 6;
    public static final int SEARCH = 7;
    public static final int OTHER = 8;

    /**
     * Any unmatched string, including "ALL_CONTEXTS" itself, falls through to ALL_CONTEXTS (0). s
     * must not be null, because a switch on a null String throws NullPointerException.
     */
    public static int getTypeFromString(String s){
        switch (s){
            case "HOMEPAGE":
                return HOMEPAGE;
            case "CATEGORY":
                return CATEGORY;
            case "PRODUCT":
                return PRODUCT;
            case "POST":
                return POST;
            case "CART":
                return CART;
            case "EMAIL":
                return EMAIL;
            case "SEARCH":
                return SEARCH;
            case "OTHER":
                return OTHER;
            case "ALL_CONTEXTS":
            default:
                return ALL_CONTEXTS;
        }
    }

    /**
     * Reverses getTypeFromString for 0 to 8. Any other number gives "UNKNOWN", which
     * getTypeFromString maps back to ALL_CONTEXTS, so 42 becomes "UNKNOWN" and then 0.
     */
    public static String getKeyName(int type) {
        switch (type) {
            case HOMEPAGE:
                return "HOMEPAGE";
            case CATEGORY:
                return "CATEGORY";
            case PRODUCT:
                return "PRODUCT";
            case POST:
                return "POST";
            case CART:
                return "CART";
            case EMAIL:
                return "EMAIL";
            case SEARCH:
                return "SEARCH";
            case OTHER:
                return "OTHER";
            case ALL_CONTEXTS:
                return "ALL_CONTEXTS";
            default:
                return "UNKNOWN";
        }
    }

    @Override
    public String toString() {
        return DYStrUtils.buildStr("DYPageContext: ", mContext);
    }

    public JSONObject getContext() {
        return mContext;
    }

}
