package com.google.android.vending.licensing;

/**
 * Stand-in for the Google Play licensing library's (LVL) ValidationException: thrown by
 * {@link AESObfuscator#unobfuscate} when a value cannot be decrypted or was not made for the
 * given key.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Public in the library.
     */
    ValidationException(String message) {
        super(message);
    }

    ValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
