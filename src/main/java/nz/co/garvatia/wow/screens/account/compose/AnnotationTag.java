/*
 * Pairs each annotation kind with the lowercase tag string that getTag returns; for example, TERMS
 * gives "terms" and POLICY gives "policy".
 */
package nz.co.garvatia.wow.screens.account.compose;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnnotationTag {
    TERMS("terms"),
    POLICY("policy");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String tag;
    private AnnotationTag(String tag) {
        this.tag = tag;
    }
    public final String getTag() {
        return this.tag;
    }
}
