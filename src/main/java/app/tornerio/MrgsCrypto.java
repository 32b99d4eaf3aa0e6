/*
 * Static helpers for symmetric encryption, MD5 hashing, building query strings from nested maps,
 * and typed reads and writes of one preferences store. encrypt and decrypt derive a 32-byte key
 * the same way and take their algorithm and transformation names from getKeyAlgorithm and
 * getCipherTransformation. Those four must change together, or existing ciphertext can no longer
 * be read. The Safe variants wrap the throwing methods, log under the MRGService tag, and return
 * null or an empty string. Every preference helper uses the same store, named UserDefaultsKey.
 */
package app.tornerio;

import android.util.Log;

import androidx.annotation.NonNull;


import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import util.StringUtils;
import util.SharedPreferencesWrapper;

/**
 * Encryption, hashing, query string and preference helpers.
 */

public final class MrgsCrypto {

    /**
     * A key of exactly 32 bytes is used as given. Any other length, including empty, is replaced
     * by its SHA-256 digest, which is 32 bytes.
     */
    public static byte[] encrypt(byte[] plainBytes, byte[] rawKeyBytes) throws Exception {
        byte[] key = rawKeyBytes;
        if (32 != rawKeyBytes.length) {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(rawKeyBytes);
            key = sha256.digest();
        }
        byte[] inputBytes = plainBytes;
        // Zero-pad up to the next 16-byte boundary; a full block is added when already aligned
        int remaint = 16 - (inputBytes.length % 16);
        int totalLength = inputBytes.length + remaint;
        byte[] tmp = new byte[remaint];
        byte[] pad = new byte[totalLength];
        System.arraycopy(inputBytes, 0, pad, 0, inputBytes.length);
        System.arraycopy(tmp, 0, pad, inputBytes.length, remaint);
        SecretKeySpec skc = new SecretKeySpec(key, getKeyAlgorithm());
        Cipher cipher = Cipher.getInstance(getCipherTransformation());
        cipher.init(
                Cipher.ENCRYPT_MODE,
                skc);
        // The cipher sizes the buffer for the padded length. update writes from offset 0, and
        // doFinal continues at ctLength so the two outputs sit next to each other.
        byte[] cipherText = new byte[cipher.getOutputSize(pad.length)];
        int ctLength = cipher.update(pad, 0, pad.length, cipherText, 0);
        cipher.doFinal(cipherText, ctLength);

        return cipherText;
    }

    /**
     * Mirror of encrypt, using the same key derivation and transformation. trim strips trailing
     * zero bytes, including the padding encrypt adds, so plaintext that itself ends in zero bytes
     * loses them too.
     */
    public static byte[] decrypt(byte[] cipherBytes, byte[] rawKeyBytes, boolean trim)
            throws Exception {
        byte[] key = rawKeyBytes;
        if (32 != rawKeyBytes.length) {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(rawKeyBytes);
            key = sha256.digest();
        }

        SecretKeySpec skc = new SecretKeySpec(key, getKeyAlgorithm());
        Cipher cipher = Cipher.getInstance(getCipherTransformation());
        cipher.init(Cipher.DECRYPT_MODE, skc);
        // getOutputSize can exceed the bytes actually produced. ptLength, the sum of the update
        // and doFinal counts, tracks the real length.
        byte[] decrypted = new byte[cipher.getOutputSize(cipherBytes.length)];
        int ptLength = cipher.update(cipherBytes, 0, cipherBytes.length, decrypted, 0);
        ptLength = ptLength + cipher.doFinal(decrypted, ptLength);
        // Trim trailing zeroes; ptLength ends on the index of the last kept byte
        while (trim && ptLength > 0) {
            ptLength--;
            if (decrypted[ptLength] != 0) {
                break;
            }
        }
        int truncateLength = ptLength + 1;
        // Without trim, ptLength is a length rather than an index, so the +1 can pass the end of
        // the buffer. This clamp keeps arraycopy in bounds.
        if (truncateLength > decrypted.length)
            truncateLength = decrypted.length;
        byte[] decryptedTrimed = new byte[truncateLength];
        System.arraycopy(decrypted, 0, decryptedTrimed, 0, truncateLength);

        return decryptedTrimed;
    }

