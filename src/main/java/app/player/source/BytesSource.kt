/*
 * Wraps a byte array as a PlayerSource that MediaPlayer reads through a ByteArrayDataSource.
 * Playback through the sound pool is rejected, because error() throws an IllegalStateException.
 */
package app.player.source

import android.media.MediaPlayer
import app.player.SoundPoolPlayer

class BytesSource(bytes: ByteArray) : PlayerSource {

    val dataSource = ByteArrayDataSource(bytes)

    override fun applyTo(mediaPlayer: MediaPlayer) {
        mediaPlayer.setDataSource(dataSource)
    }

    override fun playWithSoundPool(soundPoolPlayer: SoundPoolPlayer) {
        error("Bytes sources are not supported on LOW_LATENCY mode yet.")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BytesSource) {
            return false
        }
        // ByteArrayDataSource does not override equals, so this compares data sources by identity.
        // Each BytesSource builds its own data source, so two distinct BytesSource objects are
        // never equal.
        return dataSource == other.dataSource
    }

    override fun hashCode(): Int {
        return dataSource.hashCode()
    }

    override fun toString(): String {
        return "BytesSource(dataSource=$dataSource)"
    }
}
