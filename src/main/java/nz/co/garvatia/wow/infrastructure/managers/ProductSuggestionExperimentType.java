/*
 * Enumerates the product suggestion experiment groups, each paired with a readable group label
 * that getGroup returns.
 */
package nz.co.garvatia.wow.infrastructure.managers;

public enum ProductSuggestionExperimentType {
    DYNAMIC_YIELD("Dynamic Yield"),
    NONE("None");

    private final String group;

    ProductSuggestionExperimentType(String group) {
        this.group = group;
    }

    public final String getGroup() {
        return group;
    }
}
