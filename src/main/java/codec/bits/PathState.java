/*
 * Immutable step in a search for the cheapest bit encoding. Each state records the current mode,
 * the length of a pending literal run, the total bits spent and the command chain built so far.
 * extend, withSymbol and withDistance each return a new state with more commands and a higher bit
 * count. finish closes a pending run into a LiteralBlock, canReach compares two states, and
 * CostComparator orders states by bits.
 */
package codec.bits;

public final class PathState {
    public final int mode;
    public final int bytes;
    public final int bits;
    public final int extraBits;
    public final CoroutineBuilders parent;
    public static final PathState INITIAL;

    public PathState(CoroutineBuilders parent, int mode, int bytes, int bits) {
        this.parent = parent;
        this.mode = mode;
        this.bytes = bytes;
        this.bits = bits;
        // Header cost of the pending run, matching LiteralBlock: 10 for 1 to 31 bytes (two 5-bit
        // fields), 20 for 32 to 62 (the header is written twice), and 21 above 62 (5 plus 16
        // bits).
        this.extraBits = bytes > 62 ? 21 : (bytes > 31 ? 20 : (bytes > 0 ? 10 : 0));
    }

    public final PathState extend(int index) {
        CoroutineBuilders command = this.parent;
        int currentMode = this.mode;
        int totalBits = this.bits;
        // A literal run is only built from mode 0, so modes 4 and 2 first latch there. Each
        // LATCH_TABLE entry packs the code in its low 16 bits and the code's bit length above
        // them.
        if (currentMode == 4 || currentMode == 2) {
            int latch = ModeEncoder.LATCH_TABLE[currentMode][0];
            command = new ValueCommand(command, latch & '\uffff', latch >> 16);
            totalBits += latch >> 16;
            currentMode = 0;
        }

        // The cost is 18 when a header starts (10 header bits plus 8 data bits), 9 when the run
        // grows from 62 to 63 (the header goes from 20 to 21 bits), and 8 otherwise.
        int addedBits = this.bytes == 0 || this.bytes == 31 ? 18 : (this.bytes == 62 ? 9 : 8);
        PathState next = new PathState(command, currentMode, this.bytes + 1, totalBits + addedBits);
        // A run reaching 2078 bytes is closed at once, ending just after index, so the next extend
        // starts a new run.
        return next.bytes == 2078 ? next.finish(index + 1) : next;
    }

    public final PathState finish(int index) {
        if (this.bytes == 0) {
            return this;
        } else {
            // index is the position just past the run, so index 10 with 3 pending bytes gives a
            // block covering bytes 7 to 9.
            CoroutineBuilders command = new LiteralBlock(this.parent, index - this.bytes, this.bytes);
            return new PathState(command, this.mode, 0, this.bits);
        }
    }

    public final boolean canReach(PathState other) {
        // Adds the latch cost to other's mode and the header cost needed to match other's run
        // length. If this run is longer and other has a run, a fresh 10-bit header is counted. The
        // result is true when that total is no more than other's bits.
        int totalBits = this.bits + (ModeEncoder.LATCH_TABLE[this.mode][other.mode] >> 16);
        if (this.bytes < other.bytes) {
            totalBits += other.extraBits - this.extraBits;
        } else if (this.bytes > other.bytes && other.bytes > 0) {
            totalBits += 10;
        }

        return totalBits <= other.bits;
    }

    public final PathState withSymbol(int newMode, int value) {
        CoroutineBuilders command = this.parent;
        int currentMode = this.mode;
        int totalBits = this.bits;
        if (newMode != currentMode) {
            int latch = ModeEncoder.LATCH_TABLE[currentMode][newMode];
            command = new ValueCommand(command, latch & '\uffff', latch >> 16);
            totalBits += latch >> 16;
        }

        // Mode 2 symbols are 4 bits wide; every other mode uses 5.
        int valueBits = newMode == 2 ? 4 : 5;
        command = new ValueCommand(command, value, valueBits);
        return new PathState(command, newMode, 0, totalBits + valueBits);
    }

    /**
     * Writes a shift code from SHIFT_TABLE in the current mode's symbol width, then a 5-bit value,
     * and keeps the current mode.
     */
    public final PathState withDistance(int targetMode, int value) {
        int shiftBits = this.mode == 2 ? 4 : 5;
        int shiftCode = ModeEncoder.SHIFT_TABLE[this.mode][targetMode];
        CoroutineBuilders command = new ValueCommand(this.parent, shiftCode, shiftBits);
        command = new ValueCommand(command, value, 5);
        return new PathState(command, this.mode, 0, this.bits + shiftBits + 5);
    }

    @Override
    public final String toString() {
        return String.format("%s bits=%d bytes=%d", ModeEncoder.MODE_NAMES[this.mode], this.bits, this.bytes);
    }

    static {
        // The search starts in mode 0 with an empty chain, no pending run and zero bits.
        INITIAL = new PathState(CoroutineBuilders.EMPTY, 0, 0, 0);
    }
}
