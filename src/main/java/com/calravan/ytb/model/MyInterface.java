/*
 * Groups one callback interface that receives a decoded string.
 */
package com.calravan.ytb.model;

public class MyInterface {

    public interface QRCodeDecodeListener {
        void decode(String QRString);
    }
}
