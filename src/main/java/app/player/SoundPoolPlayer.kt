/*
 * Loads one sound into a single-stream SoundPool and plays it from the load-complete listener, so
 * playback follows loading without a separate call.
 */
package app.player

import android.media.SoundPool
import app.player.source.UrlSource
import java.io.File
import java.net.URL

/**
 * Plays a short sound through a SoundPool: the sound starts once its load completes.
 */
class SoundPoolPlayer {
    val soundPool: SoundPool = SoundPool.Builder().setMaxStreams(1).build()
    private var soundId: Int? = null

    init {
        // Only a successful load of the current sound plays; a sound replaced or released before
        // its load ends stays silent.
        soundPool.setOnLoadCompleteListener { pool, sampleId, status ->
            if (status == 0 && sampleId == soundId) {
                pool.play(sampleId, 1f, 1f, 0, 0, 1f)
            }
        }
    }

    fun setUrlSource(urlSource: UrlSource) {
        soundId = soundPool.load(if (urlSource.isLocal) urlSource.url.removePrefix("file://") else download(urlSource.url), 1)
    }

    fun release() {
        soundId?.let { soundPool.unload(it) }
        soundId = null
    }

    // SoundPool loads files only, so a remote sound is copied to a temporary file first.
    private fun download(url: String): String {
        // createTempFile gives a uniquely named file in the system temporary directory.
        val file = File.createTempFile("sound", null)
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }
}
