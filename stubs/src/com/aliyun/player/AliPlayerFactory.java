/* Stand-in for the Aliyun player SDK (not served): hands out the stand-in AliPlayer. */
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer();
    }
}
