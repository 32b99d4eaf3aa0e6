/*
 * Reads and writes a tagged binary encoding of values: each value is a one-byte type tag (the
 * MRGSArchiveType ordinal) followed by its payload, and lists and maps nest further values
 * recursively. Writers grow the byte array through expandBuffer and advance _offset as a cursor.
 * Readers advance that same cursor and, once it passes the end, yield zero bytes or null instead
 * of throwing. readArchive expects a length-prefixed header string before the root value. Ints are
 * stored big-endian, while doubles are stored with their bytes reversed.
 */
package games.my.mrgs;

import android.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.sql.Date;

public final class MRGSArchive {
    public Object _extra = null;
    /**
     * expandBuffer and writeString always point _bytes and _buf at the same array. Reads
     * bound-check against _bytes but fetch from _buf, so both are expected to hold the same array
     * before reading.
     */
    public byte[] _bytes;
    public byte[] _buf;
    /**
     * Writers assume the cursor sits at the end of the array, so the bytes they write land in the
     * space just appended.
     */
    public int _offset;
    
    /**
     * Each constant's ordinal is the tag byte on the wire, so reordering or inserting constants
     * changes the format; for example, dataTypeInt is 9. dataTypeUndefined (0) has no case in
     * readValue, so it reads as null.
     */
    public enum MRGSArchiveType {
        dataTypeUndefined, 
        dataTypeNSDictionary,
        dataTypeNSArray,
        dataTypeNSString,
        dataTypeNSDate,
        dataTypeNSNull,
        dataTypeTrue,
        dataTypeFalse,
        dataTypeDouble,
        dataTypeInt,
        dataTypeLong,
        dataTypeBytes,
        dataTypeCharacter
    }
    
    /**
     * Appends the given number of zero bytes by copying into a new array of the combined length,
     * so every call copies the whole buffer.
     */
    public final void expandBuffer(long number) {
        byte[] inc = new byte[(int)number];
        byte[] newBuf = new byte[inc.length + _bytes.length];
        System.arraycopy(_bytes, 0, newBuf, 0, _bytes.length);
    	System.arraycopy(inc, 0, newBuf, _bytes.length, inc.length);
    	_bytes = newBuf;
    	_buf = newBuf;
    }
    
    /**
     * Takes the next eight bytes in reverse order because doubles are stored least significant
     * byte first, while ByteBuffer reads big-endian; for example, 1.0 is stored as 00 00 00 00 00
     * 00 F0 3F. Bytes missing past the end become 0.
     */
    public final double readDouble() {
        final byte[] bytes = new byte[8];
    	bytes[7] = _bytes.length > _offset ? _buf[_offset++] : 0;
    	bytes[6] = _bytes.length > _offset ? _buf[_offset++] : 0;
        bytes[5] = _bytes.length > _offset ? _buf[_offset++] : 0;
    	bytes[4] = _bytes.length > _offset ? _buf[_offset++] : 0;
    	bytes[3] = _bytes.length > _offset ? _buf[_offset++] : 0;
    	bytes[2] = _bytes.length > _offset ? _buf[_offset++] : 0;
    	bytes[1] = _bytes.length > _offset ? _buf[_offset++] : 0;
    	bytes[0] = _bytes.length > _offset ? _buf[_offset++] : 0;
        return ByteBuffer.wrap(bytes).getDouble();
    }
    
    /**
     * Reads big-endian, so the bytes 00 00 01 02 give 258. Because it goes through readByte, a
     * truncated stream is padded with zeros rather than failing.
     */
    public final int readInt() {
        final byte[] bytes = new byte[4];
        bytes[0] = readByte();
        bytes[1] = readByte();
        bytes[2] = readByte();
        bytes[3] = readByte();      
        return ByteBuffer.wrap(bytes).getInt();
    }
    
    /**
     * Returns 0 without moving the cursor once the end is reached, so callers cannot tell this
     * padding from a real zero byte.
     */
    public final byte readByte() {
    	return _bytes.length > _offset ? _buf[_offset++] : 0;
    }   
    
    public final String readString(int length) {
        if (length == 0) {
            return "";
        }
        byte[] bytes = null;
    	// A negative length, or one longer than the bytes left, yields null and leaves the cursor
    	// where it was. Otherwise the method decodes that many bytes as UTF-8 and moves past them.
    	final boolean notFinish = (length > 0 && length <= remaining());        	
        if (notFinish) {
            byte[] buf = new byte[length];
            System.arraycopy(_bytes, _offset, buf, 0, length);
            bytes = buf;
            _offset += length;
        }
        String result = null;
        if (bytes != null) {
            try {
                result = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("MRGService", e.getMessage(), e);
            }
        }
        return result;
    }
    
