/*
 * Contract the loyalty screens depend on, exposing local QR generation and remote loyalty calls as
 * RxJava streams, so callers pick threads and own disposal.
 */
package nz.co.garvatia.wow.loyalty.service

import android.graphics.Bitmap
import com.drateza.middleware.models.response.loyalty.DynamicMarketClubIdResponse
import com.drateza.middleware.models.response.loyalty.LoyaltyBandResponseLegacy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface LoyaltyRepository {
    fun getQrCodeForMembershipNumber(membershipNumber: String): Observable<Bitmap>
    fun getLoyaltyBandDataForLayoutId(layoutId: String): Single<LoyaltyBandResponseLegacy>
    /**
     * Carries no value; completion or error is the only result.
     */
    fun addLoyaltyOffer(offerId: String): Completable
    fun getDynamicMarketClubId(): Single<DynamicMarketClubIdResponse>
}
