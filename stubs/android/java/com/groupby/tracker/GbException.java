// Stand-in for GbException of the GroupBy tracker: a failed beacon, with the service's validation errors.
package com.groupby.tracker;

import java.util.List;

public class GbException extends Exception {

    public ErrorBody error;

    public static class ErrorBody {
        public List<String> jsonSchemaValidationErrors;
    }
}