    /**
     * Expects an int length, then that many header bytes equal to the fixed marker, then one root
     * value. A missing or different header returns null before any value is read.
     */
    public final Serializable readArchive() {
        final int len = readInt();
        String headerMark = len == 0 ? "" : readString(len);
        if (headerMark == null) {
            return null;
        }
        if (!headerMark.equals("MRGSArchive AKEB 2012")) {
            return null;
        }
        return readValue();
    }
    
    /**
     * Never negative, so comparisons against counts read from the stream stay meaningful.
     */
    private int remaining() {
        return Math.max(0, _bytes.length - _offset);
    }

    /**
     * Reads one tag byte and dispatches on it. Tags outside the enum range, including negative
     * signed bytes, return null after consuming only that byte. Containers recurse, so nesting
     * depth is limited only by the stack.
     */
    public final Serializable readValue() {
        final MRGSArchiveType[] types = MRGSArchiveType.values();
        final int typeIndex = readByte();
        if (typeIndex < 0 || typeIndex >= types.length) {
            return null;
        }
        final MRGSArchiveType type = types[typeIndex];
        Serializable value = null;
        switch(type) {
        case dataTypeNSDate:
            // The stored double holds milliseconds times 1000, so integer division by 1000
            // recovers milliseconds; for example, 1.5e15 becomes 1.5e12 ms. The result is a
            // java.sql.Date, which is also a java.util.Date.
            value = new Date( (long)(readDouble()) / 1000);
            break;
        case dataTypeDouble:
            value = readDouble();
            break;
        case dataTypeInt:
            value = readInt();
            break;
        case dataTypeFalse:
            value = false;
            break;
        case dataTypeTrue:
            value = true;
            break;
        case dataTypeNSNull:
            return null;
        case dataTypeNSString:
            final int len = readInt();
            // A non-positive length yields an empty string, and a length longer than the data left
            // yields null through readString.
            value = len <= 0 ? "" : readString(len);
            break;
        case dataTypeNSArray:
            final int count = readInt();
            // Every element takes at least its tag byte, so a count larger than the bytes left
            // cannot be valid and is rejected before the list is built.
            if (count > remaining()) {
                return null;
            }
            value = new MRGSList();
            for (int i = 0; i < count; i++) {
                ((MRGSList)value).add(readValue());
            }
            break;
        case dataTypeNSDictionary:                
            final int strCount = readInt();
            if (strCount > remaining()) {
                return null;
            }
            value = new MRGSMap();
            for (int i = 0; i < strCount; i++) {
                final int keyLen = readInt();
                final String key = keyLen <= 0 ? "" : readString(keyLen);
                // the value is always consumed so that the stream stays aligned
                final Serializable entry = readValue();
                if (key == null || key.length() == 0) {
                    continue;
                }
                ((MRGSMap)value).put(key, entry);
            }
            // Integer-keyed entries follow all string-keyed ones, each stored as an int key
            // followed by a value, matching the order writeObject emits.
            final int intCount = readInt();
            if (intCount > remaining()) {
                return null;
            }
            for (int i = 0; i < intCount; i++) {
                ((MRGSMap)value).put(readInt(), readValue());
            }
            break;
        case dataTypeLong:
            // Longs are written as doubles, so they come back as Double, and magnitudes beyond
            // 2^53 lose precision.
            value = readDouble();
            break;
        case dataTypeBytes:
            final int bytesCount = readInt();    
            // Negative counts are rejected too, since they would make the array allocation throw.
            if (bytesCount < 0 || bytesCount > remaining()) {
                return null;
            }
            byte[] bytes = new byte[bytesCount];
            for (int i = 0; i < bytesCount; i++) {
                bytes[i] = readByte();
            }
            value = bytes;
            break;
        case dataTypeCharacter:
            // Masking with 0xFF turns the signed byte into a char from 0 to 255.
            value = (char)(readByte() & 0xFF);
            break;
        default:
            return null;
        }
        // Logs every decoded value, including each nested element.
        MRGSLog.d("value = " + value);
        return value;
    } 
    
    /**
     * Grows the array by one byte and stores at the cursor, which must sit at the old end of the
     * array.
     */
    public final void writeByte(byte i) {
        expandBuffer(1);
        _buf[_offset++] = i;
    }
    
    /**
     * Writes big-endian to match readInt, so 258 becomes 00 00 01 02.
     */
    public final void writeInt(int i) {
        expandBuffer(4);
        final byte[] result = ByteBuffer.allocate(4).putInt(i).array();

        _buf[_offset++] = result[0];
        _buf[_offset++] = result[1];
        _buf[_offset++] = result[2];
        _buf[_offset++] = result[3];
    }
    