    /**
     * Falls back to day 1 if the calendar lookup throws.
     */
    public static int getDayOfMonth() {
        int day = 1;
        try {
            Calendar calendar = Calendar.getInstance();
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Throwable t) {
            // keep the default
        }

        return day;
    }

    /**
     * Returns null on any failure, such as a bad key or corrupt input, after logging it.
     */
    public static byte[] decryptSafe(
            byte[] cipherBytes
            , byte[] rawKeyBytes
            , boolean trim) {
        try {

            return decrypt(cipherBytes, rawKeyBytes, trim);
        } catch (Exception e) {
            Log.e("MRGService", e.getMessage(), e);
        }

        return null;
    }

    /**
     * Same contract as decryptSafe: any failure is logged and yields null.
     */
    public static byte[] encryptSafe(
            byte[] plainBytes
            , byte[] rawKeyBytes) {
        try {

            return encrypt(plainBytes, rawKeyBytes);
        } catch (Exception e) {
            Log.e("MRGService", e.getMessage(), e);
        }


        return null;
    }

    /**
     * Flattens a map into key=value pairs joined by '&', sorted case-insensitively by key at each
     * level. Nested maps become prefix[key] and lists of maps become key[i][subkey]. Only the
     * outermost call, where prefix is null, drops the final '&', because nested results are
     * appended to their parent. Example, ignoring encoding: {b:{c:2}, a:1} gives a=1& and then
     * b[c]=2&, trimmed to a=1&b[c]=2.
     */
    @NonNull
    public static String buildQueryString(MRGSMap obj, String prefix) {
        if (obj == null) return "";
        StringBuilder sb = new StringBuilder();
        final LinkedList<Map.Entry<Object, Object>> list = new LinkedList<Map.Entry<Object, Object>>();
        for (Map.Entry<Object, Object> entry : obj.entrySet()) list.add(entry);
        Collections.sort(list, new Comparator<Map.Entry<Object, Object>>() {

            @Override
            public int compare(Map.Entry<Object, Object> o1, Map.Entry<Object, Object> o2) {
                return o1.getKey().toString().compareToIgnoreCase(o2.getKey().toString());
            }
        });

        for (Map.Entry<Object, Object> pairs : list) {
            String keyString;
            Object keyObject = pairs.getKey();
            Object valueObject = pairs.getValue();
            keyString = StringUtils.encode(keyObject.toString());
            // Keys whose encoded form is empty are skipped together with their values.
            if (keyString.equals("")) continue;

            if (valueObject instanceof MRGSMap) {
                // At the top level the bare key becomes the nested prefix. Deeper down it is
                // wrapped as prefix[key].
                if (prefix != null) {
                    keyString = String.format("%s[%s]", prefix, keyString);
                }
                sb.append(buildQueryString((MRGSMap) valueObject, keyString));
            } else if (valueObject instanceof List) {
                if (prefix != null) {
                    keyString = String.format("%s[%s]", prefix, keyString);
                }

                List<Object> listObject = (List<Object>) valueObject;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < listObject.size(); i++) {
                    String format = String.format(Locale.US, "%s[%d]", keyString, i);
                    Object obj1 = listObject.get(i);
                    // Only map elements are emitted, but the index still counts the skipped items.
                    // [{x:1}, 5, {y:2}] under key k yields k[0][x]=1&k[2][y]=2&.
                    if (!(obj1 instanceof MRGSMap)) continue;
                    MRGSMap map = (MRGSMap) obj1;


                    final LinkedList<Map.Entry<Object, Object>> metaList = new LinkedList<Map.Entry<Object, Object>>();
                    for (Map.Entry<Object, Object> entry : map.entrySet()) metaList.add(entry);
                    // Inner entries sort case-sensitively, unlike the case-insensitive sort of the
                    // outer keys.
                    Collections.sort(metaList, (first, second) -> String.valueOf(first.getKey()).compareTo(String.valueOf(second.getKey())));
                    for (Map.Entry<Object, Object> pairs1 : metaList) {
                        builder.append(format);
                        // These values are encoded from toString, so any value type is written
                        // here, not only the scalar types of the next branch.
                        builder.append(String.format("[%s]=%s",
                                StringUtils.encode(pairs1.getKey().toString()),
                                StringUtils.encode(pairs1.getValue().toString())));
                        builder.append("&");
                    }
                }
                sb.append(builder.toString());
            } else if (valueObject instanceof String
                    || valueObject instanceof Integer
                    || valueObject instanceof Long
                    || valueObject instanceof Double
                    || valueObject instanceof Float
                    || valueObject instanceof Boolean
            ) {
                // Reached only for String, Integer, Long, Double, Float or Boolean. A null value
                // or any other type falls to the last branch and is dropped with a log line.
                String valString = valueObject.toString();
                valString = StringUtils.encode(valString);
                try {
                    if (prefix != null) {
                        String format = String.format("%s[%s]=%s", prefix, keyString, valString);
                        sb.append(format);
                        sb.append('&');
                    } else {
                        String param = String.format("%s=%s", keyString, valString);
                        sb.append(param);
                        sb.append('&');
                    }
                } catch (Throwable e) {
                    MRGSLog.error("Error in formatting string " + e.getMessage(), e);
                }
            } else {
                MRGSLog.d("keyObject unknown instanceof");
            }
        }
        if (sb.length() > 0 && prefix == null) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Hashes a fresh random UUID string, giving a 32-character lowercase hex id.
     */
    public static String randomMd5Id() {
        return md5Hex("" + UUID.randomUUID());
    }

