/*
 * Outcomes of an account or post deletion, each carrying a numeric code and a short message set by
 * the constructor.
 */
package com.zenrelix.community;

public enum DeleteResult {
    SUCCESS_ACCOUNT(1, "account deletion success"),
    SUCCESS_POSTS(2, "posts deletion success"),
    SUCCESS_ACCOUNT_AND_POSTS(3, "account and posts deletion success"),
    AUTH_FAILED(4, "authentication failed"),
    NETWORK_ERROR(100, "network error");

    private final int code;
    private final String message;

    DeleteResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
