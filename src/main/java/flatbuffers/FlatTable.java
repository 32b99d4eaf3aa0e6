package flatbuffers;

import com.google.android.play.core.assetpacks.z0_2;

import java.nio.ByteBuffer;

/**
 * Table view over a {@link ByteBuffer} with vtable lookup.
 */

public class FlatTable {
    public int vtable_length;
    public int field_offset;

    public FlatTable(){
        // Creates the shared z0_2 instance on first use.
        if(z0_2.r0 == null) {
            z0_2.r0 = new z0_2();
        }
    }

    /// Returns the vtable entry at [vFieldOffset], or 0 past the end of the vtable.
    public final int getFieldOffset(final int vFieldOffset) {
        // Offsets at or past vtable_length, the vtable size read in init, mean the field is
        // absent.
        return vFieldOffset < vtable_length
            ? this.buffer.getShort(this.bufferPos + vFieldOffset)
            : 0;
    }

    public final void init(int _i, ByteBuffer _bb) {
        buffer = _bb;
        if(null != buffer){
            field_offset = _i;
            // The table start holds a signed offset to its vtable. A table at 100 holding 12 puts
            // the vtable at 88.
            bufferPos = _i - buffer.getInt(_i);
            vtable_length = buffer.getShort(bufferPos);
        } else {
            // With a null buffer, every non-negative lookup returns 0.
            field_offset = 0;
            bufferPos = 0;
            vtable_length = 0;
        }
    }
    public ByteBuffer buffer;
    public int bufferPos;
}
