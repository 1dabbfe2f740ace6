/* Stand-in for the live player library (not served): passed to play/pause reports when no
 * stream is loaded. */
package com.luke.taldelor.livelibrary;

public class TaldelorNotLivePlayingException extends Exception {
    public TaldelorNotLivePlayingException(String message) {
        super(message);
    }
}
