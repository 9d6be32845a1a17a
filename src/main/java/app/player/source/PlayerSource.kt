/*
 * A source that can set itself on a MediaPlayer or play through a SoundPoolPlayer.
 */
package app.player.source

import android.media.MediaPlayer
import app.player.SoundPoolPlayer

interface PlayerSource {
    fun applyTo(mediaPlayer: MediaPlayer)

    fun playWithSoundPool(soundPoolPlayer: SoundPoolPlayer)
}
