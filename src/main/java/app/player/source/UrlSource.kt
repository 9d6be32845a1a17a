/*
 * Describes a URL or path that is passed to MediaPlayer unchanged. For sound-pool playback it
 * first calls release on the SoundPoolPlayer and then hands this source to it. Equality and
 * hashing both depend on url and isLocal together.
 */
package app.player.source

import android.media.MediaPlayer
import app.player.SoundPoolPlayer

class UrlSource(val url: String, val isLocal: Boolean) : PlayerSource {

    override fun applyTo(mediaPlayer: MediaPlayer) {
        mediaPlayer.setDataSource(url)
    }

    override fun playWithSoundPool(soundPoolPlayer: SoundPoolPlayer) {
        soundPoolPlayer.release()
        soundPoolPlayer.setUrlSource(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UrlSource) {
            return false
        }
        if (url != other.url) {
            return false
        }
        return isLocal == other.isLocal
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier combination of both fields, so objects that are equal
        // always have the same hash.
        return 31 * url.hashCode() + isLocal.hashCode()
    }

    override fun toString(): String {
        return "UrlSource(url=$url, isLocal=$isLocal)"
    }
}
