package nz.co.garvatia.wow.repository.inDb;

import com.drateza.middleware.models.domain.ItemGist;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LocalProductRepository {
    @NotNull
    Observable getItems(@NotNull List itemIds);

    @NotNull
    Observable deleteItems(@NotNull List itemIds);

    @NotNull
    Observable purgeHistory();

    @NotNull
    Completable addAvailabilityAlertForProduct(@NotNull String productCode);

    /**
     * Returns a Maybe, so the call may complete without emitting a value.
     */
    @NotNull
    Maybe itemViewed(@NotNull ItemGist product);

    /**
     * Varargs, so one call can remove alerts for several product codes at once.
     */
    @NotNull
    Completable removeAvailabilityAlertForProducts(@NotNull String... productCode);

    @NotNull
    Single getAllAvailabilityAlerts();

    @NotNull
    Single getAvailabilityAlertForProduct(@NotNull String product);
}