    /**
     * Writes the eight big-endian bytes in reverse order, which is the layout readDouble undoes.
     */
    public final void writeDouble(double i) {
        final byte[] result = new byte[8];
        ByteBuffer.wrap(result).putDouble(i);
        expandBuffer(8);
        _buf[_offset++] = result[7];
        _buf[_offset++] = result[6];
        _buf[_offset++] = result[5];
        _buf[_offset++] = result[4];
        _buf[_offset++] = result[3];
        _buf[_offset++] = result[2];
        _buf[_offset++] = result[1];
        _buf[_offset++] = result[0];
    }
    
    
    /**
     * When clearType is true the tag byte is left out, which is how map keys are written as bare
     * length-prefixed strings. Null and empty strings both write length 0, which reads back as an
     * empty string. The length is the UTF-8 byte count, not the char count: "é" writes length 2.
     */
    public final void writeString(String string, boolean clearType) {
    	if (!clearType) {
            writeByte((byte)MRGSArchiveType.dataTypeNSString.ordinal());
    	}
    	if (string == null || string.length() == 0) {
            writeInt(0);
            return;
    	}
    	try {
            final byte[] bytes = string.getBytes("UTF-8");
            writeInt(bytes.length);
            // Appends the encoded bytes in a single copy and moves the cursor to the new end,
            // instead of going through expandBuffer.
            final byte[] newBuf = new byte[_bytes.length + bytes.length];
            System.arraycopy(_bytes, 0, newBuf, 0, _bytes.length);
            System.arraycopy(bytes, 0, newBuf, _bytes.length, bytes.length);
            _bytes = newBuf;
            _buf = newBuf;
            _offset = _buf.length;
    	} catch (UnsupportedEncodingException e) {
    		Log.e("MRGService", e.getMessage(), e);
    	}
    }
    
    /**
     * Encodes v with its type tag; null is written as NSNull. Unsupported types write nothing, so
     * the count already written for a list or map no longer matches its contents.
     */
    public final void writeObject(Object v) {
        if (v instanceof Integer) {
            writeByte((byte)MRGSArchiveType.dataTypeInt.ordinal());
            final int val = (Integer)v;
            writeInt(val);
        } else if (v instanceof Long) {
            writeByte((byte)MRGSArchiveType.dataTypeLong.ordinal());
            final double val = ((Long)v).doubleValue();
            writeDouble(val);
        } else if (v instanceof Double) {
            writeByte((byte)MRGSArchiveType.dataTypeDouble.ordinal());
            final double val = (Double)v;
            writeDouble(val);
        } else if (v instanceof Boolean) {
            final boolean val = (Boolean)v;
            if (val == true) {
                writeByte((byte)MRGSArchiveType.dataTypeTrue.ordinal());
            } else {
                writeByte((byte)MRGSArchiveType.dataTypeFalse.ordinal());
            }
        } else if (v instanceof String) {
            writeString(v.toString(), false);
        } else if (v instanceof java.util.Date) {
            final java.util.Date date = (java.util.Date)v;
            writeByte((byte)MRGSArchiveType.dataTypeNSDate.ordinal());
            // Milliseconds are multiplied by 1000 in long arithmetic before widening to double,
            // and readValue divides by 1000 to undo this.
            final double val = date.getTime() * 1000;
            writeDouble(val);
        } else if (v instanceof MRGSList) {
            final MRGSList arr = (MRGSList) v;
            writeByte((byte)MRGSArchiveType.dataTypeNSArray.ordinal());
            writeInt(arr.size());
            for (Object el : arr) {
                writeObject(el);
            }
        } else if (v instanceof MRGSMap) {
            final MRGSMap dict = (MRGSMap) v;
            writeByte((byte)MRGSArchiveType.dataTypeNSDictionary.ordinal());
            final MRGSList integers = new MRGSList();
            final MRGSList strings = new MRGSList();
            // Keys are split so that string keys are written first and integer keys second. Keys
            // of any other type are logged and dropped together with their values.
            for (Object k : dict.keySet()) {
                if (k instanceof String) {
                    strings.add(k);
                } else if (k instanceof Integer) {
                    integers.add(k);
                } else {
                    MRGSLog.d("Unknow Key Type!");
                }
            }
            writeInt(strings.size());
            for (Object k : strings) {
                writeString(k.toString(), true);
                writeObject(dict.get(k));
            }
            writeInt(integers.size());
            for (Object key : integers) {                    
                writeInt((Integer)key);
                writeObject(dict.get(key));
            }
        } else if (v instanceof byte[]) {
        	final byte[] bytes = (byte[]) v;
            writeByte((byte)MRGSArchiveType.dataTypeBytes.ordinal());
            writeInt(bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                writeByte(bytes[i]);
            }
        } else if (v instanceof Character) {
            final Character character = (Character) v;
            writeByte((byte)MRGSArchiveType.dataTypeCharacter.ordinal());
            
            expandBuffer(1);
            // Only the low byte of the char is stored, so only code points up to 0xFF round-trip;
            // U+20AC would come back as U+00AC.
            _buf[_offset++] = (byte)character.charValue();                
        } else if (v == null) {
            writeByte((byte)MRGSArchiveType.dataTypeNSNull.ordinal());
        } else {
            MRGSLog.d("encodeObject unknow type = " + v.getClass().getName());
        }
    }
}
