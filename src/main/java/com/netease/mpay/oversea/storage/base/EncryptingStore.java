/*
 * Encodes data by framing it with random filler and its MD5 digest, then AES-encrypting with a key
 * that CipherKey derives from the context and the store key. Decoding decrypts, strips the frame
 * and returns null when the digest does not match. FileStore builds on this class; PrefsStore
 * overrides both methods with Codec instead.
 */
package com.netease.mpay.oversea.storage.base;

import android.content.Context;

import com.netease.mpay.oversea.security.Aes;
import com.netease.mpay.oversea.security.ByteUtils;
import com.netease.mpay.oversea.security.CipherKey;

import java.util.Arrays;

public class EncryptingStore extends StoreBase {
    public EncryptingStore(Context context, String key) {
        super(context, key);
    }

    /**
     * Copies src[pos, end) into dst starting at dstPos and returns dst. An empty range writes
     * nothing and returns null; encode and decode ignore the return value.
     */
    private byte[] copyRange(byte[] src, int pos, int end, byte[] dst, int dstPos) {
        byte[] result;

        if (end - pos <= 0) {
            result = null;
        } else {
            for (int i = pos; i < end; i++) {
                dst[i - pos + dstPos] = src[i];
            }
            result = dst;
        }

        return result;
    }

    // Layout before encryption: 15 random bytes, first third of the data, 17 random bytes,
    // rest of the data, 16 random bytes, MD5 digest of the data.
    @Override
    protected byte[] encode(byte[] src) {
        byte[] srcDigest = ByteUtils.md5(src);

        byte[] randomHead = new byte[15];
        byte[] randomTail = new byte[16];
        byte[] randomMiddle = new byte[17];
        // The frame is the data length plus 64 bytes: 15 + 17 + 16 filler bytes and a 16-byte MD5.
        // For example, 10 data bytes give 74.
        byte[] encodeStream = new byte[srcDigest.length + randomHead.length + randomTail.length + randomMiddle.length + src.length];

        randomHead = ByteUtils.randomBytes(randomHead.length);
        randomTail = ByteUtils.randomBytes(randomTail.length);
        randomMiddle = ByteUtils.randomBytes(randomMiddle.length);
        // With 10 bytes, the split is 3. Head is 0–14, data[0..3) is 15–17, middle filler is
        // 18–34, data[3..10) is 35–41, tail filler is 42–57 and the digest is 58–73.
        int srcMiddleSplit = src.length / 3;
        copyRange(randomHead, 0, randomHead.length, encodeStream, 0);
        copyRange(src, 0, srcMiddleSplit, encodeStream, randomHead.length);
        copyRange(randomMiddle, 0, randomMiddle.length, encodeStream, randomHead.length + srcMiddleSplit);
        copyRange(src, srcMiddleSplit, src.length, encodeStream, randomHead.length + randomMiddle.length + srcMiddleSplit);
        copyRange(randomTail, 0, randomTail.length, encodeStream, randomHead.length + src.length + randomMiddle.length);
        copyRange(srcDigest, 0, srcDigest.length, encodeStream, randomHead.length + randomTail.length + src.length + randomMiddle.length);

        String encodeKey = CipherKey.derive(context, key);
        return Aes.encryptStored(encodeStream, encodeKey);
    }

    @Override
    protected byte[] decode(byte[] src) {
        byte[] result;

        String decodeKey = CipherKey.derive(context, key);
        byte[] decodeStream = Aes.decryptStored(src, decodeKey);
        if (decodeStream == null) {
            result = null;
        } else {
            // Removes the 64 frame bytes. A frame of 64 bytes or fewer gives null, so encoding
            // empty data decodes to null.
            int resultSize = decodeStream.length - 15 - 17 - 16 - 16;
            if (resultSize <= 0) {
                result = null;
            } else {
                // Matches encode's split, because resultSize equals the original data length.
                int decodeMiddleSplit = resultSize / 3;
                result = new byte[resultSize];
                copyRange(decodeStream, 15, 15 + decodeMiddleSplit, result, 0);
                // Stops 32 bytes before the end, skipping the tail filler and the digest.
                copyRange(decodeStream, 15 + 17 + decodeMiddleSplit, decodeStream.length - 16 - 16, result, decodeMiddleSplit);
                byte[] digest = new byte[16];
                copyRange(decodeStream, decodeStream.length - 16, decodeStream.length, digest, 0);
                // Any change to the data or filler-length mismatch fails this check and gives
                // null.
                if (!Arrays.equals(digest, ByteUtils.md5(result))) {
                    result = null;
                }
            }
        }

        return result;
    }
}
