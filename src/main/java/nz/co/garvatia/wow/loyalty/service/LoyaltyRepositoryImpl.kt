/*
 * Implements the repository by drawing the QR bitmap on the device and forwarding the other calls
 * directly to the tokenize service. The application context supplies the QR code's pixel size from
 * resources.
 */
package nz.co.garvatia.wow.loyalty.service

import android.app.Application
import android.graphics.Bitmap
import com.drateza.middleware.models.response.loyalty.DynamicMarketClubIdResponse
import com.drateza.middleware.models.response.loyalty.LoyaltyBandResponseLegacy
import com.drateza.middleware.services.WarehouseTokenizeService
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.managers.LoginManager
import nz.co.garvatia.wow.utils.BarcodeUtils

class LoyaltyRepositoryImpl(
    private val context: Application,
    private val warehouseTokenizeService: WarehouseTokenizeService,
    private val loginManager: LoginManager
) : LoyaltyRepository {

    override fun getQrCodeForMembershipNumber(membershipNumber: String): Observable<Bitmap> {
        // The body runs on subscription, on the caller's subscribe scheduler, so bitmap encoding
        // happens on that thread.
        return Observable.create { emitter ->
            val size = context.resources.getDimensionPixelSize(R.dimen.loyalty_wallet_qr_code_height_and_width)
            val bitmap = BarcodeUtils.generateQRBitmap(membershipNumber, size, size)
            // Skips every signal if the subscriber disposed while the bitmap was being generated.
            if (!emitter.isDisposed) {
                if (bitmap != null) {
                    emitter.onNext(bitmap)
                    emitter.onComplete()
                } else {
                    // A null bitmap becomes an error, so subscribers must handle onError rather
                    // than wait for a value.
                    emitter.onError(Throwable("No bitmap"))
                }
            }
        }
    }

    /**
     * The layout id goes through unchanged, with no caching or mapping in this class.
     */
    override fun getLoyaltyBandDataForLayoutId(layoutId: String): Single<LoyaltyBandResponseLegacy> =
        warehouseTokenizeService.getLoyaltyTiles(layoutId)

    override fun addLoyaltyOffer(offerId: String): Completable = warehouseTokenizeService.addLoyaltyOffer(offerId)
    override fun getDynamicMarketClubId(): Single<DynamicMarketClubIdResponse> = warehouseTokenizeService.getDynamicMarketClubId()
}
