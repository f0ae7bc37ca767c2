/*
 * Turns the stored records into bytes and back, and encrypts them per store. serialize and
 * deserialize dispatch to encodeMap, encodeList and decode. Because decode returns Object,
 * checkedMap and checkedList restore the generic types and fail with ClassCastException on a wrong
 * entry. encrypt and decrypt take their key from CipherKey.derive, which hashes the package name
 * with the store key, so each store key in each app gets its own key.
 */
package com.netease.mpay.oversea.data;

import android.content.Context;

import com.netease.mpay.oversea.security.Aes;
import com.netease.mpay.oversea.security.CipherKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Byte encoding of the stored records: a string map ('M', count, then key and value) or a list of
 * byte arrays ('L', count, then each array), every item length-prefixed with -1 for null.
 */
public class Codec {
    /**
     * The first byte of a record; decode returns null for any other tag.
     */
    private static final byte MAP = 'M';
    private static final byte LIST = 'L';

    public static byte[] encodeMap(HashMap<String, String> map) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(MAP);
            // DataOutputStream writes counts and lengths as 4-byte big-endian ints, so {"a":"bc"}
            // encodes to 16 bytes: 'M', count 1, length 1, 'a', length 2, 'b', 'c'.
            out.writeInt(map.size());
            for (Map.Entry<String, String> e : map.entrySet()) {
                // HashMap allows a null key or value; each is written as length -1 and read back
                // as null.
                writeBytes(out, e.getKey() == null ? null : e.getKey().getBytes(StandardCharsets.UTF_8));
                writeBytes(out, e.getValue() == null ? null : e.getValue().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // a ByteArrayOutputStream does not fail
        }
        return bytes.toByteArray();
    }

    public static byte[] encodeList(ArrayList<byte[]> list) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(LIST);
            out.writeInt(list.size());
            for (byte[] item : list) {
                writeBytes(out, item);
            }
        } catch (IOException e) {
            // a ByteArrayOutputStream does not fail
        }
        return bytes.toByteArray();
    }

    /**
     * An empty array is written as length 0, which decodes as an empty array and not as null.
     */
    private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        if (data == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(data.length);
            out.write(data);
        }
    }

    /**
     * Any negative length decodes as null, not only -1.
     */
    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        // For a ByteArrayInputStream, available() is the number of unread bytes, so a corrupt
        // length larger than the rest throws before allocating the array.
        if (length > in.available()) {
            throw new IOException("truncated");
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    /**
     * A HashMap of strings, an ArrayList of byte arrays, or null for bytes that are neither.
     */
    public static Object decode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            byte type = in.readByte();
            // Data shorter than five bytes throws EOFException here and decodes to null; a
            // negative count skips the loop and gives an empty collection.
            int count = in.readInt();
            if (type == MAP) {
                HashMap<String, String> map = new HashMap<>();
                for (int i = 0; i < count; i++) {
                    byte[] key = readBytes(in);
                    byte[] value = readBytes(in);
                    // A key repeated in the bytes keeps its last value, since put overwrites.
                    map.put(key == null ? null : new String(key, StandardCharsets.UTF_8),
                            value == null ? null : new String(value, StandardCharsets.UTF_8));
                }
                return map;
            } else if (type == LIST) {
                ArrayList<Object> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // Null items stay in the list as null entries.
                    list.add(readBytes(in));
                }
                return list;
            }
        } catch (IOException e) {
            // not an encoded record
        }
        return null;
    }

    /**
     * The same map typed; an entry of another type throws ClassCastException. Null stays null.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> HashMap<K, V> castMap(HashMap<?, ?> map, Class<K> keyClass, Class<V> valueClass) {
        if (map != null) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                // Class.cast lets null through, so null keys and values pass the check.
                keyClass.cast(e.getKey());
                valueClass.cast(e.getValue());
            }
        }
        // Returns the same map object, only retyped.
        return (HashMap<K, V>) map;
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> castList(ArrayList<?> list, Class<T> itemClass) {
        if (list != null) {
            for (Object item : list) {
                itemClass.cast(item);
            }
        }
        return (ArrayList<T>) list;
    }

    @SuppressWarnings("unchecked")
    public static byte[] serialize(Object value) {
        // Any value that is not a HashMap is treated as a list, so it must be an ArrayList of byte
        // arrays.
        return value instanceof HashMap ? encodeMap((HashMap<String, String>) value) : encodeList((ArrayList<byte[]>) value);
    }

    public static Object deserialize(byte[] data) {
        return decode(data);
    }

    /**
     * Fixes both type parameters to String, which fits the maps that decode returns.
     */
    public static HashMap<String, String> checkedMap(HashMap<?, ?> map, Class<String> keyClass, Class<String> valueClass) {
        return castMap(map, keyClass, valueClass);
    }

    public static ArrayList<byte[]> checkedList(ArrayList<?> list, Class<byte[]> itemClass) {
        return castList(list, itemClass);
    }

    /**
     * Encrypts a record with the key of its store.
     */
    public static byte[] encrypt(byte[] data, Context context, String storeKey) {
        return Aes.encryptStored(data, CipherKey.derive(context, storeKey));
    }

    /**
     * Null when the data was not encrypted with the key of this store.
     */
    public static byte[] decrypt(byte[] data, Context context, String storeKey) {
        return Aes.decryptStored(data, CipherKey.derive(context, storeKey));
    }
}
