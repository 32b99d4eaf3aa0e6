package codec.bitstream;

/**
 * Current state of the encoding algorithm.
 *
 * The output is a stream of bits; {@code bitCost} counts the bits used so far.
 * The chain of operations that produces the output is held in {@code op}.
 *
 * This is an immutable class.
 */
public final class EncodingState {

  public static final EncodingState INITIAL = new EncodingState(EncodingOp.EMPTY, 0, 0, 0);

  public final int mode;
  public final int byteCount;   // run length of literals
  public final int bitCost;     // total cost of encoding so far

  public final int extraBits;   // header bits needed by the current literal run
  public final EncodingOp op;

  public EncodingState(EncodingOp op, int mode, int byteCount, int bitCost) {
    this.op = op;
    this.mode = mode;
    this.byteCount = byteCount;
    this.bitCost = bitCost;
    // Header bits of a literal run this long, as ByteRunOp writes them: 10 up to 31 bytes, 20 up
    // to 62, and 21 beyond that.
    this.extraBits = byteCount > 62 ? 21 : byteCount > 31 ? 20 : byteCount > 0 ? 10 : 0;
  }

  public final EncodingState addSymbol(int index) {
    EncodingOp op2 = op;
    int mode2 = mode;
    int bitCost2 = bitCost;
    if (mode2 == 4 || mode2 == 2) {
      // A transition entry packs its bit count in the high 16 bits and its code in the low 16.
      int transitionCode = CostTables.TRANSITION_COSTS[mode2][0],
          bitsToAdd = transitionCode >> 16;
      op2 = new BitsOp(op2, (transitionCode & 0xFFFF), bitsToAdd);
      bitCost2 += bitsToAdd;
      mode2 = 0;
    }
    int addedCost;
    // Each literal costs 8 bits plus header growth: byte 1 adds 10 (18), byte 32 adds 10 (18), and
    // byte 63 adds 1 (9).
    if (byteCount == 0 || byteCount == 31) {
      addedCost = 9 + 9;
    } else if (byteCount == 62) {
      addedCost = 9;
    } else {
      addedCost = 8;
    }
    EncodingState newState = new EncodingState(op2, mode2, byteCount + 1, bitCost2 + addedCost);

    // Run at its maximum length: commit the literal run to the stream and start a new one.
    if (newState.byteCount == 2078) {
      // index is the byte just added, so index + 1 is the exclusive end of the run.
      newState = newState.addRun(index + 1);
    }
    return newState;
  }

  public final EncodingState addRun(int finalRunIndex) {
    // Nothing to commit if the run of literals is empty.
    if (byteCount == 0) return this;
    EncodingOp newOp = new ByteRunOp(op, finalRunIndex - byteCount, byteCount);
    // Cost is unchanged because the header and bytes were charged as each literal was added.
    EncodingState ret = new EncodingState(newOp, mode, 0, bitCost);
    return ret;
  }

  public final boolean isCheaperThan(EncodingState w) {
    int transitionCost = CostTables.TRANSITION_COSTS[mode][w.mode],
        newBits = bitCost + (transitionCost >> 16);
    // Account for the header bits of the literal runs.
    if (byteCount < w.byteCount) {
      newBits += (w.extraBits - extraBits);
    } else
    if (byteCount > w.byteCount && w.byteCount > 0) {
      newBits += 10;
    }
    // A tie counts as cheaper.
    return newBits <= w.bitCost;
  }

  public final EncodingState switchMode(int mode2, int moveBits) {
    int bitCost2 = bitCost;
    EncodingOp op2 = op;
    if (mode2 != mode) {
      int transitionCode = CostTables.TRANSITION_COSTS[mode][mode2],
          bitsToAdd = transitionCode >> 16;
      op2 = new BitsOp(op2, (transitionCode & 0xFFFF), bitsToAdd);
      bitCost2 += bitsToAdd;
    }
    int bitsToAdd2 = (mode2 == 2) ? 4 : 5;
    op2 = new BitsOp(op2, moveBits, bitsToAdd2);
    // byteCount resets to 0, so pending literals reach the op chain only if addRun ran first.
    return new EncodingState(op2, mode2, 0, bitCost2 + bitsToAdd2);
  }

  public final EncodingState addDistanceCode(int offsetModifier, int lengthModifier) {
    EncodingOp op2 = op;
    int bitsToAdd = (mode == 2) ? 4 : 5;
    op2 = new BitsOp(op2, CostTables.SYMBOL_CODES[mode][offsetModifier], bitsToAdd);
    op2 = new BitsOp(op2, lengthModifier, 5);
    return new EncodingState(op2, mode, 0, bitCost + bitsToAdd + 5);
  }

  @Override public final String toString() {
    return String.format("%s bits=%d bytes=%d", CostTables.MODE_NAMES[mode], bitCost, byteCount);
  }

}
