/*
 * Writes a channel id into an APK's zip comment in place. checkInstallApk opens the file
 * read-write and findEocd scans backwards for the end record. readShort then decodes the stored
 * comment length. The comment is replaced, and the file cut to fit, only when it differs from the
 * channel bytes.
 */
package com.generic.sa.utils

import com.generic.sa.App
import java.io.File
import java.io.RandomAccessFile

/**
 * The channel id travels in the zip comment of a downloaded game APK, so the game can tell which
 * channel installed it.
 */
object ZipCommentUtils {
    private const val EOCD_SIGNATURE = 0x06054b50
    private const val EOCD_SIZE = 22

    /** Writes App.channelId as the APK's zip comment unless it is there already. */
    fun checkInstallApk(apk: File) {
        val channel = App.channelId.toByteArray()
        RandomAccessFile(apk, "rw").use { f ->
            val eocd = findEocd(f) ?: return
            // Offset 20 of the 22-byte end record holds the comment length, and the comment itself
            // starts at offset 22.
            f.seek(eocd + 20)
            val length = readShort(f)
            val comment = ByteArray(length)
            f.readFully(comment)
            if (comment.contentEquals(channel)) return
            f.seek(eocd + 20)
            f.write(byteArrayOf(channel.size.toByte(), (channel.size shr 8).toByte()))
            f.write(channel)
            // Truncating drops any longer old comment; for example, channel "abc" leaves the file
            // at eocd + 25 bytes.
            f.setLength(eocd + EOCD_SIZE + channel.size)
        }
    }

    /** Position of the end-of-central-directory record, searched back from the end; null if none. */
    private fun findEocd(f: RandomAccessFile): Long? {
        val last = f.length() - EOCD_SIZE
        var p = last
        // A zip comment holds at most 0xFFFF bytes, so the record cannot start further back than
        // that from the last possible position.
        while (p >= 0 && p >= last - 0xFFFF) {
            f.seek(p)
            // readInt reads big-endian while zip fields are little-endian, hence the byte reversal
            // before comparing.
            if (Integer.reverseBytes(f.readInt()) == EOCD_SIGNATURE) return p
            p--
        }
        return null
    }

    /**
     * Reads an unsigned little-endian 16-bit value: bytes 03 00 give 3.
     */
    private fun readShort(f: RandomAccessFile) = f.read() or (f.read() shl 8)
}
