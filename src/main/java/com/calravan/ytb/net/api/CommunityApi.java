/*
 * Declares an API class that only hands its handler and listener to the MCBaseAPI constructor.
 */
package com.calravan.ytb.net.api;

import android.os.Handler;

import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.SNRequestDataListener;

public class CommunityApi extends MCBaseAPI {

	public CommunityApi(Handler handler, SNRequestDataListener listener) {
		super(handler, listener);
	}


}
