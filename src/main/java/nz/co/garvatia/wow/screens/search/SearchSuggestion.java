/*
 * Picks the text to show for one search suggestion by testing candidate fields in a fixed priority
 * order and returning the first that is non-null and not blank. A SearchSuggestionReal tries its
 * suggested phrase, then category name, then product name, then suggestions header, then
 * categories header. A SearchSuggestionHistory tries its history phrase, then its history category
 * name. Any other subtype, or one whose every candidate is missing or blank, yields null.
 */
package nz.co.garvatia.wow.screens.search;

import com.drateza.middleware.models.domain.ProductItem;
import com.drateza.middleware.models.response.category.Category;

import kotlin.text.StringsKt;

public abstract class SearchSuggestion {
    /**
     * Each candidate is read once for the test and again for the value returned. Example: a
     * SearchSuggestionReal whose phrase is "  " and whose category is named "Milk" skips the
     * phrase as blank and returns "Milk".
     */
    public final String suggestedWord() {
        if (this instanceof SearchSuggestionReal) {
            SearchSuggestionReal real = (SearchSuggestionReal) this;
            String suggestedPhrase = real.getSuggestedPhrase();
            // isBlank is true for empty or whitespace-only text, so both count as missing and fall
            // through to the next candidate.
            if (suggestedPhrase != null && !StringsKt.isBlank(suggestedPhrase)) {
                return real.getSuggestedPhrase();
            }
        }
        if (this instanceof SearchSuggestionReal) {
            SearchSuggestionReal real = (SearchSuggestionReal) this;
            Category category = real.getCategory();
            String categoryName = category != null ? category.getName() : null;
            if (categoryName != null && !StringsKt.isBlank(categoryName)) {
                Category category2 = real.getCategory();
                return category2 != null ? category2.getName() : null;
            }
        }
        if (this instanceof SearchSuggestionReal) {
            SearchSuggestionReal real = (SearchSuggestionReal) this;
            ProductItem product = real.getProduct();
            String productName = product != null ? product.getProductName() : null;
            if (productName != null && !StringsKt.isBlank(productName)) {
                ProductItem product2 = real.getProduct();
                return product2 != null ? product2.getProductName() : null;
            }
        }
        if (this instanceof SearchSuggestionReal) {
            SearchSuggestionReal real = (SearchSuggestionReal) this;
            String suggestionsHeader = real.getSuggestionsHeader();
            if (suggestionsHeader != null && !StringsKt.isBlank(suggestionsHeader)) {
                return real.getSuggestionsHeader();
            }
        }
        if (this instanceof SearchSuggestionReal) {
            SearchSuggestionReal real = (SearchSuggestionReal) this;
            String categoriesHeader = real.getCategoriesHeader();
            if (categoriesHeader != null && !StringsKt.isBlank(categoriesHeader)) {
                return real.getCategoriesHeader();
            }
        }
        if (this instanceof SearchSuggestionHistory) {
            SearchSuggestionHistory history = (SearchSuggestionHistory) this;
            String historyPhrase = history.getHistoryPhrase();
            if (historyPhrase != null && !StringsKt.isBlank(historyPhrase)) {
                return history.getHistoryPhrase();
            }
        }
        // From here on only a SearchSuggestionHistory can return a value; a SearchSuggestionReal
        // with no usable field ends here with null.
        if (!(this instanceof SearchSuggestionHistory)) {
            return null;
        }
        SearchSuggestionHistory history = (SearchSuggestionHistory) this;
        Category historyCategory = history.getHistoryCategory();
        String historyCategoryName = historyCategory != null ? historyCategory.getName() : null;
        if (historyCategoryName != null && !StringsKt.isBlank(historyCategoryName)) {
            Category historyCategory2 = history.getHistoryCategory();
            if (historyCategory2 != null) {
                return historyCategory2.getName();
            }
        }
        return null;
    }
}
