// Stand-in for the Easemob chat SDK (not served): the callback of an operation that ends in success or an error.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
