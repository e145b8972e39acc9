/*
 * Maps each layout section to the string id that getId returns, for example WEB_CONTENT to
 * "web_content", so every layout reference uses one fixed spelling.
 */
package nz.co.garvatia.wow.screens.account.compose;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConstraintLayoutRef {
    TITLE("title"),
    WEB_CONTENT("web_content"),
    FOOTER("footer");
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String id;
    private ConstraintLayoutRef(String id) {
        this.id = id;
    }
    public final String getId() {
        return this.id;
    }
}
