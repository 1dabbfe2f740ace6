/* Stand-in for the live player library (not served): an error reported when a source fails. */
package com.luke.taldelor.livelibrary;

public class TaldelorLiveError {
    private final int code;
    private final String message;

    public TaldelorLiveError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "TaldelorLiveError{code=" + code + ", message=" + message + "}";
    }
}
