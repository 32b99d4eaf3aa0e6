/*
 * Packs several jobs into one object whose four public fields change meaning with the job. As an
 * IPC client, getInstance builds a lazily created singleton holding the application context, a
 * one-thread scheduled executor and a RequestQueue, and send hands requests to that queue. As an
 * archive codec, buffer and data point at one growing byte array and count is the cursor:
 * writeValue appends a type tag and payload, and readValue walks the same layout back into lists,
 * maps and scalars. release uses count as a reference count for a HandlerThread, and call chains
 * futures taken from the fields; every method casts the fields unchecked, so each job needs them
 * set up for it first.
 */
package ads;

import android.content.Context;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.internal.measurement.cd_2;
import com.google.android.gms.internal.measurement.he_2;
import com.google.android.gms.internal.measurement.k1_2;
import com.google.android.gms.internal.measurement.mh;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.j0_2;
import com.google.common.util.concurrent.s0_2;
import com.google.common.util.concurrent.y_2;

import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public final class MessengerIpcClient implements y_2 {
    /**
     * Filled by getInstance under the class lock.
     */
    public static MessengerIpcClient instance;

    // These fields are shared by the IPC client, the archive codec and the async callback.
    public Object state;
    /**
     * Codec byte array, the scheduled executor in the singleton, or the k1_2 used by call.
     */
    public Object buffer;
    /**
     * Same array as buffer for the codec, the RequestQueue in the singleton, the HandlerThread for
     * release, or the list of futures in call.
     */
    public Object data;
    /**
     * Codec cursor, reference count for release, or how many entries call visits.
     */
    public int    count;

    /**
     * Mode 3 clears only state, so release, which synchronizes on state, would throw
     * NullPointerException on such an object; any other mode gives release a fresh lock object.
     */
    public MessengerIpcClient(int mode) {
        switch (mode) {
            case 3:
                this.state = null;
                return;
            default:
                this.state  = new Object();
                this.buffer = null;
                this.data   = null;
                this.count  = 0;
                return;
        }
    }

    /**
     * Creation happens at most once even with concurrent callers; later calls ignore their context
     * and return the first instance.
     */
    public static synchronized MessengerIpcClient getInstance(Context context) {
        if (instance == null) {
            ScheduledExecutorService service = Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient")));
            MessengerIpcClient client = new MessengerIpcClient();
            client.data   = new RequestQueue(client);
            client.count  = 1;
            client.buffer = service;
            // The application context is kept rather than the one passed in.
            client.state  = context.getApplicationContext();
            instance = client;
        }
        return instance;
    }

    /**
     * Synchronized so checking the current queue and replacing it happen as one step; the returned
     * Task completes through the request's own completion source.
     */
    public synchronized Task send(IpcRequest request) {
        // Level 3 is Log.DEBUG, so toString runs only when debug logging is on for this tag.
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            Log.d("MessengerIpcClient", "Queueing ".concat(request.toString()));
        }
        // If the current queue refuses the request, a new queue replaces it for this and later
        // requests; the fresh queue's enqueue result is not checked.
        if (!((RequestQueue) this.data).enqueue(request)) {
            RequestQueue queue = new RequestQueue(this);
            this.data = queue;

            queue.enqueue(request);
        }
        return request.taskCompletionSource.getTask();
    }

    /**
     * Leaves every field null or zero; codec users must point buffer and data at the same array
     * before reading or writing.
     */
    public MessengerIpcClient() {}

    /**
     * The bound comes from buffer but the byte from data, so both must reference one array, as
     * grow and writeString arrange. Past the end it returns 0 without advancing.
     */
    public byte readByte() {
        if (((byte[]) this.buffer).length <= this.count) {
            return 0;
        }

        return ((byte[]) this.data)[this.count++];
    }

    /**
     * Big-endian, matching writeInt: bytes 00 00 01 02 give 258.
     */
    public int readInt() {
        byte[] bytes = new byte[4];
        bytes[0] = readByte();
        bytes[1] = readByte();
        bytes[2] = readByte();
        bytes[3] = readByte();

        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return buffer.getInt();
    }

    /**
     * Bytes arrive lowest first and are reversed for ByteBuffer, so the stream is little-endian:
     * 1.0 is stored as 00 00 00 00 00 00 F0 3F.
     */
    public double readDouble() {
        byte[] bytes = new byte[8];
        bytes[7] = readByte();
        bytes[6] = readByte();
        bytes[5] = readByte();
        bytes[4] = readByte();
        bytes[3] = readByte();
        bytes[2] = readByte();
        bytes[1] = readByte();
        bytes[0] = readByte();

        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return buffer.getDouble();
    }

    /**
     * Lists and maps recurse through this method. Tags with no case here, including tag 5 that
     * writeValue uses for null, give null.
     */
    public Serializable readValue() {
        Serializable result = null;
        // the leading byte is the ordinal of the value's archive type
        byte tag = readByte();
        MRGSArchive.MRGSArchiveType[] types = MRGSArchive.MRGSArchiveType.values();
        // The byte is signed, so stored values 0x80 to 0xFF read as negative and are rejected, as
        // are tags past the last enum constant.
        if (tag < 0 || tag >= types.length) {
            return null;
        }
        // A constant's ordinal is its index in values(), so type equals tag.
        int type = types[tag].ordinal();
        switch (type) {
            case 6: {
                result = true;
                break;
            }
            case 7: {
                result = false;
                break;
            }

            case 9: {
                result = readInt();
                break;
            }

            // writeValue stores a Long under tag 10 as a double, so it comes back as a Double.
            case 8:
            case 10: {
                result = readDouble();
                break;
            }

            case 4: {
                // Undoes the writer's multiply by 1000: getTime 1500 is written as 1500000.0 and
                // read back as 1500.
                long timeinterval = ((long) readDouble()) / 1000;
                result = new Date(timeinterval);
                break;
            }

            case 3: {
                int strLen = readInt();
                // Non-positive lengths give an empty string; readString gives null when too few
                // bytes remain.
                if (strLen > 0)
                {
                    result = readString(strLen);
                }
                else
                {
                    result = "";
                }
                break;
            }

            case 2: {
                int countItems = readInt();
                MRGSList array = new MRGSList();
                // Stops once input runs out, so an oversized count adds no entries beyond the
                // data.
                for (int i = 0; i < countItems && remaining() > 0; i++)
                {
                    array.add(readValue());
                }
                result = array;
                break;
            }

            // A string-keyed section then an int-keyed section, each count-prefixed; string keys
            // carry no tag byte.
            case 1: {
                int countItems = readInt();

                MRGSMap dict = new MRGSMap();
                for (int i = 0; i < countItems && remaining() > 0; i++) {
                    int keyLen      = readInt();
                    String key_name = "";
                    if (keyLen > 0) {
                        key_name = readString(keyLen);
                    }
                    // An empty or unreadable key still has its value read and dropped, keeping the
                    // cursor aligned with the next entry.
                    if ((key_name == null) || (key_name.length() == 0)) {
                        readValue();
                        continue;
                    }
                    dict.put(key_name, readValue());
                }

                countItems = readInt();
                for (int i = 0; i < countItems && remaining() > 0; i++) {
                    dict.put(readInt(), readValue());
                }
                result = dict;
                break;
            }

            case 11: {
                int dataLen     = readInt();
                // Checked before allocating, so a corrupt length yields null rather than a huge
                // array.
                if (dataLen < 0 || dataLen > remaining()) {
                    return null;
                }
                byte[] resultArray = new byte[dataLen];
                for (int i = 0; i < dataLen; i++) {
                    resultArray[i] = readByte();
                }
                result = resultArray;
                break;
            }

            case 12: {
                byte current = readByte();
                // writeValue keeps only a char's low 8 bits, so this yields 0 to 255.
                result = (char)(current & 0xFF);
                break;
            }
            default: {
                return null;
            }
        }
        MRGSLog.a("value = " + result);
        return result;
    }

    /**
     * Copies strLen bytes from count and advances past them; a negative length or one exceeding
     * the bytes left returns null and leaves count unchanged.
     */
    public String readString(int strLen) {
        if (strLen == 0)
        {
            return "";
        }

        byte[] value_bytes = (byte[]) this.buffer;

        byte[] strBytes = (strLen < 0 || value_bytes.length - this.count < strLen) ? null : new byte[strLen];
        if (strBytes != null)
        {
            System.arraycopy(value_bytes, this.count, strBytes, 0, strLen);
            this.count = this.count + strLen;
        }
        if (strBytes == null)
        {
            return null;
        }
        try {
            return new String(strBytes, "UTF-8");
        }
        catch(UnsupportedEncodingException ex) {
            Log.e("MRGService", ex.getMessage(), ex);
        }
        return null;
    }

    private int remaining() {
        return ((byte[]) this.buffer).length - this.count;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////// RELEASE //////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void release() {
        // Requires state to be the non-null lock from the mode constructor.
        synchronized (this.state) {
            common.Checks.checkState(this.count > 0);
            this.count = this.count - 1;
            // Only the last release quits the HandlerThread and drops data and buffer; earlier
            // ones just decrement.
            if (this.count == 0) {
                if (this.data != null) {
                    ((HandlerThread) this.data).quit();
                    this.data = null;
                    this.buffer = null;
                }
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////// WRITES //////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void grow(long size) {
        // Appends size zero bytes in a new array and leaves count alone, so the next write lands
        // at the old end; this assumes count equals the old length.
        byte[] ptr = (byte[]) this.buffer;
        byte[] tmp = new byte[(int) size];

        byte[] result = new byte[ptr.length + tmp.length];
        System.arraycopy(ptr,0,result,0,ptr.length);
        System.arraycopy(tmp,0,result,ptr.length,tmp.length);

        this.buffer = result;
        this.data   = result;
    }

    public void writeByte(byte value) {
        grow(1);
        ((byte[]) this.data)[this.count++] = value;
    }

    /**
     * Big-endian, matching readInt: 258 becomes 00 00 01 02.
     */
    public void writeInt(int value) {
        grow(4);

        byte[] array = ByteBuffer.allocate(4).putInt(value).array();
        byte[] dest = (byte[]) this.data;

        dest[this.count++] = array[0];
        dest[this.count++] = array[1];
        dest[this.count++] = array[2];
        dest[this.count++] = array[3];
    }

    /**
     * ByteBuffer encodes big-endian; the reversed copy makes the stream little-endian, as
     * readDouble expects.
     */
    public void writeDouble(double value) {
        byte[] array = new byte[8];
        ByteBuffer buffer = ByteBuffer.wrap(array);
        buffer.putDouble(value);

        grow(8);

        byte[] dest = (byte[]) this.data;

        dest[this.count++] = array[7];
        dest[this.count++] = array[6];
        dest[this.count++] = array[5];
        dest[this.count++] = array[4];
        dest[this.count++] = array[3];
        dest[this.count++] = array[2];
        dest[this.count++] = array[1];
        dest[this.count++] = array[0];
    }

    /**
     * keyOnly omits tag 3 because the map reader reads a key's length directly. Null and empty
     * strings become length 0, which reads back as "" or, for a key, a skipped entry.
     */
    public void writeString(String  value, boolean keyOnly) {
        if (!keyOnly) {
            writeByte((byte) 3);
        }
        if ((value == null) || value.length() == 0) {
            writeInt(0);
            return ;
        }
        try
        {
            byte[] strBytes = value.getBytes("UTF-8");
            // The length counts UTF-8 bytes, not chars: "é" is written as length 2.
            writeInt(strBytes.length);


            byte[] ptr = (byte[]) this.buffer;

            byte[] result = new byte[ptr.length + strBytes.length];
            System.arraycopy(ptr,0,result,0,ptr.length);
            System.arraycopy(strBytes,0,result,ptr.length,strBytes.length);

            this.buffer = result;
            this.data   = result;
            // The string bytes are appended directly and count moves to the new end instead of
            // going through grow.
            this.count = result.length;
        }
        catch (UnsupportedEncodingException ex) {
            Log.e("MRGService", ex.getMessage(), ex);
            return ;
        }
    }

    /**
     * Each value is a tag byte plus the payload readValue expects, with collections recursing
     * here; instanceof checks run in order.
     */
    public void writeValue(Object obj)
    {
        if (obj instanceof Integer) {
            writeByte((byte) 9);
            writeInt((Integer)obj);
        }
        else if (obj instanceof Long) {
            writeByte((byte) 10);
            // The long is widened to double, so values above 2^53 lose precision.
            writeDouble((Long)obj);
        }
        else if (obj instanceof Double) {
            writeByte((byte) 8);
            writeDouble((Double)obj);
        }
        else if (obj instanceof Boolean) {
            Boolean value = ((Boolean)obj);
            if (value) {
                writeByte((byte) 6);
            }
            else {
                writeByte((byte) 7);
            }
        }
        else if (obj instanceof String)
        {
            writeString(obj.toString(), false);
        }
        else if (obj instanceof java.util.Date)
        {
            java.util.Date value = ((java.util.Date)obj);
            writeByte((byte) 4);
            // Milliseconds are stored times 1000 and divided back by readValue.
            writeDouble(value.getTime()*1000);
        }
        else if (obj instanceof MRGSList)
        {
            MRGSList list = ((MRGSList)obj);
            writeByte((byte) 2);

            writeInt(list.size());

            for (Object element : list) {
                writeValue(element);
            }
        }
        else if (obj instanceof MRGSMap)
        {
            MRGSMap dictionary = ((MRGSMap)obj);
            writeByte((byte) 1);

            // Keys are split by type to emit the string section before the int section; entries
            // with other key types are logged and left out.
            MRGSList intKeys    = new MRGSList();
            MRGSList stringKeys = new MRGSList();

            for (Object key : dictionary.keySet()) {

                if (key instanceof String) {
                    stringKeys.add(key);
                }
                else if (key instanceof Integer) {
                    intKeys.add(key);
                }
                else {
                    MRGSLog.a("Unknow Key Type!");
                }
            }

            writeInt(stringKeys.size());

            for (Object key : stringKeys) {
                writeString(key.toString(), true);
                Object val = dictionary.get(key);
                writeValue(val);
            }

            writeInt(intKeys.size());

            for (Object key : intKeys) {
                writeInt((Integer)key);
                Object val = dictionary.get(key);
                writeValue(val);
            }
        }
        else if (obj instanceof byte[]) // data
        {
            byte[] value = (byte[])obj;
            writeByte((byte) 11);

            int length = value.length;
            writeInt(length);

            for (int i = 0; i < value.length; i++) {
                writeByte(value[i]);
            }
        }
        else if (obj instanceof Character) {
            Character value = (Character)obj;
            writeByte((byte) 12);

            grow(1);
            ((byte[]) this.data)[this.count++] = (byte)((char)value);
        }
        else if (obj == null) {
            // Null is the tag alone, with no payload.
            writeByte((byte) 5);
        }
        else
        {
            // Unsupported types only log, writing neither tag nor payload.
            MRGSLog.a("encodeObject unknow type = ".concat(obj.getClass().getName()));
        }
    }

    /**
     * Starts from j0_2.d of the holder and, for each of the first count futures whose j0_2.b
     * result is true, extends the chain through j0_2.h; other entries leave it unchanged.
     */
    @Override
    public ListenableFuture call() throws ExecutionException {
        he_2 value = (he_2) this.state;

        k1_2 holder = (k1_2) this.buffer;
        int count = this.count;
        ArrayList args = (ArrayList) this.data;

        ListenableFuture future = j0_2.d(holder);
        for (int i = 0; i < count; i++)
        {
            // j0_2.b must return a Boolean or the cast throws; args needs at least count entries.
            if ((Boolean) j0_2.b((Future) args.get(i)))
            {
                // only null entries are expected here
                if (((List) value.b).get(i) != null) {
                    throw new ClassCastException();
                }

                future = j0_2.h(future, mh.b(new cd_2(1)), s0_2.f());
            }
        }

        return future;
    }
}
