/*
 * Grid of bytes addressed as (x, y) and stored as bytes[y][x], with height rows of width cells.
 * get, set and setBoolean index it that way, getBytes returns the backing array itself so MaskUtil
 * can scan rows directly, and toString renders 0 as " 0", 1 as " 1" and any other value as two
 * spaces.
 */
package com.bytedance.sdk.openadsdk.qrcode;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class ByteMatrix {
    private final byte[][] bytes;
    private final int height;
    private final int width;

    public ByteMatrix(int width, int height) {
        this.bytes=(byte[][]) Array.newInstance(byte.class, height, width);
        this.width=width;
        this.height=height;
    }

    public byte[][] getBytes() {
        return this.bytes;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder((this.width*2*this.height)+2);
        for (int y=0; y<this.height; y++) {
            byte[] row=this.bytes[y];
            for (int x=0; x<this.width; x++) {
                byte value=row[x];
                if (value!=0) {
                    if (value!=1) {
                        builder.append("  ");
                    } else {
                        builder.append(" 1");
                    }
                } else {
                    builder.append(" 0");
                }
            }
            builder.append('\n');
        }
        return builder.toString();
    }

    public int getHeight() {
        return this.height;
    }

    public byte get(int x, int y) {
        return this.bytes[y][x];
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, so only its low eight bits are kept.
        this.bytes[y][x]=(byte) value;
    }

    public void setBoolean(int x, int y, boolean value) {
        this.bytes[y][x]=value ? (byte) 1 : (byte) 0;
    }

    /**
     * Overwrites every cell in every row with the same value.
     */
    public void clear(byte value) {
        for (byte[] row : this.bytes) {
            Arrays.fill(row, value);
        }
    }
}