    /**
     * Builds the key algorithm name at run time from encoded chars. SecretKeySpec in both encrypt
     * and decrypt receives the result.
     */
    @NonNull
    public static String getKeyAlgorithm() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each stored char is the real one shifted left by two bits
        char[] chars = "\u0104\u0114\u014c".toCharArray();
        for (char ch : chars) {
            stringBuilder.append(Character.toChars(ch >> 2));
        }
        return stringBuilder.toString();
    }

    /**
     * Reads the file in 1024-byte chunks until read returns -1 and closes the stream in finally. A
     * missing file throws from the constructor before any hashing starts.
     */
    public static String md5OfFile(String filename) throws Exception {
        InputStream inp = new java.io.FileInputStream(filename);
        byte[] buf = new byte[1024];
        int len;
        String str = "";
        MessageDigest md;
        // Create MD5 Hash
        md = java.security.MessageDigest.getInstance("MD5");

        try {
            do {
                len = inp.read(buf);
                if (len > 0) {
                    md.update(buf, 0, len);
                }
            } while (len != -1);
        } finally {
            inp.close();
        }

        byte[] digest = md.digest();

        for (byte element : digest) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so each
            // byte gives two digits with its leading zero kept. For example, 0x0a becomes 10a,
            // then 0a.
            str += Integer.toString((element & 0xff) + 0x100, 16).substring(1);
        }

        return str;
    }

    /**
     * Builds the transformation string the same way getKeyAlgorithm does. Cipher.getInstance in
     * encrypt and decrypt uses it.
     */
    @NonNull
    public static String getCipherTransformation() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each stored char is the real one shifted left by two bits
        char[] chars = "\u0104\u0114\u014c\u00bc\u0114\u010c\u0108\u00bc\u0138\u013c\u0140\u0104\u0110\u0110\u0124\u0138\u011c"
                .toCharArray();
        for (char ch : chars) {
            stringBuilder.append(Character.toChars(ch >> 2));
        }
        return stringBuilder.toString();
    }

    /**
     * Returns 0 both for a missing key and when reading the store throws.
     */
    public static int getUserDefaultInt(String key) {
        try {
            return SharedPreferencesWrapper.getPreferences("UserDefaultsKey").getInt(key, 0);
        } catch (Throwable e) {
            MRGSLog.error("Exception ", e);
        }

        return 0;
    }

    public static String getUserDefaultString(String key, String defaultValue) {
        try {
            return SharedPreferencesWrapper.getPreferences("UserDefaultsKey").getString(key, defaultValue);
        } catch (Throwable e) {
            MRGSLog.error("Exception ", e);
        }

        return "";
    }

    /**
     * Accepts only strings of exactly 32 hex digits, in either case.
     */
    public static boolean isMd5Hex(String s) {
        return StringUtils.isNotEmpty(s) && Pattern.matches("[a-fA-F0-9]+", s) && s.length() == 32;
    }

    public static String md5Hex(String word) {
        try {
            // getBytes uses the platform default charset. The %02X digits are lowercased at the
            // end, matching md5OfFile's lowercase form. Any failure yields an empty string.
            MessageDigest md = MessageDigest.getInstance("md5");
            md.update(word.getBytes());
            byte[] mdbytes = md.digest();

            // convert the bytes to hex format
            StringBuilder sb = new StringBuilder();
            for (byte mdbyte : mdbytes) {
                sb.append(String.format("%02X", 0xFF & mdbyte));
            }

            return sb.toString().toLowerCase();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Empty string on any failure, such as a missing or unreadable file.
     */
    public static String md5OfFileSafe(String filePath) {
        try {
            return md5OfFile(filePath);
        } catch (Exception e) {
            Log.e("MRGService", e.getMessage(), e);
        }

        return "";
    }

    /**
     * Takes arguments in (value, key) order, as putUserDefaultLong does, while the string and
     * boolean setters take (key, value). Each setter opens an editor, writes one key and calls
     * commit.
     */
    public static void putUserDefaultInt(int value, String key) {
        SharedPreferencesWrapper.EditorWrapper preferences = (SharedPreferencesWrapper.EditorWrapper) SharedPreferencesWrapper.getPreferences("UserDefaultsKey").edit();
        preferences.putInt(key, value);
        preferences.commit();
    }

    public static void putUserDefaultString(String key, String value) {
        SharedPreferencesWrapper.EditorWrapper preferences = (SharedPreferencesWrapper.EditorWrapper) SharedPreferencesWrapper.getPreferences("UserDefaultsKey").edit();
        preferences.putString(key, value);
        preferences.commit();
    }

    public static void putUserDefaultBoolean(String key, boolean value) {
        SharedPreferencesWrapper.EditorWrapper preferences = (SharedPreferencesWrapper.EditorWrapper) SharedPreferencesWrapper.getPreferences("UserDefaultsKey").edit();
        preferences.putBoolean(key, value);
        preferences.commit();
    }

    /**
     * 0L for a missing key or a read failure.
     */
    public static long getUserDefaultLong(String key) {
        try {
            return SharedPreferencesWrapper.getPreferences("UserDefaultsKey").getLong(key, 0L);
        } catch (Throwable e) {
            MRGSLog.error("Exception ", e);
        }

        return 0L;
    }

    /**
     * false for a missing key or a read failure.
     */
    public static boolean getUserDefaultBoolean(String key) {
        try {
            return SharedPreferencesWrapper.getPreferences("UserDefaultsKey").getBoolean(key, false);
        } catch (Throwable e) {
            MRGSLog.error("Exception ", e);
        }

        return false;
    }

    public static void putUserDefaultLong(long value, String key) {
        SharedPreferencesWrapper.EditorWrapper preferences = (SharedPreferencesWrapper.EditorWrapper) SharedPreferencesWrapper.getPreferences("UserDefaultsKey").edit();
        preferences.putLong(key, value);
        preferences.commit();
    }

    /**
     * Seconds since the epoch, narrowed from long to int.
     */
    public static int unixTimestamp() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
