/*
 * Holds fixed user-facing error texts and the server error codes the app matches against. The
 * codes are kept as plain lists, as tables pairing a code with a message, title or action label,
 * and as one three-column table. Everything is static and built when the class loads, and the
 * instance getters return the same objects, so reading through INSTANCE or through the static
 * fields gives identical results. Several codes appear in more than one group, so one server error
 * can match several lists at once.
 */
package com.drateza.middleware;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ErrorCodes {

    /**
     * The private constructor and INSTANCE make this a singleton. The constants the app reads are
     * public static fields; the getters return the same values through INSTANCE.
     */
    public static final ErrorCodes INSTANCE = new ErrorCodes();
    public static final String GENERICERRORMESSAGE = "Sorry! Please try again later.";
    /**
     * The value -1 goes with GENERICERRORMESSAGE, just as -2 goes with NO_INTERNET_CONNECTION.
     */
    private static final int GENERIC_ERROR_CODE = -1;
    public static final String NO_INTERNET_CONNECTION = "No internet connection.";
    private static final int NO_INTERNET_CONNECTION_ERROR_CODE = -2;
    /**
     * Repeats the values of GENERIC_ERROR_CODE and NO_INTERNET_CONNECTION_ERROR_CODE as literals,
     * so changing either constant does not change this array.
     */
    private static final int[] IGNORED_LOGGING_ERROR_CODES = {-1, -2};
    public static final String[] WHITELIST_ERRORS = {
            "InvalidCustomerEmailException",
            "LoginAlreadyInUseException",
            "InvalidEmailException",
            "InvalidPasswordException",
            "InvalidCouponCodeException",
            "InvalidPaymentMethodIdException",
            "TURNTO",
            "COVID19_LEVEL4_RESTRICTED",
            "SHIPMENT_CAN_NOT_BE_SET"
    };
    private static final String[] FETCH_CART_ERROR = {
            "HAS_ORDER",
            "CustomerBasketsQuotaExceededException"
    };
    /**
     * BAD_GIFTCARD is also the only entry of GIFT_CARD_NOT_ACTIVATED, so one code sits in both
     * groups.
     */
    public static final String[] IGNORED_401_ERRORS = {"BAD_GIFTCARD"};
    private static final String[] GIFT_CARD_INVALID = {"GIFTCARD_ERROR"};
    private static final String[] GIFT_CARD_NOT_ACTIVATED = {"BAD_GIFTCARD"};
    private static final String[] GIFT_CARD_NO_BALANCE = {"NO_GIFTCARD_BALANCE"};
    private static final String[] GIFT_CARD_BALANCE_CHANGED = {"GIFTCARD_BALANCE_CHANGED"};
    private static final String[] GIFT_CARD_CANNOT_RESERVE = {"CANNOT_RESERVE_GIFTCARD"};
    public static final String[] DEL_TOKEN_EXCEPTION
            = {"BasketNotFoundException", "BasketQuotaExceededException"};
    /**
     * Lists both the prefixed and the unprefixed spelling of the same exception, so either form of
     * the code is found in this array; PRODUCT_NOT_FOUND_ERROR does the same.
     */
    public static final String[] AUTH_ERROR
            = {"DemandWare:AuthenticationFailedException", "AuthenticationFailedException"};
    private static final String[] UNSUPPORTED_CUSTOMER = {"UNSUPPORTED_CUSTOMER"};
    /**
     * Each row is {code, message}, with the code at index 0 and the text at index 1. The first
     * row's code is also in OUT_OF_STOCK_ERROR, and the last row's code is also in
     * CUSTOM_TITLE_ERRORS and CUSTOM_ACTION_ERRORS.
     */
    public static final String[][] CUSTOM_MESSAGE_ERRORS = {
            {"DemandWare:ProductItemNotAvailableException", "Sorry! Product not available for the required quantity."},
            {"AuthenticationFailedException", "Incorrect email address and/or password."},
            {"CategoryNotFoundException", "Sorry - Can't seem to find what you are looking " +
                    "for. Try again later."},
            {"PropertyConstraintViolationException", "Sorry! Can't add selected quantity of " +
                    "products in your cart."},
            {"LOYALTY_CANNOT_LOCK_REWARD", "We're sorry, but one or more giveit benefits cannot " +
                    "be applied at the moment. Your order total may have changed."}
    };
    /**
     * Rows are {code, title}. COVID19_LEVEL4_RESTRICTED is also in WHITELIST_ERRORS.
     */
    public static final String[][] CUSTOM_TITLE_ERRORS = {
            {"LOYALTY_CANNOT_LOCK_REWARD", "Giveit benefit not applicable"},
            {"COVID19_LEVEL4_RESTRICTED", "Important"}
    };
    /**
     * Unlike the other tables, each row holds three strings, and the message text is the last one,
     * at index 2 rather than 1.
     */
    public static final String[][] CUSTOM_CLASS_MESSAGE_ERRORS = {
            {"BAZAARVOICE", "Duplicate submission", "You have already submitted a review."}
    };
    /**
     * Rows are {code, button label}.
     */
    public static final String[][] CUSTOM_ACTION_ERRORS = {
            {"LOYALTY_CANNOT_LOCK_REWARD", "Proceed Anyway"}
    };
    private static final String[] PRODUCT_SEARCH_IGNORE_ERROR = {"StringConstraintViolationException"};
    public static final String[] PRODUCT_NOT_FOUND_ERROR
            = {"ProductNotFoundException", "DemandWare:ProductNotFoundException"};
    /**
     * Java allows the trailing comma in an array initializer and adds no element for it, so this
     * array has two entries.
     */
    public static final String[] OUT_OF_STOCK_ERROR =
            {"DemandWare:ProductItemNotAvailableException", "InvalidProductItemException",
            };
    private static final String[] NO_DELIVERY_ADDRESS = {"NO_DELIVERY_ADDRESS"};
    /**
     * The codes are stored as digit strings, not ints, so a numeric 1215 only matches after it is
     * turned into the string "1215".
     */
    public static final String[] CART_EMPTY_ERROR_CODES
            = {"1215",
            "1415"};
    /**
     * This is a raw Map built from a single pair by Kotlin's mapOf. The map it returns is
     * read-only, so entries cannot be added at run time.
     */
    private static final Map CART_FLASH_MESSAGES
            = MapsKt.mapOf(
            (TuplesKt.to("LoyaltyRewardTooBig", "Reward no longer applicable"))
    );

    private ErrorCodes() {
    }

    public final String getGENERICERRORMESSAGE() {
        return GENERICERRORMESSAGE;
    }

    public final String getNO_INTERNET_CONNECTION() {
        return NO_INTERNET_CONNECTION;
    }

    /**
     * This getter and each array getter below return the static array itself, not a copy, so a
     * change made through one is seen by every reader.
     */
    public final String[] getWHITELIST_ERRORS() {
        return WHITELIST_ERRORS;
    }

    public final String[] getIGNORED_401_ERRORS() {
        return IGNORED_401_ERRORS;
    }

    public final String[] getDEL_TOKEN_EXCEPTION() {
        return DEL_TOKEN_EXCEPTION;
    }

    public final String[] getAUTH_ERROR() {
        return AUTH_ERROR;
    }

    public final String[][] getCUSTOM_MESSAGE_ERRORS() {
        return CUSTOM_MESSAGE_ERRORS;
    }

    public final String[][] getCUSTOM_TITLE_ERRORS() {
        return CUSTOM_TITLE_ERRORS;
    }

    public final String[][] getCUSTOM_CLASS_MESSAGE_ERRORS() {
        return CUSTOM_CLASS_MESSAGE_ERRORS;
    }

    public final String[][] getCUSTOM_ACTION_ERRORS() {
        return CUSTOM_ACTION_ERRORS;
    }

    public final String[] getPRODUCT_NOT_FOUND_ERROR() {
        return PRODUCT_NOT_FOUND_ERROR;
    }

    public final String[] getOUT_OF_STOCK_ERROR() {
        return OUT_OF_STOCK_ERROR;
    }

    public final String[] getCART_EMPTY_ERROR_CODES() {
        return CART_EMPTY_ERROR_CODES;
    }
}
