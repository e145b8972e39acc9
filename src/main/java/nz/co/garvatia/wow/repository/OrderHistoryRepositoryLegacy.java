/*
 * Exposes a single operation that clears an order-history cache.
 */
package nz.co.garvatia.wow.repository;

public interface OrderHistoryRepositoryLegacy {
    void clearCache();
}
