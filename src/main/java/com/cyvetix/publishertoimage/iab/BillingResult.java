/*
 * Wraps a billing response code; isSuccess is true only for 0, and isFailure is its exact
 * negation, so 7 and -1005 both count as failures.
 */
package com.cyvetix.publishertoimage.iab;

/**
 * The answer of a billing call: 0 success, 7 item already owned, -1005 user cancelled.
 */
public class BillingResult {

    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
