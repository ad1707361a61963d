package com.ixvirex.sdk;

/** Stand-in for the Droi cloud store's DroiError: the outcome of a query, OK or the reason it failed. */
public class DroiError {

    private final String error;

    /** @param error null for OK */
    public DroiError(String error) {
        this.error = error;
    }

    public boolean isOk() {
        return error == null;
    }

    @Override
    public String toString() {
        return isOk() ? "DroiError{OK}" : "DroiError{" + error + "}";
    }
}
