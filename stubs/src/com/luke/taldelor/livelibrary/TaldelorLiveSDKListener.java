/* Stand-in for the live player library (not served): what the player reports. */
package com.luke.taldelor.livelibrary;

public interface TaldelorLiveSDKListener {
    void onTaldelorLiveDataSourceLoaded(TaldelorLiveError error);

    void onTaldelorLivePlay(TaldelorNotLivePlayingException e);

    void onTaldelorLivePause(TaldelorNotLivePlayingException e);

    void onTaldelorLiveStop();

    void onTaldelorLiveInterruptDone();
}
