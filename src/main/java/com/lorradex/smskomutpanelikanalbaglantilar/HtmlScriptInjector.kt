/*
 * Inserts a script tag into an HTML byte stream without decoding the page. Up to 64 KiB is
 * buffered and searched for the first head tag. The result replays the prefix up to the insertion
 * point, then the UTF-8 script, then the rest of the prefix, then the unread input.
 */
package com.lorradex.smskomutpanelikanalbaglantilar

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.SequenceInputStream
import java.util.Collections

internal object HtmlScriptInjector {
    private const val PREFIX_BYTES = 65_536
    /**
     * Matches "<head>" or "<head" followed by whitespace and attributes, but not "<header>"; the
     * match is case-sensitive.
     */
    private val head = Regex("<head(?:\\s[^>]*)?>")

    @Throws(IOException::class)
    fun inject(input: InputStream, scriptTag: String): InputStream {
        val prefix = ByteArray(PREFIX_BYTES)
        var offset = 0
        while (offset < PREFIX_BYTES) {
            val read = input.read(prefix, offset, PREFIX_BYTES - offset)
            if (read < 0) break
            // After a zero-length read, a single-byte read either ends the buffering or advances
            // one byte, so the loop cannot spin.
            if (read == 0) {
                val value = input.read()
                if (value < 0) break
                prefix[offset++] = value.toByte()
            } else {
                offset += read
            }
        }
        // One char per byte, so the match position is also a byte position
        val insertion = head.find(String(prefix, 0, offset, Charsets.ISO_8859_1))?.range?.last?.plus(1)
            ?: if (
                offset >= 3 &&
                prefix[0] == 0xEF.toByte() &&
                prefix[1] == 0xBB.toByte() &&
                prefix[2] == 0xBF.toByte()
            ) {
                // Keep the UTF-8 byte order mark ahead of the script
                3
            } else {
                // With neither a head tag nor a BOM, the script is placed at the very start.
                0
            }
        val streams = listOf(
            ByteArrayInputStream(prefix, 0, insertion),
            ByteArrayInputStream(scriptTag.toByteArray(Charsets.UTF_8)),
            ByteArrayInputStream(prefix, insertion, offset - insertion),
            input
        )
        return SequenceInputStream(Collections.enumeration(streams))
    }
}
