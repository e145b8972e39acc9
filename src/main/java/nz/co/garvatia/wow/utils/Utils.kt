package nz.co.garvatia.wow.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.location.Location
import android.net.Uri
import android.text.TextUtils
import android.view.ViewGroup
import androidx.exifinterface.media.ExifInterface
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.ProductOption
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.models.response.containers.StoreLocationsContainer
import com.drateza.middleware.session.AppSession
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.regex.Pattern
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.pow
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.infrastructure.views.BadgeDrawable
import nz.co.garvatia.wow.managers.LoginManager
import timber.log.Timber

object Utils {
    private val TAG = Utils::class.java.simpleName
    fun setBadgeDrawableIndicator(context: Context, icon: LayerDrawable, indicator: Int) {
        // Reuses an existing BadgeDrawable in the layer so its state carries over, and creates one
        // only when the layer holds something else.
        val reuse: Drawable = icon.findDrawableByLayerId(R.id.ic_badge)
        val badge = if (reuse is BadgeDrawable) reuse else BadgeDrawable(context)
        badge.setIndicatorDrawable(indicator)
        // mutate keeps the change from reaching other drawables that share this icon's constant
        // state.
        icon.mutate()
        icon.setDrawableByLayerId(R.id.ic_badge, badge)
    }

    fun setBadgeCount(context: Context, icon: LayerDrawable, count: String) {
        val reuse = icon.findDrawableByLayerId(R.id.ic_badge)
        val badge = if (reuse is BadgeDrawable) reuse else BadgeDrawable(context)
        badge.setCount(count)
        icon.mutate()
        icon.setDrawableByLayerId(R.id.ic_badge, badge)
    }

    fun getButtonLabelType(variants: List<*>?): Int {
        if (variants == null || variants.isEmpty()) {
            return -1
        }
        var hasMarketEligable: Boolean = false
        var sellOnline: Boolean = false
        var hasStock: Boolean = false
        for (variant in variants) {
            // Non-null elements must be ProductOption, or the cast throws. Null elements are
            // skipped.
            val v = variant as ProductOption?
            if (v != null) {
                // Any value other than "N", including null, counts as sold online.
                if ("N" != v.soldOnline) {
                    sellOnline = true
                }
                if (!v.isSoldOut) {
                    hasStock = true
                }
                if (v.isPreorderable) {
                    hasMarketEligable = true
                }
            }
        }
        // Result codes: 5 if any variant is preorderable, which wins over stock and online checks.
        // -1 if the list is empty or no variant sells online. -2 if it sells online but every
        // variant is sold out. 1 otherwise.
        if (hasMarketEligable) return 5
        if (!sellOnline) return -1
        return if (!hasStock) -2 else 1
    }

    fun isBetterLocation(location: Location, currentBestLocation: Location?): Boolean {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true
        }

        // Check whether the new location fix is newer or older
        val timeDelta = location.time - currentBestLocation.time
        // 120000 ms is the two-minute window used in the checks below.
        val isSignificantlyNewer = timeDelta > 120000L
        val isSignificantlyOlder = timeDelta < -120000L
        val isNewer = timeDelta > 0

        // If it's been more than two minutes since the current location, use the new location
        if (isSignificantlyNewer) {
            return true
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false
        }

        // Check whether the new location fix is more or less accurate
        val accuracyDelta = (location.accuracy - currentBestLocation.accuracy).toInt()
        val isLessAccurate = accuracyDelta > 0
        val isMoreAccurate = accuracyDelta < 0
        // Location accuracy is in meters, so this allows a fix up to 200 m worse if it is newer
        // and from the same provider.
        val isSignificantlyLessAccurate = accuracyDelta > 200

        // Check if the old and new location are from the same provider
        val isFromSameProvider = isSameProvider(
            location.provider,
            currentBestLocation.provider
        )

