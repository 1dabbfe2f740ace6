/* Stand-in for the Aliyun player SDK (not served): records the private service init. */
package com.aliyun.private_service;

import android.content.Context;

public class PrivateService {
    private static String encryptedFile;

    public static void initService(Context context, String encryptedAppFile) {
        encryptedFile = encryptedAppFile;
    }
}
