/*
 * Wraps AES/CBC with PKCS5 padding for byte arrays and turns any checked cryptographic error into
 * a null result. Key strings go through deriveKey, and the resulting bytes go through encryptCbc
 * or decryptCbc. A null IV becomes sixteen zero bytes, while the Stored pair uses a fixed
 * sixteen-character IV, so data must be decrypted with the counterpart of the method that
 * encrypted it and with the same key string.
 */
package com.netease.mpay.oversea.security;

import android.annotation.SuppressLint;

import com.netease.mpay.oversea.tools.Logging;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aes {

    // Turns a hex string into key bytes, chaining each byte with the previous result
    public static byte[] deriveKey(String rawKey) {
        // The hex string must have an even length, and AES accepts only 16, 24 or 32 key bytes, so
        // only 32, 48 or 64 hex characters work; any other length makes cipher init throw
        // InvalidKeyException and the caller gets null.
        byte[] keyBytes = ByteUtils.hexToBytes(rawKey);
        byte prev, cur = 0x7f;

        for (int i = 0; i < keyBytes.length; i++) {
            prev = cur;
            // Multiplication binds before XOR: the key byte times the constant is an int, which is
            // XORed with the sign-extended previous byte, and the cast keeps the low 8 bits. For
            // hex "00" the product is 0, so the first byte becomes 0x7f.
            cur = (byte) (prev ^ keyBytes[i] * 0x3A0B567);
            keyBytes[i] = cur;
        }

        return keyBytes;
    }

    public static byte[] encryptWithKey(byte[] data, String key) {
        return encrypt(deriveKey(key), data);
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        return encryptCbc(key, data, null);
    }

    @SuppressLint("TrulyRandom")
    public static byte[] encryptCbc(byte[] key, byte[] data, byte[] iv) {
        byte[] result;
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec;
        // A null IV means sixteen zero bytes, the same default the decrypt path uses, so encrypt
        // and decrypt output pair up.
        if (iv == null) {
            ivSpec = new IvParameterSpec(new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
        } else {
            ivSpec = new IvParameterSpec(iv);
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            result = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            result = null;
        } catch (NoSuchPaddingException e) {
            result = null;
        } catch (InvalidKeyException e) {
            result = null;
        } catch (IllegalBlockSizeException e) {
            result = null;
        } catch (BadPaddingException e) {
            result = null;
        } catch (InvalidAlgorithmParameterException e) {
            result = null;
        }

        return result;
    }


    public static byte[] decryptWithTransform(byte[] key, byte[] data,
                                              byte[] iv, String transform) {
        byte[] result;
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec;
        if (iv == null) {
            ivSpec = new IvParameterSpec(new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
        } else {
            ivSpec = new IvParameterSpec(iv);
        }

        try {
            // The transform string chooses the mode and padding; a wrong key or IV usually
            // surfaces as BadPaddingException, which is logged and returned as null.
            Cipher cipher = Cipher.getInstance(transform);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            result = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            Logging.logStackTrace(e);
            result = null;
        } catch (NoSuchPaddingException e) {
            Logging.logStackTrace(e);
            result = null;
        } catch (InvalidKeyException e) {
            Logging.logStackTrace(e);
            result = null;
        } catch (IllegalBlockSizeException e) {
            Logging.logStackTrace(e);
            result = null;
        } catch (BadPaddingException e) {
            Logging.logStackTrace(e);
            result = null;
        } catch (InvalidAlgorithmParameterException e) {
            Logging.logStackTrace(e);
            result = null;
        }
        return result;
    }


    public static byte[] decryptWithKey(byte[] data, String key) {
        return decrypt(deriveKey(key), data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return decryptCbc(key, data, null);
    }

    public static byte[] decryptCbc(byte[] key, byte[] data, byte[] iv) {
        return decryptWithTransform(key, data, iv, "AES/CBC/PKCS5Padding");
    }

    public static byte[] encryptStored(byte[] data, String key) {
        // The IV is the bytes of a fixed 16-character literal, so the output differs from
        // encryptWithKey for the same key and data, and only decryptStored reverses it.
        return encryptCbc(deriveKey(key), data, "1a8b3292l1w08fe2".getBytes());
    }

    public static byte[] decryptStored(byte[] data, String key) {
        return decryptCbc(deriveKey(key), data, "1a8b3292l1w08fe2".getBytes());
    }
}
