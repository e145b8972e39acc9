/*
 * Checks whether an error's class matches any name in a list, ignoring case; a stateless singleton
 * reached through INSTANCE, whose ErrorData overload takes the class string and hands it to the
 * String overload.
 */
package nz.co.garvatia.wow.infrastructure.helpers;

import com.drateza.middleware.models.domain.ErrorData;

import kotlin.text.StringsKt;

public final class ErrorsHelper {
    public static final ErrorsHelper INSTANCE = new ErrorsHelper();

    private ErrorsHelper() {
    }

    public final boolean hasErrorClass(ErrorData errors, String[] errorClasses) {
        return hasErrorClass(errors != null ? errors.getErrorClass() : null, errorClasses);
    }

    /**
     * Uses Kotlin's null-aware equals with ignoreCase, so a null errorClass matches only a null
     * entry, and a null array or no match gives false; for example "Timeout" matches {"x",
     * "timeout"} on the second entry.
     */
    public final boolean hasErrorClass(String errorClass, String[] errorClasses) {
        boolean found = false;
        if (errorClasses != null) {
            for (String candidate : errorClasses) {
                if (StringsKt.equals(candidate, errorClass, true)) {
                    return true;
                }
            }
        }
        return found;
    }
}
