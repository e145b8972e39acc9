package nz.co.garvatia.wow.shared;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The Push Message applink/url to app screen mapping key enum.
 * @property TYPE "type" key value in action desc to identify the screen
 * @property PAGE_TITLE "pageTitle" key value in action desc to get the page title
 * @property SEARCH "search" key value in action desc to get the search param
 * @property PAGEID "pageId" key value in action desc to get the page id
 * @property CATEGORYID "categoryId" key value in action desc to get the category id
 * @property LINKID "linkId" key value in action desc to get the link id
 * @property PRODUCTID "productId" key value in action desc to get the product id
 * @property HTMLCONTENTID "htmlContentId" key value in action desc to get the html content id
 * @property APPLINK "applink" key value in action desc to get the applink url
 * @property URL "url" key value in action desc to get the url
 */
public enum NotificationCustomKey {
    /**
     * Constant names differ from their keys (PAGEID holds "pageId"). Match payload keys against
     * getValue(), never name(). The declaration order differs from the property list above, so
     * ordinals should not be relied on.
     */
    PAGE_TITLE("pageTitle"), TYPE("type"),
    PAGEID("pageId"), CATEGORYID("categoryId"), LINKID("linkId"),
    SEARCH("search"), PRODUCTID("productId"), HTMLCONTENTID("htmlContentId"),
    APPLINK("applink"), URL("url");

    /**
     * Holds every constant in declaration order, built once when the class loads.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    NotificationCustomKey(String value) {
        this.value = value;
    }

    /**
     * Exact key text in the action data, e.g. APPLINK gives "applink", all lowercase.
     */
    public final String getValue() {
        return this.value;
    }


}
