/*
 * Declares local storage for viewed items and product availability alerts. Every method returns an
 * RxJava type (Observable, Single, Maybe or Completable), which callers subscribe to for the
 * result or completion.
 */
package nz.co.garvatia.wow.repository.inDb;

import com.drateza.middleware.models.domain.ItemGist;
import com.drateza.middleware.models.domain.ProductAvailabilityAlert;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LocalProductRepository {
    @NotNull
    Observable<List<ItemGist>> getItems(List<String> itemIds);

    @NotNull
    Observable<String> deleteItems(List<ItemGist> itemIds);

    @NotNull
    Observable<String> purgeHistory();

    @NotNull
    Completable addAvailabilityAlertForProduct(@NotNull String productCode);

    /**
     * Returns a Maybe, so a caller must handle completion with no value as well as a string
     * result.
     */
    @NotNull
    Maybe<String> itemViewed(@NotNull ItemGist product);

    /**
     * Takes varargs, so one call can remove alerts for any number of product codes, including
     * none.
     */
    @NotNull
    Completable removeAvailabilityAlertForProducts(@NotNull String... productCode);

    @NotNull
    Single<List<ProductAvailabilityAlert>> getAllAvailabilityAlerts();

    @NotNull
    Single<ProductAvailabilityAlert> getAvailabilityAlertForProduct(@NotNull String product);
}
