package nz.co.garvatia.wow.shared;

import com.drateza.middleware.models.domain.ErrorData;

/**
 * Contains callback to get errors
 */
public interface OnErrorsListener {
    /**
     * One ErrorData per call.
     */
    void onErrors(ErrorData errorData);
}
