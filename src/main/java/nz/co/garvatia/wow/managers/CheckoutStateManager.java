/*
 * Declares the checkout state an implementation keeps. This covers order state, changed by the
 * setState calls and read back as an int; saved delivery and click-and-collect details; the
 * fulfilment promise; the payment instrument and next payment status; shipping price and
 * availability containers; the shopping count; and the SMS opt-in preference. Cart data comes
 * either as an RxJava Single from fetchUserCart or through fetchUserCartSilently, which returns
 * nothing. Through IManager, every implementation must also handle onUserLogOut.
 */
package nz.co.garvatia.wow.managers;

import com.drateza.middleware.models.domain.CartInfo;
import com.drateza.middleware.models.request.ClickAndCollectDto;
import com.drateza.middleware.models.request.DeliveryAddressDto;
import com.drateza.middleware.models.request.PaymentStatus;
import com.drateza.middleware.models.response.containers.ProductShipmentAvailabilityContainer;
import com.drateza.middleware.models.response.containers.ShipToStorePricesContainer;

import io.reactivex.Single;

import java.util.ArrayList;

public interface CheckoutStateManager extends IManager {
    void setStateUserShopped();

    void setStatePaymentSuccessful(boolean showCachedDataMessage);

    void setStatePaymentFailed();

    void setStatePaymentInitialized();

    /**
     * Returns a plain int; which setState call maps to which value is left to the implementation.
     */
    int getOrderState();

    void saveDeliveryDto(DeliveryAddressDto deliveryAddressDto);

    void saveClickAndCollectDto(ClickAndCollectDto clickAndCollectDto);

    DeliveryAddressDto getLocalAddressDto();

    ClickAndCollectDto getLocalClickAndCollectDto();

    void setFulfillmentPromiseCode(String fulfillmentPromiseCode);

    void setFulfillmentPromiseText(String fulfillmentPromiseText);

    String getFulfillmentPromiseCode();

    Boolean getDeliveryRequiresSignature();

    void setDeliveryRequiresSignature(Boolean deliveryRequiresSignature);

    void setSelectedPaymentInstrumentId(String selectedPaymentInstrumentId);

    String getSelectedPaymentInstrumentId();

    void setNextGetCartPaymentStatus(PaymentStatus nextGetCartPaymentStatus);

    void paymentUrlsLoaded();

    /**
     * The Single delivers either one CartInfo or one error to its subscriber, whereas
     * fetchUserCartSilently gives the caller no way to observe either.
     */
    Single<CartInfo> fetchUserCart();

    void saveCartDetailsForFutureUsage(CartInfo cartInfo);

    void setShipToStorePrices(ShipToStorePricesContainer shipToStorePricesContainer);

    ShipToStorePricesContainer getShipToStorePrices();

    void setProductShipmentAvailabilityContainer(ProductShipmentAvailabilityContainer productShipmentAvailabilityContainer);

    ProductShipmentAvailabilityContainer getProductShipmentAvailabilityContainer();

    int getShoppingCount();

    boolean hasUserShoppedOnce();

    void fetchUserCartSilently();

    void saveSmsNotificationOptInPreference(boolean optInPreference);

    boolean fetchSmsNotificationOptInPreference();

    ClickAndCollectDto getClickAndCollectDto();

    public boolean hasClickAndCollectPreferredStores();

    public ArrayList<String> getAllCheckoutPreferredStoreBranchIds();
}
