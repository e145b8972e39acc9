// Stand-in for the app's back end: an error answer in the back end's error shape (class, message, arguments, errorCode; status carries the code the app checks).
package nz.co.garvatia.stub;

import java.util.Map;

final class Fail extends RuntimeException {
    final int status;
    final String errorClass;
    final Map<String, Object> arguments;
    final Integer errorCode;

    Fail(int status, String errorClass, String message) {
        this(status, errorClass, message, null, null);
    }

    Fail(int status, String errorClass, String message, Map<String, Object> arguments, Integer errorCode) {
        super(message);
        this.status = status;
        this.errorClass = errorClass;
        this.arguments = arguments;
        this.errorCode = errorCode;
    }

    Map<String, Object> body() {
        return Json.obj("class", errorClass, "message", getMessage(), "arguments", arguments,
                "errorCode", errorCode, "status", String.valueOf(errorCode != null ? errorCode : status));
    }
}
