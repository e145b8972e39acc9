/*
 * Converts a wish-list product's price info, badge and string list to and from JSON text so Room
 * can keep each in a single column. Each to-JSON method has a from-JSON partner that uses the same
 * Moshi adapter from MoshiHelper.INSTANCE. A null value passes through as null in both directions.
 */
package nz.co.garvatia.wow.db.entities.typeconverters;

import androidx.room.TypeConverter;

import com.drateza.middleware.models.response.product.ProductBadge;
import com.drateza.middleware.models.response.product.ProductPriceInfo;
import com.drateza.middleware.moshi.MoshiHelper;

import java.io.IOException;
import java.util.ArrayList;

public final class ProductInWishListTypeConverter {
    @TypeConverter
    public final String priceInfoToJson(final ProductPriceInfo priceInfo) {
        // A null price info is stored as a null column without calling the adapter, and
        // jsonToPriceInfo turns that null back into null.
        return priceInfo == null ? null : MoshiHelper.INSTANCE.getProductPriceInfoAdapter().toJson(priceInfo);
    }

    @TypeConverter
    public final String listToJson(final ArrayList<String> stringList) {
        return stringList == null ? null : MoshiHelper.INSTANCE.getStringArrayListAdapter().toJson(stringList);
    }

    @TypeConverter
    public final String productBadgeToJson(final ProductBadge productBadge) {
        return productBadge == null ? null : MoshiHelper.INSTANCE.getProductBadgeAdapter().toJson(productBadge);
    }

    @TypeConverter
    public final ProductPriceInfo jsonToPriceInfo(final String json) {
        try {
            return json == null ? null : MoshiHelper.INSTANCE.getProductPriceInfoAdapter().fromJson(json);
        } catch (IOException e) {
            // An IOException while parsing yields null instead of propagating, so the row still
            // loads with this field empty; the list and badge readers below handle failures the
            // same way.
            return null;
        }
    }

    @TypeConverter
    public final ArrayList<String> jsonToList(final String json) {
        try {
            return json == null ? null : MoshiHelper.INSTANCE.getStringArrayListAdapter().fromJson(json);
        } catch (IOException e) {
            return null;
        }
    }

    @TypeConverter
    public final ProductBadge jsonToProductBadge(final String json) {
        try {
            return json == null ? null : MoshiHelper.INSTANCE.getProductBadgeAdapter().fromJson(json);
        } catch (IOException e) {
            return null;
        }
    }
}
