/*
 * Small byte helpers for the security code: random bytes, draining a stream, hex conversion both
 * ways and an MD5 digest.
 */
package com.netease.mpay.oversea.security;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class ByteUtils {

    @SuppressLint("TrulyRandom")
    public static byte[] randomBytes(int length) {
        byte[] result = new byte[length];
        SecureRandom random = new SecureRandom();
        random.nextBytes(result);

        return result;
    }

    public static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024 * 16];
        while (true) {
            // Reads in 16 KiB chunks until read returns -1; the stream is left open for the caller
            // to close.
            int chunk = inputStream.read(bytes, 0, bytes.length);
            if (chunk == -1) {
                break;
            }
            byteArrayOutputStream.write(bytes, 0, chunk);
        }
        byteArrayOutputStream.flush();

        return byteArrayOutputStream.toByteArray();
    }

    public static byte[] hexToBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i += 2) {
            // Two characters make one byte, high nibble first: "a1" gives (10<<4)+1 = 161, stored
            // as byte -95. An odd length throws StringIndexOutOfBoundsException on the last
            // charAt, and a non-hex character yields digit -1, which is folded into the byte
            // rather than rejected.
            bytes[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
        }
        return bytes;
    }

    public static byte[] md5(byte[] data) {
        byte[] result;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(data);
            result = digester.digest();
        } catch (NoSuchAlgorithmException e) {
            // Null is returned only when the platform has no MD5 provider.
            result = null;
        }
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF avoids negative hex for bytes above 0x7f, and single digits get a
            // leading zero, so 0x0a becomes "0a" and every byte gives exactly two lowercase
            // characters.
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1)
                stringBuffer.append("0");
            stringBuffer.append(Integer.toHexString(0xFF & bytes[i]));
        }
        return stringBuffer.toString();
    }
}
