/*
 * Wraps one stored target object, tagged by a kind number, behind many callback and helper
 * interfaces; each constructor picks what is stored and the kind, and each method casts the target
 * back to the one type it expects. A call that does not match the target's type fails with a
 * ClassCastException, so callers must only use methods that fit the constructor they used. The
 * longest paths parse container block and integer elements into a reader's track and block state,
 * send pointer changes to a vector of nodes and prune it, route menu and ad-view callbacks, and
 * handle a deferred deep link network response. Ad-view callbacks reach the view through a weak
 * reference and do nothing once it has been collected. The segment index methods return fixed
 * values that do not depend on their arguments.
 */
package androidx.appcompat.widget

import android.content.ClipDescription
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import com.facebook.FacebookSdk
import com.google.android.exoplayer2.ParserException
import com.google.android.gms.tasks.OnSuccessListener
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 * target holds whatever the chosen constructor stored and is never replaced; kind is read only by
 * onSuccess, which tells kind 11 apart from all other kinds.
 */
public open class DelegatingAdapter(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : menus.MenuCallback,
    io.bidmachine.rendering.internal.controller.t_2,
    menus.PresenterCallback,
    OnSuccessListener<Any?>,
    io.bidmachine.util.j_2<io.bidmachine.util.h_2>,
    app.measurement.ResultCallback,
    measurement.EventInterceptor,
    measurement.NetworkCallback,
    loading.ErrorThrower,
    dash.SegmentIndex,
    shading.ShaderFactory,
    listeners.StateListener,
    org.chromium.net.c_2,
    io.bidmachine.rendering.b_2 {

    /**
     * Kind 11 is the one onSuccess sends to this function's invoke.
     */
    constructor(function: games.my.mrgs.age.gate.internal.k_2) : this(function, 11)

    /**
     * Kind 29: onSuccess casts its result to String for this callback, and d reads the controller
     * held in its c field.
     */
    constructor(resultCallback: com.google.android.play.core.integrity.g) : this(resultCallback, 29)

    /**
     * Held weakly so the adapter does not keep the ad view reachable; B, c, l and q look it up on
     * each call and skip the work once it is gone.
     */
    constructor(adView: io.bidmachine.rendering.ad.view.i_2) : this(WeakReference(adView), 16)

    constructor(shader: Shader) : this(shader, 26)

    constructor(loggerImpl: com.facebook.appevents.g) : this(loggerImpl, 6)

    constructor(defaultFactory: () -> Any?) : this(defaultFactory, 21)

    /**
     * Kind 3 stores a view-controller wrapper chosen by API level: on API 30 and above an a0_2
     * whose b field is set to the view, below that a y_2.
     */
    constructor(view: View) : this(
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = androidx.core.view.a0_2(view)
            controller.b = view
            controller
        } else {
            androidx.core.view.y_2(view)
        },
        3
    )

    /**
     * Builds the target from the kind alone: for example kind 15 stores an empty SparseArray, and
     * any kind other than 2, 7, 14 or 15 stores an ObjectVector of pointer nodes with room for 16,
     * which is the vector the pointer-dispatch and cleanup methods cast to.
     */
    constructor(kind: Int) : this(
        when (kind) {
            // Strategy gets argument 10 on API 28 and above and 11 below it.
            2 -> if (Build.VERSION.SDK_INT >= 28) compat.Strategy(10) else compat.Strategy(11)
            7 -> flags.FlagSetBuilder(2)
            14 -> io.bidmachine.iab.mraid.d0_2()
            15 -> SparseArray<Any?>()
            else -> collection.ObjectVector(arrayOfNulls<androidx.compose.ui.input.pointer.h_2>(16))
        },
        kind
    )

    /**
     * Kind 12 stores a platform content info on API 25 and above, or a fallback object tagged 17
     * that holds the same three values.
     */
    constructor(uri: Uri, description: ClipDescription, linkUri: Uri) : this(
        if (Build.VERSION.SDK_INT >= 25) {
            content.PlatformContentInfo(uri, description, linkUri)
        } else {
            io.ktor.client.plugins.api.d_2(17, uri, description, linkUri)
        },
        12
    )

    /**
     * Kind 23 wraps the stream in a UTF-8 reader; releaseBuffer later returns that reader's buffer
     * to the shared pool.
     */
    constructor(stream: InputStream) : this(
        kotlinx.serialization.json.internal.j_2(stream, Charsets.UTF_8),
        23
    )

    /**
     * Core size 0, no practical maximum and a SynchronousQueue mean a new task either takes an
     * idle thread or starts a new one, never waits in a queue; idle threads stop after 60 seconds.
     */
    constructor(threadFactory: threading.WorkerThreadFactory) : this(
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory),
        5
    )

    constructor(channel: io.ktor.utils.io.s_2, job: kotlinx.coroutines.u1_2) : this(channel, 17)

    /**
     * Fires the stored trigger; the input value is not read.
     */
    override fun A(input: io.bidmachine.util.h_2) {
        (target as events.Trigger).fire()
    }

    override fun B() {
        val adView = (target as WeakReference<*>).get() as io.bidmachine.rendering.ad.view.i_2?
        if (adView != null) {
            // Logs the viewability event before telling the view it is shown, so the log comes
            // first.
            io.bidmachine.rendering.internal.u_2.g(
                adView.b,
                "onViewabilityShown",
                false
            )
            adView.b(true)
        }
    }

    /**
     * A deselection does nothing, so an index that was added stays in the builder.
     */
    fun handleSelection(index: Int, selected: Boolean) {
        val flagSet = target as flags.FlagSetBuilder
        if (selected) {
            flagSet.add(index)
        }
    }

    @Throws(ParserException::class)
    fun readBlockData(id: Int, contentSize: Int, input: extractor.Input) {
        val reader = target as matroska.ContainerReader
        val varintReader = reader.varintReader
        val tracks = reader.tracks
        val seekEntryIdBytes = reader.seekEntryIdBytes
        val scratch = reader.scratch
        if (id == 161 || id == 163) {
            if (reader.blockState == 0) {
                // The track number is a varint of at most 8 bytes; its length is kept because
                // every later size works out what is left by subtracting it from contentSize.
                reader.blockTrackNumber = varintReader.readUnsignedVarint(input, false, true, 8).toInt()
                reader.blockTrackNumberLength = varintReader.lastLength
                // Clears the block duration to the same unset value that getDefaultUs returns, so
                // a duration left over from an earlier block is not reused.
                reader.blockDurationUs = -9223372036854775807L
                reader.blockState = 1
                // Resets scratch so the header bytes read next land from offset 0 onward.
                scratch.reset(0)
            }
            val track = tracks.get(reader.blockTrackNumber) as matroska.Track?
            if (track == null) {
                input.skipFully(contentSize - reader.blockTrackNumberLength)
                reader.blockState = 0
                return
            }
            // Throws NullPointerException if the track has no output, before any sample bytes are
            // read.
            Objects.requireNonNull(track.output)
            if (reader.blockState == 1) {
                // The 3 bytes are two timecode bytes followed by the flags byte at index 2.
                reader.readScratch(input, 3)
                // Bits 1-2 of the flags byte select the lacing mode.
                val lacing = ((scratch.data as ByteArray)[2].toInt() and 6) shr 1
                // With no lacing the whole rest of the block is one sample: for contentSize 100
                // and a 1-byte track number its size is 100 - 1 - 3 = 96.
                if (lacing == 0) {
                    reader.blockSampleCount = 1
                    var sizes = reader.blockSampleSizes
                    // The sizes array is reused between blocks and only grows, to the larger of
                    // double its length and the count needed.
                    if (sizes == null) {
                        sizes = IntArray(1)
                    } else if (sizes.size < 1) {
                        sizes = IntArray(Math.max(sizes.size * 2, 1))
                    }
                    reader.blockSampleSizes = sizes
                    sizes[0] = contentSize - reader.blockTrackNumberLength - 3
                } else {
                    reader.readScratch(input, 4)
                    // The fourth byte holds the lace count minus one, so 0 means one sample and
                    // 255 means 256.
                    val sampleCount = ((scratch.data as ByteArray)[3].toInt() and 0xff) + 1
                    reader.blockSampleCount = sampleCount
                    var sizes = reader.blockSampleSizes
                    if (sizes == null) {
                        sizes = IntArray(sampleCount)
                    } else if (sizes.size < sampleCount) {
                        // Growing example: an array of 4 with 10 samples becomes length 10; with 6
                        // samples it becomes length 8.
                        sizes = IntArray(Math.max(sizes.size * 2, sampleCount))
                    }
                    reader.blockSampleSizes = sizes
                    if (lacing != 2) {
                        if (lacing == 1) {
                            // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte.
                            var sampleIndex = 0
                            var totalSize = 0
                            // headerSize counts bytes consumed since the block start; it starts at
                            // 4 for the 3 header bytes plus the count byte.
                            var headerSize = 4
                            var lastIndex: Int
                            while (true) {
                                // Every sample except the last has its size written out; the last
                                // one gets whatever bytes remain.
                                lastIndex = reader.blockSampleCount - 1
                                if (sampleIndex >= lastIndex) {
                                    break
                                }
                                reader.blockSampleSizes[sampleIndex] = 0
                                while (true) {
                                    val next = headerSize + 1
                                    reader.readScratch(input, next)
                                    val value = (scratch.data as ByteArray)[headerSize].toInt() and 0xff
                                    // Bytes are added until one is below 255: the bytes 255, 255,
                                    // 10 give a size of 520 and move headerSize from 4 to 7.
                                    reader.blockSampleSizes[sampleIndex] += value
                                    val size = reader.blockSampleSizes[sampleIndex]
                                    headerSize = next
                                    if (value != 255) {
                                        totalSize += size
                                        sampleIndex++
                                        break
                                    }
                                }
                            }
                            // The last sample takes the rest: with contentSize 1000, a 1-byte
                            // track number, headerSize 7 and 520 bytes before it, it gets 1000 - 1
                            // - 7 - 520 = 472.
                            reader.blockSampleSizes[lastIndex] =
                                contentSize - reader.blockTrackNumberLength - headerSize - totalSize
                        } else {
                            if (lacing != 3) {
                                throw ParserException.a("Unexpected lacing value: $lacing", null)
                            }
                            // EBML lacing: the first size is a varint, the rest are signed differences.
                            var sampleIndex = 0
                            var totalSize = 0
                            var headerSize = 4
                            var lastIndex: Int
                            while (true) {
                                lastIndex = reader.blockSampleCount - 1
                                if (sampleIndex >= lastIndex) {
                                    break
                                }
                                reader.blockSampleSizes[sampleIndex] = 0
                                var position = headerSize + 1
                                reader.readScratch(input, position)
                                // A zero first byte has no set bit to mark the varint length, so
                                // the size cannot be read.
                                if ((scratch.data as ByteArray)[headerSize].toInt() == 0) {
                                    throw ParserException.a("No valid varint length mask found", null)
                                }
                                var lengthBits = 0
                                var end: Int
                                var value: Long
                                // lengthBits counts the leading zero bits of the first byte, and
                                // the varint then takes lengthBits + 1 bytes in all.
                                while (true) {
                                    if (lengthBits >= 8) {
                                        value = 0L
                                        end = position
                                        break
                                    }
                                    val mask = 1 shl (7 - lengthBits)
                                    if (((scratch.data as ByteArray)[headerSize].toInt() and mask) == 0) {
                                        lengthBits++
                                        continue
                                    }
                                    end = position + lengthBits
                                    reader.readScratch(input, end)
                                    // Removes the length marker bit from the first byte, then adds
                                    // each following byte as the next lower 8 bits.
                                    value = ((scratch.data as ByteArray)[headerSize].toInt() and 0xff and mask.inv()).toLong()
                                    while (position < end) {
                                        value = (value shl 8) or ((scratch.data as ByteArray)[position].toInt() and 0xff).toLong()
                                        position++
                                    }
                                    if (sampleIndex > 0) {
                                        // Every size after the first is a signed difference stored
                                        // with a bias of 2^(7n-1) - 1 for an n-byte varint: a
                                        // one-byte value of 63 means 0 and a value of 1 means -62.
                                        value -= (1L shl (lengthBits * 7 + 6)) - 1L
                                    }
                                    break
                                }
                                // Checked before toInt so a value outside Int range is rejected
                                // instead of being truncated.
                                if (value < -2147483648L || value > 2147483647L) {
                                    throw ParserException.a("EBML lacing sample size out of range.", null)
                                }
                                var size = value.toInt()
                                val laceSizes = reader.blockSampleSizes
                                if (sampleIndex != 0) {
                                    // The difference is applied to the previous size: a previous
                                    // size of 500 and a difference of -62 give 438.
                                    size += laceSizes[sampleIndex - 1]
                                }
                                laceSizes[sampleIndex] = size
                                totalSize += size
                                sampleIndex++
                                headerSize = end
                            }
                            reader.blockSampleSizes[lastIndex] =
                                contentSize - reader.blockTrackNumberLength - headerSize - totalSize
                        }
                    } else {
                        // Fixed-size lacing: all samples share the remaining bytes equally.
                        val remaining = contentSize - reader.blockTrackNumberLength - 4
                        val count = reader.blockSampleCount
                        Arrays.fill(sizes, 0, count, remaining / count)
                    }
                }
                val data = scratch.data as ByteArray
                // The timecode is a signed 16-bit value relative to the cluster: the high byte
                // keeps its sign and the low byte is masked, so bytes 0xFF, 0xFE give -2.
                val high = data[0].toInt() shl 8
                val timecode = (data[1].toInt() and 0xff) or high
                val clusterTimecodeUs = reader.clusterTimecodeUs
                reader.blockTimeUs = reader.scaleTimecodeToUs(timecode.toLong()) + clusterTimecodeUs
                // blockFlags becomes 1 for tracks of type 2, or for id 163 blocks whose flags byte
                // has bit 0x80 set; otherwise it is 0.
                reader.blockFlags = if (track.type != 2 &&
                    (id != 163 || ((scratch.data as ByteArray)[2].toInt() and 0x80) != 128)
                ) 0 else 1
                reader.blockState = 2
                // The write loops below continue from blockSampleIndex, so it is reset to the
                // first sample once the header has been handled.
                reader.blockSampleIndex = 0
            }
            if (id == 163) {
                while (true) {
                    val sampleIndex = reader.blockSampleIndex
                    if (sampleIndex >= reader.blockSampleCount) {
                        break
                    }
                    // Each sample's time is blockTimeUs plus its index times the default sample
                    // duration, converted from nanoseconds to microseconds: a duration of
                    // 20,000,000 ns puts sample 2 at 40,000 us after the block time.
                    val written = reader.writeSampleData(input, track, reader.blockSampleSizes[sampleIndex], false)
                    val blockTimeUs = reader.blockTimeUs
                    reader.commitSampleMetadata(
                        track,
                        reader.blockSampleIndex * track.defaultSampleDurationNs / 1000 + blockTimeUs,
                        reader.blockFlags,
                        written,
                        0
                    )
                    reader.blockSampleIndex++
                }
                // Back to state 0 only after all samples have been committed.
                reader.blockState = 0
                return
            }
            // For id 161 samples are written and each size entry is replaced by the byte count
            // writeSampleData returns, with no metadata committed here; blockState stays 2, which
            // the id 165 case relies on.
            while (true) {
                val sampleIndex = reader.blockSampleIndex
                if (sampleIndex >= reader.blockSampleCount) {
                    return
                }
                val sizes = reader.blockSampleSizes
                sizes[sampleIndex] = reader.writeSampleData(input, track, sizes[sampleIndex], true)
                reader.blockSampleIndex++
            }
        }
        when (id) {
            165 -> {
                // Only read while a block is still held in state 2; in any other state the
                // element's bytes are neither read nor skipped here.
                if (reader.blockState == 2) {
                    val track = tracks.get(reader.blockTrackNumber) as matroska.Track
                    val additionalId = reader.blockAdditionalId
                    val additionalData = reader.blockAdditionalData
                    // Only additional id 4 on a V_VP9 track is kept, in blockAdditionalData
                    // resized to the element size; any other additional data is skipped.
                    if (additionalId == 4 && "V_VP9" == track.codecId) {
                        additionalData.reset(contentSize)
                        input.readFully(additionalData.data as ByteArray, 0, contentSize)
                        return
                    }
                    input.skipFully(contentSize)
                }
            }

            16877 -> {
                reader.assertInTrackEntry(id)
                val currentTrack = reader.currentTrack
                val addIdType = currentTrack.blockAddIdType
                // Configuration bytes are kept only for these two blockAddIdType values, which an
                // integer element must have set earlier on the same track; any other type is
                // skipped.
                if (addIdType != 1685485123 && addIdType != 1685480259) {
                    input.skipFully(contentSize)
                    return
                }
                currentTrack.dolbyVisionConfigBytes = ByteArray(contentSize)
                input.readFully(currentTrack.dolbyVisionConfigBytes, 0, contentSize)
            }

            16981 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.sampleStrippedBytes = ByteArray(contentSize)
                input.readFully(reader.currentTrack.sampleStrippedBytes, 0, contentSize)
            }

            18402 -> {
                // The key id is read before the track-entry check, so the bytes are already
                // consumed even if that check fails.
                val keyId = ByteArray(contentSize)
                input.readFully(keyId, 0, contentSize)
                reader.assertInTrackEntry(id)
                reader.currentTrack.cryptoData = extractor.EncryptionData(1, keyId, 0, 0)
            }

            21419 -> {
                // The buffer is 4 bytes, so a longer or negative size is rejected before reading.
                if (contentSize < 0 || contentSize > 4) {
                    throw ParserException.a("Invalid SeekID size: $contentSize", null)
                }
                // The buffer is zeroed and the id is read into its last bytes, so a 2-byte id 0x12
                // 0x34 becomes 00 00 12 34 before being read back as one unsigned int.
                Arrays.fill(seekEntryIdBytes.data as ByteArray, 0.toByte())
                input.readFully(seekEntryIdBytes.data as ByteArray, 4 - contentSize, contentSize)
                seekEntryIdBytes.setPosition(0)
                reader.seekEntryId = seekEntryIdBytes.readUnsignedInt().toInt()
            }

            25506 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.codecPrivate = ByteArray(contentSize)
                input.readFully(reader.currentTrack.codecPrivate, 0, contentSize)
            }

            30322 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.projectionData = ByteArray(contentSize)
                input.readFully(reader.currentTrack.projectionData, 0, contentSize)
            }

            else -> {
                throw ParserException.a(
                    "Unexpected id: $id",
                    null
                )
            }
        }
    }

    /**
     * Offers the changes to every node in order. Because the node call sits on the left of the OR,
     * each node still gets the changes after another has reported handling them, and the result is
     * true if any node returned true. An empty vector returns false.
     */
    fun dispatchPointerChanges(
        changes: LinkedHashMap<*, *>,
        parentCoordinates: androidx.compose.ui.layout.h_2,
        internalPointerEvent: androidx.compose.ui.input.pointer.e_2,
        isInBounds: Boolean
    ): Boolean {
        val nodes = target as collection.ObjectVector
        val size = nodes.size
        if (size > 0) {
            val content = nodes.content
            var index = 0
            var dispatched = false
            do {
                dispatched = (content[index] as androidx.compose.ui.input.pointer.h_2).E(
                    changes,
                    parentCoordinates,
                    internalPointerEvent,
                    isInBounds
                ) || dispatched
            } while (++index < size)
            return dispatched
        }
        return false
    }

    fun pruneDetachedNodes(internalPointerEvent: androidx.compose.ui.input.pointer.e_2) {
        val nodes = target as collection.ObjectVector
        // Walks from the end so that removing a node does not shift any node not yet checked.
        for (index in nodes.size - 1 downTo 0) {
            if ((nodes.content[index] as androidx.compose.ui.input.pointer.h_2).d.l()) {
                nodes.removeAt(index)
            }
        }
    }

    @Throws(ParserException::class)
    fun parseIntegerElement(id: Int, value: Long) {
        val reader = target as matroska.ContainerReader
        when (id) {
            20529 -> if (value != 0L) {
                throw ParserException.a("ContentEncodingOrder $value not supported", null)
            }
            20530 -> if (value != 1L) {
                throw ParserException.a("ContentEncodingScope $value not supported", null)
            }
            131 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.type = value.toInt()
            }
            136 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.flagDefault = value == 1L
            }
            // The block duration is converted from the element value with the same scaling used
            // for timecodes.
            155 -> reader.blockDurationUs = reader.scaleTimecodeToUs(value)
            159 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.channelCount = value.toInt()
            }
            176 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.width = value.toInt()
            }
            179 -> {
                reader.assertInCues(id)
                reader.cueTimesUs.add(reader.scaleTimecodeToUs(value))
            }
            186 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.height = value.toInt()
            }
            215 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.number = value.toInt()
            }
            231 -> reader.clusterTimecodeUs = reader.scaleTimecodeToUs(value)
            238 -> reader.blockAdditionalId = value.toInt()
            241 -> {
                // Only the first cluster position of a cue point is recorded; while the flag is
                // set, later positions are dropped.
                if (!reader.seenClusterPositionForCurrentCuePoint) {
                    reader.assertInCues(id)
                    reader.cueClusterPositions.add(value)
                    reader.seenClusterPositionForCurrentCuePoint = true
                }
            }
            251 -> reader.blockHasReferenceBlock = true
            16871 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.blockAddIdType = value.toInt()
            }
            16980 -> if (value != 3L) {
                throw ParserException.a("ContentCompAlgo $value not supported", null)
            }
            17029 -> if (value < 1L || value > 2L) {
                throw ParserException.a("DocTypeReadVersion $value not supported", null)
            }
            17143 -> if (value != 1L) {
                throw ParserException.a("EBMLReadVersion $value not supported", null)
            }
            18401 -> if (value != 5L) {
                throw ParserException.a("ContentEncAlgo $value not supported", null)
            }
            18408 -> if (value != 1L) {
                throw ParserException.a("AESSettingsCipherMode $value not supported", null)
            }
            // Seek positions are stored relative to the segment content, so value 100 with content
            // starting at 4000 becomes 4100.
            21420 -> reader.seekEntryPosition = value + reader.segmentContentPosition
            21432 -> {
                // Maps 0 to 0, 1 to 2, 3 to 1 and 15 to 3; any other mode leaves the track's
                // stereoMode unchanged.
                val mode = value.toInt()
                reader.assertInTrackEntry(id)
                if (mode == 0) {
                    reader.currentTrack.stereoMode = 0
                } else if (mode == 1) {
                    reader.currentTrack.stereoMode = 2
                } else if (mode == 3) {
                    reader.currentTrack.stereoMode = 1
                } else if (mode == 15) {
                    reader.currentTrack.stereoMode = 3
                }
            }
            21680 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.displayWidth = value.toInt()
            }
            21682 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.displayUnit = value.toInt()
            }
            21690 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.displayHeight = value.toInt()
            }
            21930 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.flagForced = value == 1L
            }
            21998 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.maxBlockAdditionId = value.toInt()
            }
            22186 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.codecDelayNs = value
            }
            22203 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.seekPreRollNs = value
            }
            25188 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.audioBitDepth = value.toInt()
            }
            30114 -> reader.discardPaddingNs = value
            30321 -> {
                reader.assertInTrackEntry(id)
                val projection = value.toInt()
                // Values 0 to 3 are copied as they are; any other value leaves projectionType
                // unchanged.
                if (projection == 0) {
                    reader.currentTrack.projectionType = 0
                } else if (projection == 1) {
                    reader.currentTrack.projectionType = 1
                } else if (projection == 2) {
                    reader.currentTrack.projectionType = 2
                } else if (projection == 3) {
                    reader.currentTrack.projectionType = 3
                }
            }
            2352003 -> {
                reader.assertInTrackEntry(id)
                // Stored as Int; readBlockData uses it to space out the samples of one block.
                reader.currentTrack.defaultSampleDurationNs = value.toInt()
            }
            2807729 -> reader.timecodeScale = value
            21945 -> {
                reader.assertInTrackEntry(id)
                val range = value.toInt()
                // Swaps 1 and 2; any other value leaves colorRange unchanged.
                if (range == 1) {
                    reader.currentTrack.colorRange = 2
                } else if (range == 2) {
                    reader.currentTrack.colorRange = 1
                }
            }
            21946 -> {
                reader.assertInTrackEntry(id)
                // 1, 6 and 7 all map to 3, 16 to 6 and 18 to 7; anything else gives -1, which
                // leaves colorTransfer unchanged.
                val transfer = when (value.toInt()) {
                    1, 6, 7 -> 3
                    16 -> 6
                    18 -> 7
                    else -> -1
                }
                if (transfer != -1) {
                    reader.currentTrack.colorTransfer = transfer
                }
            }
            21947 -> {
                reader.assertInTrackEntry(id)
                // hasColorInfo is set even when the primaries value is not recognized and
                // colorSpace stays as it was.
                reader.currentTrack.hasColorInfo = true
                val colorSpace = video.ColorSpaces.fromIsoPrimaries(value.toInt())
                if (colorSpace != -1) {
                    reader.currentTrack.colorSpace = colorSpace
                }
            }
            21948 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.maxContentLuminance = value.toInt()
            }
            21949 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.maxFrameAverageLuminance = value.toInt()
            }
        }
    }

    fun iterator(splitter: com.google.common.base.m_2, sequence: CharSequence): Iterator<*> {
        // Passes this adapter to the iterator along with the splitter and the sequence.
        return com.google.common.base.k_2(this, splitter, sequence)
    }

    fun logEvent(parameters: Bundle?, eventName: String?) {
        FacebookSdk.a_5
        // Events are forwarded to the logger only while y_2.c() is true; otherwise they are
        // dropped.
        if (com.facebook.y_2.c()) {
            (target as com.facebook.appevents.g).f(parameters, eventName)
        }
    }

    // Returns the reader's buffer to the shared pool while the pool has room for it.
    fun releaseBuffer() {
        val reader = target as kotlinx.serialization.json.internal.j_2
        val pool = kotlinx.serialization.json.internal.e_2.c
        val array = reader.c.array()
        // The size check and the pool update happen under the pool's lock, so releases from
        // several threads see one running total.
        synchronized(pool) {
            val total = pool.b
            if (array.size + total < kotlinx.serialization.json.internal.d_2.a) {
                pool.b = total + array.size / 2
                pool.a.addLast(array)
            }
        }
    }

    /**
     * Re-reads the vector on every pass, because nodes are removed from it during the walk.
     */
    fun cleanUpNodes() {
        var index = 0
        while (true) {
            val nodes = target as collection.ObjectVector
            if (index >= nodes.size) {
                return
            }
            val node = nodes.content[index] as androidx.compose.ui.input.pointer.h_2
            // A node whose c.b is false is removed before its L call, and index is not advanced
            // because the next node has shifted into this slot; every kept node gets K.
            if (!node.c.b) {
                nodes.removeAt(index)
                node.L()
                continue
            }
            index++
            node.K()
        }
    }

    override fun onEvent(appId: String?, params: Bundle?, name: String?) {
        val eventLogger = target as measurement.EventLogger
        // Accepted only with an empty or null appId; any other value throws IllegalStateException.
        if (!TextUtils.isEmpty(appId)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        val service = eventLogger.service as measurement.Service
        // Logs the parameters as an "_err" event from the "auto" origin, stamped with both
        // wall-clock and elapsed time from the service clock.
        eventLogger.logEventAt(
            "auto",
            "_err",
            params,
            true,
            true,
            service.clock.currentTimeMillis(),
            service.clock.elapsedRealtime()
        )
    }

    override fun c(onScreen: Boolean) {
        val adView = (target as WeakReference<*>).get() as io.bidmachine.rendering.ad.view.i_2?
        if (adView != null) {
            // Being on screen calls b(false); leaving the screen logs first and then calls i.
            if (onScreen) {
                adView.b(false)
            } else {
                io.bidmachine.rendering.internal.u_2.g(
                    adView.b,
                    "onViewOutOfScreen",
                    false
                )
                adView.i()
            }
        }
    }

    override fun d(error: io.bidmachine.util.e_2) {
        // Clears the controller's o flag before notifying f with the controller.
        val controller = (target as com.google.android.play.core.integrity.g).c as io.bidmachine.iab.mraid.h_2
        controller.o.set(false)
        controller.f.o(controller)
    }

    /**
     * Every time given is resolved to the duration; with getTimeUs, getStartTimeUs and
     * getSyncPositionUs all returning 0 and getSource returning the same object for any index,
     * each index points to one segment starting at 0.
     */
    override fun resolveSeekTimeUs(index: Long, durationUs: Long): Long {
        return durationUs
    }

    override fun getSyncPositionUs(timeUs: Long, durationUs: Long): Long {
        return 0L
    }

    override fun onMenuClosed(menu: menus.MenuModel, allMenusAreClosing: Boolean) {
        // Closing a submenu is handled through its root menu, since panel states are matched to
        // root menus.
        val delegate = target as androidx.appcompat.app.a_2
        val rootMenu = menu.rootMenu()
        var index = 0
        val isSubMenu = rootMenu !== menu
        val closedMenu = if (isSubMenu) rootMenu else menu
        val panelStates = delegate.L
        // A null panel list gives a count of 0, so the loop does not run and nothing happens.
        val count = panelStates?.size ?: 0
        var state: panel.PanelState? = null
        while (index < count) {
            val candidate = panelStates[index]
            if (candidate != null && candidate.menu === closedMenu) {
                state = candidate
                break
            }
            index++
        }
        if (state != null) {
            if (isSubMenu) {
                // For a submenu, G is called with the panel's feature id before the panel is
                // closed with true.
                delegate.G(state.featureId, state, rootMenu)
                delegate.I(state, true)
                return
            }
            // For a root menu the panel closes with the caller's allMenusAreClosing flag.
            delegate.I(state, allMenusAreClosing)
        }
    }

    override fun getTimeUs(index: Long): Long {
        return 0L
    }

    /**
     * Returns the same unset value that readBlockData puts in blockDurationUs.
     */
    override fun getDefaultUs(durationUs: Long, nowUs: Long): Long {
        return -9223372036854775807L
    }

    override fun onMenuUpdated(menu: menus.MenuModel) {
        val toolbar = target as Toolbar
        val presenter = toolbar.a.t
        // Menu providers are told of the update only when there is no presenter or its k() is
        // false; the O callback is told in either case.
        if (presenter == null || !presenter.k()) {
            for (provider in toolbar.G.b as CopyOnWriteArrayList<MenuProvider>) {
                provider.c(menu)
            }
        }
        val callback = toolbar.O
        if (callback != null) {
            callback.onMenuUpdated(menu)
        }
    }

    @Throws(FileNotFoundException::class)
    override fun j(): FileChannel {
        // Each call opens a new stream on the file; closing the returned channel is up to the
        // caller.
        return FileInputStream(target as File).channel
    }

    override fun getAdjustedUs(durationUs: Long, nowUs: Long): Long {
        return 0L
    }

    override fun l(actionEvent: actions.ActionEvent, error: io.bidmachine.util.e_2) {
        val adView = (target as WeakReference<*>).get() as io.bidmachine.rendering.ad.view.i_2?
        if (adView != null) {
            adView.a(actionEvent, error)
        }
    }

    override fun onSubMenuOpened(menu: menus.MenuModel): Boolean {
        val delegate = target as androidx.appcompat.app.a_2
        // Only the root menu, and only while delegate.F is set, is reported to the window
        // callback, and not while delegate.Q is set; the result is true in every case.
        if (menu === menu.rootMenu() && delegate.F) {
            val callback = delegate.l.callback
            if (callback != null && !delegate.Q) {
                callback.onMenuOpened(108, menu)
            }
        }
        return true
    }

    override fun maybeThrowError() {
        val source = target as dash.ManifestSource
        // A loader error is thrown first; a stored manifest error is thrown only if the loader did
        // not throw.
        source.loader.maybeThrowError()
        val error = source.manifestError
        if (error != null) {
            throw error
        }
    }

    override fun getRate(durationUs: Long): Long {
        return 1L
    }

    override fun o(
        adPhaseController: io.bidmachine.rendering.internal.controller.e_2,
        error: io.bidmachine.util.e_2
    ) {
    }

    /**
     * Kind 11 passes the result to the stored function; every other kind expects the integrity
     * callback as target and a String result, and anything else throws ClassCastException.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            11 -> {
                (target as games.my.mrgs.age.gate.internal.k_2).invoke(result)
                return
            }
            else -> {
                val value = result as String
                (target as com.google.android.play.core.integrity.g).onSuccess(value)
                return
            }
        }
    }

    override fun p(
        adPhaseController: io.bidmachine.rendering.internal.controller.s_2,
        error: io.bidmachine.util.e_2
    ) {
        // The failure is logged with the phase controller and the error before s is called on it.
        io.bidmachine.rendering.internal.u_2.g(
            (target as ads.AdController).logger,
            "onAdPhaseFailToLoad (%s) - %s",
            true,
            adPhaseController,
            error
        )
        adPhaseController.s()
    }

    override fun q(actionEvent: actions.ActionEvent) {
        val adView = (target as WeakReference<*>).get() as io.bidmachine.rendering.ad.view.i_2?
        if (adView != null) {
            io.bidmachine.rendering.internal.u_2.g(
                adView.b,
                "onViewabilityEvent (%s)",
                false,
                actionEvent
            )
            // While the view's e flag is false, deferrable events are queued in l with no error
            // for later; other events are sent right away.
            if (!(adView.f.e as AtomicBoolean).get() && actionEvent.deferrable) {
                adView.l.add(Pair(actionEvent, null))
                return
            }
            adView.a(actionEvent, null)
        }
    }

    override fun getStartTimeUs(): Long {
        return 0L
    }

    override fun getSource(index: Long): manifest.SegmentUri {
        return target as manifest.SegmentUri
    }

    override fun getShader(flag: Boolean): Shader {
        // Returns the stored shader whatever the flag is.
        return target as Shader
    }

    /**
     * Handles the deferred deep link response. Statuses other than 200, 204 and 304 are logged as
     * failures, as is any error with an accepted status. Otherwise the link is marked as checked
     * before the body is looked at, so an empty or broken body still counts as checked. A
     * non-empty deep link is validated, then logged as a "_cmp" event and stored.
     */
    override fun onResponse(status: Int, error: Throwable?, body: ByteArray?) {
        val service = (target as measurement.ServiceTask).service as measurement.Service
        if (status != 200 && status != 204 && status != 304) {
            val logger = service.logger
            measurement.Service.ensureLoggable(logger)
            logger.warning.logValues(status, error, "Network Request for Deferred Deep Link failed. response, exception")
            return
        }
        if (error == null) {
            val preferences = service.preferences
            val config = service.config
            val logger = service.logger
            val utils = service.utils
            measurement.Service.ensureInitialized(preferences)
            preferences.deferredLinkChecked.set(true)
            if (body != null && body.size != 0) {
                // Decoded with the platform default charset.
                val text = String(body, Charset.defaultCharset())
                try {
                    val json = JSONObject(text)
                    val deepLink = json.optString("deeplink", "")
                    if (TextUtils.isEmpty(deepLink)) {
                        measurement.Service.ensureLoggable(logger)
                        logger.debug.log("Deferred Deep Link is empty.")
                        return
                    }
                    val gclid = json.optString("gclid", "")
                    val gbraid = json.optString("gbraid", "")
                    val gadSource = json.optString("gad_source", "")
                    // A missing timestamp is stored as 0.0.
                    val timestamp = json.optDouble("timestamp", 0.0)
                    val bundle = Bundle()
                    measurement.Service.ensureInitialized(utils)
                    if (!utils.isValidDeepLink(deepLink)) {
                        measurement.Service.ensureLoggable(logger)
                        logger.warning.logThreeValues(
                            "Deferred Deep Link validation failed. gclid, gbraid, deep link",
                            gclid,
                            gbraid,
                            deepLink
                        )
                        com.google.android.gms.internal.measurement.x3_2.a()
                        // For an invalid link the event is sent only when the flag is on and the
                        // app id is valid, and its bundle has no gclid, gbraid or gad_source, only
                        // the link parameters and "_cis".
                        if (config.isEnabled(null, measurement.Flags.DEEP_LINK_PARAMS) &&
                            measurement.MeasurementUtils.isValid(service.idProvider().appId())
                        ) {
                            utils.putDeepLinkParams(bundle, Uri.parse(deepLink), false)
                            bundle.putString("_cis", "ddp")
                            val eventLogger = service.eventLogger
                            measurement.Service.ensureStarted(eventLogger)
                            eventLogger.logEvent("auto", bundle, "_cmp")
                        }
                        return
                    }
                    // gbraid and gad_source are added only when present, while gclid is always
                    // added, as an empty string if missing.
                    if (!TextUtils.isEmpty(gbraid)) {
                        bundle.putString("gbraid", gbraid)
                    }
                    if (!TextUtils.isEmpty(gadSource)) {
                        bundle.putString("gad_source", gadSource)
                    }
                    bundle.putString("gclid", gclid)
                    bundle.putString("_cis", "ddp")
                    com.google.android.gms.internal.measurement.x3_2.a()
                    if (config.isEnabled(null, measurement.Flags.DEEP_LINK_PARAMS) &&
                        measurement.MeasurementUtils.isValid(service.idProvider().appId())
                    ) {
                        utils.putDeepLinkParams(bundle, Uri.parse(deepLink), true)
                    }
                    val eventLogger = service.eventLogger
                    measurement.Service.ensureStarted(eventLogger)
                    eventLogger.logEvent("auto", bundle, "_cmp")
                    // The link is stored only on the valid path, after its event has been logged.
                    utils.storeDeepLink(deepLink, timestamp)
                    return
                } catch (exception: JSONException) {
                    val errorLogger = service.logger
                    measurement.Service.ensureLoggable(errorLogger)
                    errorLogger.error.logValue(exception, "Failed to parse the Deferred Deep Link response. exception")
                    return
                }
            }
            measurement.Service.ensureLoggable(logger)
            logger.debug.log("Deferred Deep Link response empty.")
            return
        }
        val logger = service.logger
        measurement.Service.ensureLoggable(logger)
        logger.warning.logValues(status, error, "Network Request for Deferred Deep Link failed. response, exception")
    }

    override fun onMenuItemSelected(menu: menus.MenuModel, item: MenuItem): Boolean {
        // Returns false for every item.
        return false
    }

    /**
     * Casts the phase controller to s_2 before calling t; any other controller type throws
     * ClassCastException.
     */
    override fun w(adPhaseController: io.bidmachine.rendering.internal.controller.e_2) {
        (adPhaseController as io.bidmachine.rendering.internal.controller.s_2).t()
    }

    override fun x(adPhaseController: io.bidmachine.rendering.internal.controller.s_2) {
        val controller = target as ads.AdController
        val logger = controller.logger
        io.bidmachine.rendering.internal.u_2.g(
            logger,
            "onAdPhaseLoaded (%s)",
            false,
            adPhaseController
        )
        // The controller is set up with e and given its TaskCallback before the placeholder task
        // is posted, so both are in place before that task runs on the main thread.
        adPhaseController.e(controller, controller)
        adPhaseController.w = tasks.TaskCallback(controller, 7)
        io.bidmachine.rendering.internal.u_2.g(
            logger,
            "notifyPlaceholderLoaded",
            false
        )
        threads.MainThread.post(
            ads.ControllerTask(
                controller,
                1
            )
        )
    }

    override fun isExplicit(): Boolean {
        return true
    }

    override fun getScale(durationUs: Long, nowUs: Long): Long {
        return 1L
    }
}
