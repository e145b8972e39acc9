/*
 * Enumerates the choices and links offered by the account update prompt, such as agreeing,
 * deferring, or signing out.
 */
package nz.co.garvatia.wow.screens.account.compose;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AccountUpdateAction {
    ACCOUNT_UPDATE_PROMPT, TERMS_AND_CONDITIONS, PRIVACY_POLICY, SIGN_OUT, MAYBE_LATER, AGREE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
