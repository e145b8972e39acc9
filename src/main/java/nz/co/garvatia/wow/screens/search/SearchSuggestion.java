package nz.co.garvatia.wow.screens.search;

import com.drateza.middleware.models.domain.ProductItem;
import com.drateza.middleware.models.response.category.Category;

import kotlin.text.StringsKt;

/**
 * Picks the text shown for a suggestion from the first usable source.
 */
public abstract class SearchSuggestion {
    /**
     * Real suggestions are tried in this order: phrase, category name, product name, suggestions
     * header, categories header. History entries are tried as history phrase, then history
     * category name. Null or blank (whitespace-only) values are skipped. Example: a real
     * suggestion with phrase "  " and category "Toys" yields "Toys". Returns null when no source
     * has text or the subtype is neither.
     */
    public final String suggestedWord() {
        if (this instanceof SearchSuggestionReal) {
            SearchSuggestionReal real = (SearchSuggestionReal) this;
            String suggestedPhrase = real.getSuggestedPhrase();
            if (suggestedPhrase != null && !StringsKt.isBlank(suggestedPhrase)) {
                return real.getSuggestedPhrase();
            }
        }
        if (this instanceof SearchSuggestionReal) {
            SearchSuggestionReal real2 = (SearchSuggestionReal) this;
            Category category = real2.getCategory();
            String categoryName = category != null ? category.getName() : null;
            if (categoryName != null && !StringsKt.isBlank(categoryName)) {
                Category category2 = real2.getCategory();
                return category2 != null ? category2.getName() : null;
            }
        }
        if (this instanceof SearchSuggestionReal) {
            SearchSuggestionReal real3 = (SearchSuggestionReal) this;
            ProductItem product = real3.getProduct();
            String productName = product != null ? product.getProductName() : null;
            if (productName != null && !StringsKt.isBlank(productName)) {
                ProductItem product2 = real3.getProduct();
                return product2 != null ? product2.getProductName() : null;
            }
        }
        if (this instanceof SearchSuggestionReal) {
            SearchSuggestionReal real4 = (SearchSuggestionReal) this;
            String suggestionsHeader = real4.getSuggestionsHeader();
            if (suggestionsHeader != null && !StringsKt.isBlank(suggestionsHeader)) {
                return real4.getSuggestionsHeader();
            }
        }
        if (this instanceof SearchSuggestionReal) {
            SearchSuggestionReal real5 = (SearchSuggestionReal) this;
            String categoriesHeader = real5.getCategoriesHeader();
            if (categoriesHeader != null && !StringsKt.isBlank(categoriesHeader)) {
                return real5.getCategoriesHeader();
            }
        }
        if (this instanceof SearchSuggestionHistory) {
            SearchSuggestionHistory history = (SearchSuggestionHistory) this;
            String historyPhrase = history.getHistoryPhrase();
            if (historyPhrase != null && !StringsKt.isBlank(historyPhrase)) {
                return history.getHistoryPhrase();
            }
        }
        // Only history entries remain; a real suggestion with no usable text ends here with null.
        if (!(this instanceof SearchSuggestionHistory)) {
            return null;
        }
        SearchSuggestionHistory history2 = (SearchSuggestionHistory) this;
        Category historyCategory = history2.getHistoryCategory();
        String historyCategoryName = historyCategory != null ? historyCategory.getName() : null;
        if (historyCategoryName != null && !StringsKt.isBlank(historyCategoryName)) {
            Category historyCategory2 = history2.getHistoryCategory();
            if (historyCategory2 != null) {
                return historyCategory2.getName();
            }
        }
        return null;
    }
}