        // Determine location quality using a combination of timeliness and accuracy
        return if (isMoreAccurate) {
            true;
        } else if (isNewer && !isLessAccurate) {
            true;
        } else isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    /** Checks whether two providers are the same  */
    private fun isSameProvider(provider1: String?, provider2: String?): Boolean {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null
        }
        return provider1 == provider2
    }

    /**
     * Checks whether the specified URL is a youtube.com video URL.
     * @param url URL of the video
     * @return `true` if the URL is not empty and contains "youtube.com"
     */
    fun isYouTubeVideoUrl(url: String): Boolean {
        return if (TextUtils.isEmpty(url)) {
            false
        } else url.contains("youtube.com")
    }

    /**
     * Checks whether the specified URL is a YouTube Short URL.
     *
     * @param url The video URL to check.
     * @return `true` if the URL is a YouTube Short URL; `false` otherwise.
     */
    fun isYouTubeShortUrl(url: String): Boolean {
        return if (TextUtils.isEmpty(url)) {
            // Matches only the https youtu.be form.
            false
        } else url.contains("https://youtu.be/")
    }

    /**
     * Parses the YouTube video ID from a given YouTube video URL.
     *
     * @param url The YouTube video URL from which to extract the video ID.
     * @return The YouTube video ID as a [String] or `null` if the video ID
     * cannot be parsed.
     */
    fun parseYouTubeVideoIdFromVideoUrl(url: String): String? {
        try {
            return extractYoutubeId(url)
        } catch (ex: Exception) {
            Timber.e(ex)
        }
        return null
    }

    /**
     * Generates the URL for a YouTube video's preview image based on its video ID.
     *
     * @param videoId The ID of the YouTube video.
     * @return The URL to the YouTube video's preview image, or `null` if the video ID
     * is empty.
     */
    fun toYouTubePreviewImageUrl(videoId: String): String? {
        return if (TextUtils.isEmpty(videoId)) {
            null
        } else "http://img.youtube.com/vi/" + videoId + "/0.jpg"
    }

    private fun extractYoutubeId(youtubeUrl: String): String? {
        var youtubeVideoId: String? = null
        val compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*")
        val matcher = compiledPattern.matcher(youtubeUrl)
        if (matcher.find()) {
            youtubeVideoId = matcher.group()
        }
        return youtubeVideoId
    }

    fun extractYouTubeIdFromShortUrl(url: String): String? {
        var youtubeVideoId: String? = null;
        if (url.isNotEmpty()) {
            val pattern = Regex.fromLiteral("https://youtu.be/")
            youtubeVideoId = pattern.replace(url, "");
        }
        return youtubeVideoId
    }

    fun getRegionKey(location: StoreLocation): String? {
        val regionKey: String? = location.regionDescription
        // Falls back to region when the description is null or empty.
        return if (regionKey != null && regionKey.isNotEmpty()) {
            regionKey
        } else location.region
    }

    fun enableAllChildren(layout: ViewGroup) {
        layout.isEnabled = true
        var i = 0
        while (i < layout.childCount) {
            val child = layout.getChildAt(i)
            // Nested groups are enabled by the recursive call, which also sets their own flag.
            if (child is ViewGroup) enableAllChildren(child)
            else child.isEnabled = true
            i++
        }
    }

    fun disableAllChildren(layout: ViewGroup) {
        layout.isEnabled = false
        var i = 0
        while (i < layout.childCount) {
            val child = layout.getChildAt(i)
            if (child is ViewGroup) disableAllChildren(child)
            else child.isEnabled = false
            i++
        }
    }

    fun getColumnsCountForProductGrid(warehouseApp: WarehouseApp): Int {
        val width = warehouseApp.screenDimensions.x
        // Throws if WarehouseApp.instance is not yet set.
        val mContext: Context = WarehouseApp.instance!!
        val productItemWidth = mContext.resources.getDimensionPixelSize(R.dimen.products_list_item_width)
        val productItemOffset = mContext.resources.getDimensionPixelSize(R.dimen.products_list_item_offset)
        // Fits as many items as possible with an offset between and around them, with at least one
        // column. Example: width 1080, item 320, offset 16 gives (1080-16)/336 = 3.
        return max(1, (width - productItemOffset) / (productItemWidth + productItemOffset))
    }

    /**
     * Checks if a Click & Collect cart has changed by comparing the existing
     * Click & Collect information from a [CartInfo] object with a
     * new [ClickAndCollectDto] object.
     *
     * @param existing The existing [CartInfo] object that might have a
     * `firstClickAndCollectShipment`.
     * @param newClickAndCollect The new [ClickAndCollectDto] to compare against.
     * @param firstTime When `true`, the pickup person's email is not compared.
     * @return `true` if the Click & Collect cart is considered changed or both
     * sides are missing; `false` otherwise.
     */
    fun isDiffClickAndCollect(
        existing: CartInfo?,
        newClickAndCollect: ClickAndCollectDto?,
        firstTime: Boolean
    ): Boolean {
        val existingClickAndCollect = existing?.firstClickAndCollectShipment
        // Both sides missing counts as changed, while only one side missing counts as unchanged.
        if (existingClickAndCollect == null && newClickAndCollect == null) {
            return true
        }
        if (existingClickAndCollect == null || newClickAndCollect == null) {
            return false
        }
        val ec1Email = existing?.email
        val ec1FirstName = existingClickAndCollect.pickupPerson?.firstName
        val ec1LastName = existingClickAndCollect.pickupPerson?.lastName
        val ec1BranchId = existingClickAndCollect.branchId
        val ecw1Phone = existingClickAndCollect.pickupPerson?.homePhone

        // Compare branch IDs
        val branchIdChanged =
            ec1BranchId != null && newClickAndCollect.branchId != null && newClickAndCollect.branchId != ec1BranchId
        if (branchIdChanged) {
            return true
        }

        // Compare first name
        val firstNameChanged =
            newClickAndCollect.pickupPerson?.firstName != null && newClickAndCollect.pickupPerson?.firstName != ec1FirstName
        if (firstNameChanged) {
            return true
        }

        // Compare last name
        val lastNameChanged =
            newClickAndCollect.pickupPerson?.lastName != null && newClickAndCollect.pickupPerson?.lastName != ec1LastName
        if (lastNameChanged) {
            return true
        }

        // Compare Email
        val emailChanged =
            newClickAndCollect.pickupPerson?.email != null && !firstTime && newClickAndCollect.pickupPerson?.email != ec1Email
        if (emailChanged) {
            return true
        }

        // Compare Phone
        val phoneChanged: Boolean =
            newClickAndCollect.pickupPerson?.homePhone != null &&
                    !newClickAndCollect.pickupPerson?.homePhone!!.isEquals(ecw1Phone)
        if (phoneChanged) {
            return true
        }
        return false
    }

    /**
     * Merges Click & Collect details from multiple sources into a single
     * [ClickAndCollectDto].
     *
     * @param cart The [CartInfo] object containing existing
     * Click & Collect details.
     * @param dto The [ClickAndCollectDto] object with new details to
     * be merged.
     * @param container The [StoreLocationsContainer] containing all store
     * locations.
     * @param appSession The [AppSession] to check login status.
     * @param loginManager The [LoginManager] to get user profile details.
     * @return A [ClickAndCollectDto] object with all merged details.
     */
    fun getMergedClickAndCollect(
        cart: CartInfo?,
        dto: ClickAndCollectDto?,
        container: StoreLocationsContainer?,
        appSession: AppSession,
        loginManager: LoginManager?
    ): ClickAndCollectDto {
        val cloneDto = ClickAndCollectDto()
        val stores = container?.stores
        var email = cart?.email
        var selectedStoreBranchAddress: StoreLocation? = null
        val ecw = cart?.firstClickAndCollectShipment
        var firstName = ecw?.pickupPerson?.firstName
        var lastName = ecw?.pickupPerson?.lastName
        var phone = ecw?.pickupPerson?.homePhone
        var branchId = ecw?.branchId
        // Precedence: non-empty values from dto replace those from the cart's first Click &
        // Collect shipment. Null or empty dto fields keep the cart values.
        if (dto != null) {
            if (dto.pickupPerson?.firstName != null && dto.pickupPerson?.firstName!!.isNotEmpty()) {
                firstName = dto.pickupPerson?.firstName
            }
            if (dto.pickupPerson?.lastName != null && dto.pickupPerson?.lastName!!.isNotEmpty()) {
                lastName = dto.pickupPerson?.lastName
            }
            if (dto.pickupPerson?.email != null && dto.pickupPerson?.email!!.isNotEmpty()) {
                email = dto.pickupPerson?.email
            }
            if (dto.pickupPerson?.homePhone != null && !dto.pickupPerson?.homePhone!!.isEmpty()) {
                phone = dto.pickupPerson?.homePhone
            }
            if (dto.branchId != null && dto.branchId!!.isNotEmpty()) {
                branchId = dto.branchId
            }
        }
        cloneDto.pickupPerson?.firstName = firstName
        cloneDto.pickupPerson?.lastName = lastName
        cloneDto.pickupPerson?.email = email
        cloneDto.email = email
        // When logged in, the top-level email is always the session user name, replacing any cart
        // or dto email.
        if (appSession.isLoggedIn) {
            cloneDto.email = appSession.userName
        }
        cloneDto.pickupPerson?.homePhone = phone
        // Profile values fill only fields still empty after merging, so values typed into dto win
        // over the profile.
        if (appSession.isLoggedIn && loginManager != null) {
            if (TextUtils.isEmpty(cloneDto.pickupPerson?.firstName)) {
                cloneDto.pickupPerson?.firstName = loginManager.firstName
            }
            if (TextUtils.isEmpty(cloneDto.pickupPerson?.lastName)) {
                cloneDto.pickupPerson?.lastName = loginManager.lastName
            }
            if (TextUtils.isEmpty(cloneDto.pickupPerson?.email)) {
                cloneDto.pickupPerson?.email = appSession.userName
            }
            if (TextUtils.isEmpty(cloneDto.email)) {
                cloneDto.email = appSession.userName
            }
        }
        // Takes the first store with an equal branchId. If none matches, branch details are left
        // unset.
        if (stores != null && branchId != null) {
            for (next in stores) {
                if (next.branchId == branchId) {
                    selectedStoreBranchAddress = next
                    break
                }
            }
        }
        if (selectedStoreBranchAddress != null) {
            cloneDto.fillInBranchDetailsFromStoreLocation(selectedStoreBranchAddress)
        }
        // Runs last so it sees the final merged phone.
        cloneDto.fixPhoneNumbers()
        return cloneDto
    }

    /**
     * Extracts a Click & Collect DTO from the given cart info.
     * @param cartInfo - The cart info to extract the DTO from
     * @return The extracted Click & Collect DTO
     */
    fun extractClickAndCollectDtoFromCart(cartInfo: CartInfo?): ClickAndCollectDto? {
        var clickAndCollectDto: ClickAndCollectDto? = null
        if (cartInfo != null) {
            val firstClickAndCollectShipment = cartInfo.firstClickAndCollectShipment
            if (firstClickAndCollectShipment != null) {
                // Returns null when the shipment has no branch address, even though a shipment
                // exists.
                val branchAddress = firstClickAndCollectShipment.branchAddress ?: return null
                clickAndCollectDto = ClickAndCollectDto()
                clickAndCollectDto.branchId = firstClickAndCollectShipment.branchId
                clickAndCollectDto.name = firstClickAndCollectShipment.name
                clickAndCollectDto.email = cartInfo.email
                clickAndCollectDto.branchAddress?.street = branchAddress.street
                clickAndCollectDto.branchAddress?.suburb = branchAddress.suburb
                clickAndCollectDto.branchAddress?.city = branchAddress.city
                clickAndCollectDto.branchAddress?.postCode = branchAddress.postCode
                clickAndCollectDto.branchAddress?.phone = branchAddress.phone
                clickAndCollectDto.branchEmail = firstClickAndCollectShipment.branchEmail
                // Assigns the same pickupPerson object, so changes through the DTO also show on
                // the cart shipment.
                clickAndCollectDto.pickupPerson = firstClickAndCollectShipment.pickupPerson
            }
        }
        return clickAndCollectDto
    }

    fun extractDeliveryAddressDto(cartInfo: CartInfo?): DeliveryAddressDto? {
        if (cartInfo != null) {
            val firstDeliveryShipment = cartInfo.firstDeliveryShipment
            if (firstDeliveryShipment != null) {
                // Returns null when there is no cart or no delivery shipment.
                val result = DeliveryAddressDto.fromAddressDetailsModel(firstDeliveryShipment.address)
                result.email = cartInfo.email
                result.deliveryInstructions = firstDeliveryShipment.deliveryInstructions
                result.signatureRequired = firstDeliveryShipment.signatureRequired
                return result
            }
        }
        return null
    }

    /**
     * Get a local image as JPEG bytes
     *
     * @param imageUri URI of local image to be returned as ByteArray
     * @param height max height
     * @param width  max width
     */
    fun getImage(imageUri: Uri, height: Int, width: Int): ByteArray {
        try {
            val bitmap = getBitmap(imageUri, height, width) ?: return ByteArray(0)
            val baos = ByteArrayOutputStream()
            // JPEG at quality 80. A missing bitmap or any failure gives an empty array, never
            // null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos)
            return baos.toByteArray()
        } catch (ex: Exception) {
            Timber.e(ex)
        }
        return ByteArray(0)
    }

    private fun rotateBitmap(source: Bitmap, angle: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * Get a bitmap from local content
     *
     * @param uri (URI) of local image to be returned as bitmap
     * @param requestedHeight max height
     * @param requestedWidth  max width
     * @return A bitmap of the image requested
     */
    private fun getBitmap(uri: Uri, requestedHeight: Int, requestedWidth: Int): Bitmap? {
        return readBitmap(uri, requestedHeight, requestedWidth)
    }

    private fun readBitmap(uri: Uri, requestedHeight: Int, requestedWidth: Int): Bitmap? {
        var bitmap: Bitmap?
        var inputStream: InputStream? = null
        try {
            inputStream = WarehouseApp.instance!!.contentResolver.openInputStream(uri)
            //First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true //this flag when set, doesn't allocate memory for the bitmap just decode bounds.
            BitmapFactory.decodeStream(inputStream, null, options)
            // Decoding consumes the stream, and a content stream cannot be rewound. The URI is
            // opened three times: once for bounds, once for pixels, once for EXIF.
            inputStream?.close()
            inputStream = null

            // Calculate inSampleSize
            var inSampleSize = 1
            if (options.outHeight > requestedHeight || options.outWidth > requestedWidth) {

                // Ratio of the smaller requested side to the larger image side
                val widthRatio = Math.min(requestedHeight, requestedWidth).toDouble() / Math.max(options.outHeight, options.outWidth)

                // Rounds log2(1/ratio) to the nearest power of two, so the decoded image can end
                // up somewhat larger or smaller than requested. Example: image 4000x3000, request
                // 1000x800 gives ratio 800/4000 = 0.2, log2(5) ≈ 2.32, rounded to 2, so
                // inSampleSize 4 and a 1000x750 bitmap.
                inSampleSize = 2.0.pow(Math.round(ln(widthRatio) / ln(0.5)).toDouble()).toInt()
            }

            // Decode bitmap with inSampleSize set
            val decodeOptions = BitmapFactory.Options()
            decodeOptions.inSampleSize = inSampleSize
            inputStream = WarehouseApp.instance!!.contentResolver.openInputStream(uri)
            bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions)

            inputStream?.close()
            inputStream = null

            // Read the image file and get the Exif information (to get the orientation info)
            inputStream = WarehouseApp.instance!!.contentResolver.openInputStream(uri)

            if (inputStream != null) {

                // EXIF orientation is applied after the decode so that sampling works on the
                // stored pixels. Orientations other than the three rotations, including mirrored
                // ones, leave the bitmap as decoded.
                val ei = inputStream?.let { ExifInterface(it) }
                val orientation = ei?.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                when (orientation) {
                    // If the pixel decode returned null and a rotation is needed, the !! throws
                    // and the catch below turns it into a null result.
                    ExifInterface.ORIENTATION_ROTATE_90 -> bitmap = rotateBitmap(bitmap!!, 90)
                    ExifInterface.ORIENTATION_ROTATE_180 -> bitmap = rotateBitmap(bitmap!!, 180)
                    ExifInterface.ORIENTATION_ROTATE_270 -> bitmap = rotateBitmap(bitmap!!, 270)
                }
                inputStream!!.close()
            }

            return bitmap
        } catch (ex: FileNotFoundException) {
            Timber.e(ex)
        } catch (ex: IOException) {
            Timber.e(ex)
        } catch (ex: Exception) {
            Timber.e(ex)
        } finally {
            // Closes whichever stream is still open on any exit path, including after an exception
            // part-way through.
            try {
                inputStream?.close()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        return null
    }
}
