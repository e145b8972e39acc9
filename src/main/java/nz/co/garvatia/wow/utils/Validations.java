/*
 * Pairs each input field kind with a regex of allowed characters and the string resource for its
 * error message.
 */
package nz.co.garvatia.wow.utils;

import nz.co.garvatia.wow.R;

public enum Validations {
    /**
     * These regexes list allowed characters but have no ^ or $ anchors, so whether the whole input
     * must match depends on how the caller applies them.
     */
    NAME(R.string.name_guide, "([a-z]|[A-Z]|-|\\s|')+"),
    ADDRESS(R.string.address_guide, "([a-z]|[A-Z]|[0-9]|#|\\$|,|\\.|\\*|\\/|_|-|'|\\s)+"),
    PHONE_NUMBER(R.string.invalid_phone_number, "([0-9]|\\+)+"),
    /**
     * Matches digits only, so a postcode with a space or letter fails a whole-string match.
     */
    POST_CODE(R.string.postcode_only_numbers, "([0-9])+");

    Validations(int errorMessageResId, String regex) {
        this.errorMessageResId = errorMessageResId;
        this.regex = regex;
    }

    private final int errorMessageResId;
    private final String regex;

    public int getErrorMessageResId() {
        return errorMessageResId;
    }

    public String getRegex() {
        return regex;
    }

}
