/*
 * An ArrayList of arbitrary objects that persists itself under a string tag. save serializes the
 * list with Java object serialization, encrypts the bytes and stores them through StringUtils.
 * open loads, decrypts and deserializes them, using a key derived the same way in both methods so
 * that data written by save can be read back. Every element must be Serializable for saving to
 * succeed.
 */
package games.my.mrgs;

import android.util.Log;

import app.tornerio.MrgsCrypto;

import games.my.mrgs.internal.ReflectionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import util.StringUtils;

public class MRGSList extends ArrayList<Object> {

    /**
     * A stored list can only be deserialized while this value matches the one it was written with.
     */
    private static final long serialVersionUID = 1L;

    public MRGSList() {}

    public MRGSList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Factory static function to restore {@link MRGSList} from serialized data.
     *
     * @param tag tag, which used as key to retrieve serialized data.
     * @return restored list.
     */
    static public MRGSList open(String tag) {
        // Returns null when nothing is stored under the tag, when decryption returns null, or on
        // any deserialization error; it never throws.
        MRGSList list = null;
        byte[] bytes = StringUtils.loadBytes(tag);
        if(bytes != null) {
            byte[] key = ReflectionUtils.decodeString(ReflectionUtils.encodedTableB).getBytes();
            byte[] data = MrgsCrypto.decryptSafe(bytes,key,true);
            if (data != null) {
                boolean failed;
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    // Data that is not an MRGSList fails this cast, and the generic Exception
                    // handler turns the result into null.
                    list = (MRGSList)objectInputStream.readObject();
                    failed = false;
                } catch (StreamCorruptedException exception) {
                    Log.e(MRGSLog.LOG_TAG, exception.getMessage(), exception);
                    failed = true;
                } catch (OptionalDataException exception) {
                    Log.e(MRGSLog.LOG_TAG, exception.getMessage(), exception);
                    failed = true;
                } catch (ClassNotFoundException exception) {
                    Log.e(MRGSLog.LOG_TAG, exception.getMessage(), exception);
                    failed = true;
                } catch (IOException exception) {
                    Log.e(MRGSLog.LOG_TAG, exception.getMessage(), exception);
                    failed = true;
                }
                catch (Exception ex) {
                    Log.e(MRGSLog.LOG_TAG, ex.getMessage(), ex);
                    failed = true;
                }
                catch (Throwable ex) {
                    Log.e(MRGSLog.LOG_TAG, ex.getMessage(), ex);
                    failed = true;
                }
                // A partially assigned result is discarded, so callers see only a full list or
                // null.
                if (failed) {
                    list = null;
                }
            }
        }
        return list;
    }

    /**
     * Serialization errors are only logged. When writing the list fails, nothing is stored and
     * the previously saved data is kept.
     */
    public void save(String tag) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(stream);
        } catch (IOException exception) {
            Log.e(MRGSLog.LOG_TAG, exception.getMessage(), exception);
        }
        if (objectOutputStream != null) {
            try {
                // An element that is not Serializable makes this throw NotSerializableException,
                // which is an IOException.
                objectOutputStream.writeObject(this);
            } catch (IOException exception) {
                Log.e(MRGSLog.LOG_TAG, exception.getMessage(), exception);
                return;
            }
        }

        byte[] data = stream.toByteArray();
        byte[] key = ReflectionUtils.decodeString(ReflectionUtils.encodedTableB).getBytes();
        byte[] encrypted = MrgsCrypto.encryptSafe(data,key);
        // Calling open with the same tag reverses these steps.
        StringUtils.saveBytes(tag, encrypted);
    }
}
