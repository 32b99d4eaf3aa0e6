/*
 * Extension functions that move bytes between chunked packet input, chunk buffers and java.nio
 * ByteBuffers, and decode a reader's bytes to text. Readers walk the chain of head chunks, copy
 * out what each holds, and release or complete each head once used, so the input's head position
 * matches what was consumed. Writers check room at the write position, copy, then commit the
 * written count. A shortfall of data or space is reported by an exception.
 */
package app.bytes

import io.ktor.utils.io.core.InsufficientSpaceException

import java.io.EOFException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

import app.charsets.CharsetDecoding
import app.chunks.BufferChunks
import app.chunks.ChunkBuffer
import app.memory.ByteBufferWriter
import app.memory.ByteCopy

/**
 * Copies every remaining byte into one new array; e.g. 10 bytes held in chunks of 6 and 4 are read
 * as 6 at offset 0, then 4 at offset 6, length reaches 0 and the second head is completed.
 */
public fun Input.readBytes(): ByteArray {
    val size = remaining
    if (size > Int.MAX_VALUE) {
        throw IllegalArgumentException("Unable to convert to a ByteArray: packet is too big")
    }

    var length = size.toInt()
    if (length == 0) {
        return BufferChunks.EmptyBytes
    }

    val bytes = ByteArray(length)
    val first = BufferChunks.prepareFirstHead(this, 1)
    if (first != null) {
        var chunk: ChunkBuffer = first
        var offset = 0
        // the current head is completed only while it has not been handed over to the next one
        var complete = true
        try {
            while (true) {
                val count = minOf(length, chunk.writePosition - chunk.readPosition)
                chunk.readBytesChunk(bytes, offset, count)
                length -= count
                offset += count
                if (length <= 0) break
                complete = false
                chunk = BufferChunks.prepareNextHead(this, chunk) ?: break
                complete = true
            }
        } finally {
            // If readBytesChunk throws, complete is still true, so the head being read is still
            // completed here.
            if (complete) {
                BufferChunks.completeHead(this, chunk)
            }
        }
    }
    if (length > 0) {
        throw EOFException("Premature end of stream: expected $length bytes")
    }
    return bytes
}

/**
 * When dst needs fewer bytes than a head holds, only headPosition moves and the head is kept;
 * otherwise the head is drained and released. E.g. 8 wanted from heads of 5 and 10: 5 read and
 * released, then 3 read.
 */
public fun Input.readFully(dst: ByteBuffer) {
    while (dst.hasRemaining()) {
        val chunk = currentHead() ?: break
        val wanted = dst.remaining()
        val available = chunk.writePosition - chunk.readPosition
        if (wanted < available) {
            BufferReads.readTo(chunk, dst, wanted)
            headPosition = chunk.readPosition
            break
        }
        BufferReads.readTo(chunk, dst, available)
        releaseHead(chunk)
    }
    if (dst.hasRemaining()) {
        throw EOFException("Not enough data in packet to fill buffer: ${dst.remaining()} more bytes required")
    }
}

/**
 * Writable array-backed memory is copied directly; other memory goes through a duplicate, so the
 * shared buffer's position is left unchanged.
 */
public fun ChunkBuffer.readBytesChunk(destination: ByteArray, offset: Int, length: Int) {
    val rPosition = readPosition
    if (writePosition - rPosition < length) {
        throw EOFException("Not enough bytes to read a byte array of size $length.")
    }
    val buffer = memory
    if (buffer.hasArray() && !buffer.isReadOnly) {
        System.arraycopy(buffer.array(), buffer.arrayOffset() + rPosition, destination, offset, length)
    } else {
        ((buffer.duplicate() as Buffer).position(rPosition) as ByteBuffer).get(destination, offset, length)
    }
    discard(length)
}

public fun PacketBuffer.writeBuffer(source: ByteBuffer) {
    val remaining = source.remaining()
    val memory = memory
    val writePosition = writePosition
    val rem = limit - writePosition

    if (rem < remaining) {
        throw InsufficientSpaceException("buffer content", remaining, rem)
    }

    // The wrapper works on its own position, so source's position is moved to limit by hand to
    // show it was consumed.
    if (source.hasArray() && !source.isReadOnly) {
        val length = source.remaining()
        val buffer = ByteBuffer.wrap(source.array(), source.position() + source.arrayOffset(), length)
            .slice().order(ByteOrder.BIG_ENDIAN)
        ByteCopy.copy(buffer, memory, 0, length, writePosition)
        (source as Buffer).position(source.limit())
    } else {
        ByteBufferWriter.slice(memory, writePosition, source.remaining()).put(source)
    }

    commitWrite(remaining)
}

public fun ChunkReader.readText(charset: Charset): String {
    val decoder = charset.newDecoder()

    return CharsetDecoding.decode(decoder, this, Int.MAX_VALUE)
}

/**
 * Moves up to atMost readable bytes and returns the count, pushing limit to capacity if needed:
 * capacity 100, limit 90, writePosition 85, size 8 gives available 15 and 85 + 8 - 90 = 3 > 0, so
 * limit becomes 100.
 */
public fun PacketBuffer.appendChunk(chunk: PacketBuffer, atMost: Int): Int {
    val size = minOf(chunk.writePosition - chunk.readPosition, atMost)
    val oldLimit = limit
    val writePosition = writePosition
    val rem = oldLimit - writePosition

    // this is here to throw an exception if the dst buffer doesn't have enough space at the end
    if (rem <= size) {
        val capacity = capacity
        val available = capacity - oldLimit + rem

        if (available < size) throw IllegalArgumentException("Can't append buffer: not enough free space at the end")
        if (writePosition + size - oldLimit > 0) limit = capacity
    }

    ByteCopy.copy(chunk.memory, memory, chunk.readPosition, size, writePosition)
    chunk.discard(size)
    commitWrite(size)

    return size
}
