/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, passing ciphertext as Base64 text, and
 * whole files through cipher streams. String methods use either the static sKey and ivParameter or
 * a key and IV passed in, building a new Cipher per call. A string needs the same key and IV to
 * decrypt correctly. File methods take a SecretKeySpec and the provider's default "AES"
 * transformation with no IV, so decrypt must get the same key.
 */
package com.calravan.ytb.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class AESUtil {

    /**
     * 向量
     */
    public static String ivParameter = "0102030405060708";

    /**
     * 密钥
     */
    public static String sKey = "YOUR_AES_KEY_16B";

    /**
     * @Description 加密
     */
    public static String encryptAES(String sSrc) throws Exception {
        // The IV must give exactly 16 bytes and the key 16, 24 or 32, or init throws.
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes(StandardCharsets.UTF_8));
        SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(StandardCharsets.UTF_8), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        // PKCS5 padding always adds 1 to 16 bytes up to a 16-byte block: 5 input bytes give 16 (24
        // Base64 chars), 16 give 32 (44 chars).
        byte[] encrypted = cipher.doFinal(sSrc.getBytes());

        // NO_WRAP keeps the Base64 on one line.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Same as encryptAES(String) but catches any failure, prints it and returns null, so callers
     * must check for null.
     */
    public static String encrypt(String plainText) {
        try {
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(StandardCharsets.UTF_8), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(plainText.getBytes());
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptAES(String sSrc) throws Exception {
        // 先用base64解码
        byte[] encrypted1 = Base64Util.decode(sSrc);
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes(StandardCharsets.UTF_8));
        SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

        // Throws on a length that is not a multiple of 16 or on bad padding, as a wrong key or IV
        // usually causes.
        byte[] original = cipher.doFinal(encrypted1);
        return new String(original);
    }

    /**
     * Like encryptAES(String) but with caller-supplied seed and IV, under the same length rules.
     */
    public static String encryptAES(String sSrc, String seed, String ivParameter) throws Exception {
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes(StandardCharsets.UTF_8));
        SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        byte[] encrypted = cipher.doFinal(sSrc.getBytes());
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decryptAES(String sSrc, String seed, String ivParameter) throws Exception {
        // 先用base64解码
        byte[] encrypted1 = Base64Util.decode(sSrc);
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes(StandardCharsets.UTF_8));
        SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

        byte[] original = cipher.doFinal(encrypted1);
        return new String(original);
    }

    /**
     * Mode and padding are the provider default for "AES", with no IV; only decrypt with the same
     * key reverses it.
     */
    public static void encrypt(File in, File out, SecretKeySpec secretKey) throws Exception {     //文件进行加密。
        Cipher c = Cipher.getInstance("AES");                   //建立AES密码器
        c.init(Cipher.ENCRYPT_MODE, secretKey);                 //加密模式

        FileInputStream fis = new FileInputStream(in);          //建立输入流
        FileOutputStream fos = new FileOutputStream(out);       //建立输出流
        CipherOutputStream cos = new CipherOutputStream(fos, c);//建立加密输出流
        byte[] buffer = new byte[1024];
        int r;
        while ((r = fis.read(buffer)) != -1) {
            cos.write(buffer, 0, r);
        }
        // Closing the cipher stream writes the final padded block and closes fos; skipping it
        // truncates the output.
        cos.close();
        fis.close();
    }

    public static void decrypt(File in, File out, SecretKeySpec secretKey) throws Exception {//通过输入文件，输出解密文件，和SecretKeySpec对象进行解密。
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.DECRYPT_MODE, secretKey);

        FileInputStream fis = new FileInputStream(in);
        CipherInputStream cis = new CipherInputStream(fis, c);
        FileOutputStream fos = new FileOutputStream(out);
        byte[] buffer = new byte[1024];
        int r;
        // Decrypts while reading and returns -1 only after the last block is unpadded.
        while ((r = cis.read(buffer)) != -1) {
            fos.write(buffer, 0, r);
        }
        fos.close();
        cis.close();
    }
}
