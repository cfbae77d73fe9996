// Stand-in for the User Messaging Platform SDK (com.google.android.ump); no network, no server.
package com.google.android.ump;

/** A consent update or form error: an ErrorCode and a message. */
public final class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public interface ErrorCode {
        int INTERNET_ERROR = 2;
        int INVALID_OPERATION = 3;
    }
}
