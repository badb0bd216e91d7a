package com.excel.mlearn.core;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts values the server encrypts with .NET's AesCryptoServiceProvider defaults
 * (AES-128, CBC, PKCS7 padding), sent as Base64 of the cipher text of the UTF-8 text.
 */
public class AESEncryptionUtil {

    private static final String KEY = "mLearnOtpKey2019";
    private static final String IV = "mLearnOtpIv-2019";

    private static final AESEncryptionUtil instance = new AESEncryptionUtil();

    public static AESEncryptionUtil getInstance() {
        return instance;
    }

    public String decryptAESDotNetCompatible(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(IV.getBytes("UTF-8")));
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8");
    }
}
