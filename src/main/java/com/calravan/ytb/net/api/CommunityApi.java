package com.calravan.ytb.net.api;

import com.calravan.ytb.net.MCBaseAPI;

/**
 * Declares no members, so everything callers use here comes from MCBaseAPI.
 */
public class CommunityApi extends MCBaseAPI {



}
