/*
 * Stores two player flags, subtitles on and the VIP limit, as 1 or 0 in the "playerSubtitle"
 * shared preferences. Each reads as on when unset, because the default is 1. hasPermission allows
 * when the limit is off or the user is VIP; otherwise a null video is refused and only play types
 * 1, 3, 4 and 5 pass, so type 2 is refused.
 */
package com.calravan.ytb.player;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.VideoConfiguration;

public class PlayerSubtitleConfig {

    private static final String SP_NAME = "playerSubtitle";

    private static final String KEY_SUBTITLE_ON = "subtitleOn";

    private static final String KEY_VIP_LIMIT = "vipLimit";

    public static void setSubtitleOn(boolean on) {
        YTBApplication.getInstance().setIntToSharePreferences(SP_NAME, KEY_SUBTITLE_ON, on ? 1 : 0);
    }

    public static boolean isSubtitleOn() {
        return YTBApplication.getInstance().getIntForSharePreferences(SP_NAME, KEY_SUBTITLE_ON, 1) == 1;
    }

    public static void setVipLimitEnable(boolean enable) {
        YTBApplication.getInstance().setIntToSharePreferences(SP_NAME, KEY_VIP_LIMIT, enable ? 1 : 0);
    }

    public static boolean isVipLimitEnable() {
        return YTBApplication.getInstance().getIntForSharePreferences(SP_NAME, KEY_VIP_LIMIT, 1) == 1;
    }

    public static boolean hasPermission(VideoConfiguration video) {
        if (!isVipLimitEnable()) return true;
        if (LoginUserManage.isVip()) return true;
        if (video == null) return false;
        int playType = video.getPlayType();
        return playType == 1 || playType == 3 || playType == 4 || playType == 5;
    }
}
