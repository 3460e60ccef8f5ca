// Stand-in for the microphone's output: writes and reads the MPEG-4 audio files (AAC-LC, mono,
// 44.1 kHz) that the recorder stand-in makes. Part of the device stand-ins in stubs/android/.
package stubs.android

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Unlike a real microphone recording, which holds whatever sound was captured, the file built here
 * always contains only silence, with its length rounded up to whole frames. The duration is read
 * back from the movie header, which is found by searching the raw bytes for its type name rather
 * than by walking the file's boxes.
 */
object SilentAudio {
    private const val RATE = 44100
    private const val FRAME_SAMPLES = 1024

    /** One raw AAC-LC frame of silence: 1024 samples of one channel. */
    private val SILENT_FRAME = byteArrayOf(0x01, 0x18, 0x20, 0x07)

    /** An .m4a file of silence, MS long (rounded up to whole frames). */
    fun mp4(ms: Long): ByteArray {
        val frames = ((ms * RATE / 1000 + FRAME_SAMPLES - 1) / FRAME_SAMPLES).toInt().coerceAtLeast(1)
        val samples = frames.toLong() * FRAME_SAMPLES
        val ftyp = box("ftyp", ascii("M4A "), int(0), ascii("M4A "), ascii("isom"), ascii("mp42"))
        fun moov(dataOffset: Int) = box("moov",
            box("mvhd", int(0), int(0), int(0), int(1000), int((samples * 1000 / RATE).toInt()), int(0x00010000), short(0x0100),
                ByteArray(10), matrix(), ByteArray(24), int(2)),
            box("trak",
                box("tkhd", int(7), int(0), int(0), int(1), int(0), int((samples * 1000 / RATE).toInt()), ByteArray(8),
                    short(0), short(0), short(0x0100), short(0), matrix(), int(0), int(0)),
                box("mdia",
                    box("mdhd", int(0), int(0), int(0), int(RATE), int(samples.toInt()), short(0x55c4), short(0)),
                    box("hdlr", int(0), int(0), ascii("soun"), ByteArray(12), ascii("SoundHandler\u0000")),
                    box("minf",
                        box("smhd", int(0), short(0), short(0)),
                        box("dinf", box("dref", int(0), int(1), box("url ", int(1)))),
                        box("stbl",
                            box("stsd", int(0), int(1), box("mp4a", ByteArray(6), short(1), ByteArray(8), short(1), short(16),
                                short(0), short(0), int(RATE shl 16), esds())),
                            box("stts", int(0), int(1), int(frames), int(FRAME_SAMPLES)),
                            box("stsc", int(0), int(1), int(1), int(frames), int(1)),
                            box("stsz", int(0), int(SILENT_FRAME.size), int(frames)),
                            box("stco", int(0), int(1), int(dataOffset)))))))
        val offset = ftyp.size + moov(0).size + 8
        val data = ByteArrayOutputStream().apply { repeat(frames) { write(SILENT_FRAME) } }.toByteArray()
        return ftyp + moov(offset) + box("mdat", data)
    }

    /** The duration in ms that an MPEG-4 file's movie header gives, or -1 when it has none. */
    fun durationMs(bytes: ByteArray): Int {
        val at = String(bytes, Charsets.ISO_8859_1).indexOf("mvhd")
        if (at < 0) return -1
        val version = bytes[at + 4].toInt()
        val scaleAt = at + 4 + if (version == 1) 20 else 12
        val timescale = readLong(bytes, scaleAt, 4)
        val duration = readLong(bytes, scaleAt + 4, if (version == 1) 8 else 4)
        return if (timescale > 0) (duration * 1000 / timescale).toInt() else -1
    }

    private fun readLong(bytes: ByteArray, at: Int, length: Int): Long =
        (0 until length).fold(0L) { value, i -> (value shl 8) or (bytes[at + i].toLong() and 0xff) }

    // The elementary stream descriptor: AAC-LC (object type 2), 44.1 kHz (index 4), one channel.
    private fun esds() = box("esds", int(0),
        byteArrayOf(3, 25, 0, 1, 0),
        byteArrayOf(4, 17, 0x40, 0x15, 0, 0x03, 0), int(64000), int(64000),
        byteArrayOf(5, 2, 0x12, 0x08),
        byteArrayOf(6, 1, 2))

    private fun matrix() = int(0x00010000) + int(0) + int(0) + int(0) + int(0x00010000) + int(0) + int(0) + int(0) + int(0x40000000)

    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { all, part -> all + part }
        return int(body.size + 8) + ascii(type) + body
    }

    private fun ascii(text: String) = text.toByteArray(Charsets.ISO_8859_1)
    private fun int(value: Int) = ByteArrayOutputStream().also { DataOutputStream(it).writeInt(value) }.toByteArray()
    private fun short(value: Int) = ByteArrayOutputStream().also { DataOutputStream(it).writeShort(value) }.toByteArray()
}
