/*
 * Lists the actions the account screen can raise, from sign-in and registration through stores,
 * support, legal pages, logout and loyalty items; $ENTRIES holds the constants as a Kotlin entries
 * list built from values().
 */
package nz.co.garvatia.wow.screens.account.compose;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AccountAction {
    SIGN_IN, REGISTER, FORGOT_PASSWORD, STORE_RECEIPTS, ONLINE_ORDERS, ADDRESSES, SAVED_CARDS, PREFERRED_STORES, COMMUNICATION_PREFERENCES, JOIN_LOYALTY, MANAGE_TEAM_CARD, STORE_FINDER, APP_FEEDBACK, HELP, CALL_SUPPORT, EMAIL_SUPPORT, FAQ, T_AND_C, PRIVACY_POLICY, LOGOUT, LOYALTY_OFFERS, LOYALTY_CAUSES, LOYALTY_FAQS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
