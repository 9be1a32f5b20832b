/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. Each call builds its
 * own key, IV spec and Cipher, so calls share no state. Decryption needs the same key and IV that
 * were used to encrypt.
 */
package com.telletra.dki.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {

    /**
     * The key length sets the AES variant (16, 24 or 32 bytes), and CBC needs a 16-byte IV. Output
     * is padded up to the next multiple of 16, so 20 input bytes give 32 and exactly 16 also give
     * 32.
     */
    public static byte[] encrypt(byte[] ivBytes, byte[] userPwdBytes, byte[] srcBytes)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivSpec;
        SecretKeySpec newKey;
        Cipher cipher = null;
        ivSpec = new IvParameterSpec(ivBytes);
        newKey = new SecretKeySpec(userPwdBytes, "AES");
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
        return cipher.doFinal(srcBytes);
    }

    /**
     * A wrong key or IV usually shows up as BadPaddingException. Input whose length is not a
     * multiple of 16 raises IllegalBlockSizeException.
     */
    public static byte[] decrypt(byte[] ivBytes, byte[] userPwdBytes, byte[] encodeBytes)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivSpec;
        SecretKeySpec newKey;
        Cipher cipher = null;
        ivSpec = new IvParameterSpec(ivBytes);
        newKey = new SecretKeySpec(userPwdBytes, "AES");
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
        return cipher.doFinal(encodeBytes);
    }
}
