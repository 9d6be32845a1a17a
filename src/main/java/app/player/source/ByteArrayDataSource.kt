/*
 * Serves an in-memory byte array to MediaPlayer as a MediaDataSource. Every method is synchronized
 * on the instance, and reads that run past the end of the array are cut short at its last byte.
 */
package app.player.source

import android.media.MediaDataSource

class ByteArrayDataSource(val data: ByteArray) : MediaDataSource() {
    @Synchronized override fun close() {
    }

    @Synchronized override fun getSize(): Long {
        return data.size.toLong()
    }

    @Synchronized
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (position >= data.size) {
            // -1 indicates EOF
            return -1
        }

        // To exclude the part that is out of bounds
        var newSize: Int = size
        val newEnd = position + newSize
        if (newEnd > data.size) {
            // For example, with 10 bytes, position 8 and size 5, newEnd is 13, so newSize drops to
            // 2 and only bytes 8 and 9 are copied.
            newSize -= (newEnd - data.size).toInt()
        }

        System.arraycopy(data, position.toInt(), buffer, offset, newSize)
        return newSize
    }
}
