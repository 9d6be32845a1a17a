/*
 * Tests media sources and window insets against Robolectric's media player, `SoundPool` and window
 * shadows. `BytesSource` exposes its bytes as a media data source that it applies to a
 * `MediaPlayer`, and it refuses low-latency `SoundPool` playback. `UrlSource` plays a file URL
 * through `SoundPoolPlayer` once the pool reports the path as loaded. Its equality takes both the
 * URL and the flag into account.
 */
package app.player

import android.media.MediaPlayer
import app.player.source.BytesSource
import app.player.source.UrlSource
import app.window.insets.WindowInsetsHelper
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Test
    fun bytesSourceServesItsBytesToThePlayer() {
        val source = BytesSource(ByteArray(10) { it.toByte() })
        val dataSource = DataSource.toDataSource(source.dataSource)
        // Media info is registered for this data source so that the shadow player accepts it when
        // the source is applied.
        ShadowMediaPlayer.addMediaInfo(dataSource, ShadowMediaPlayer.MediaInfo())
        val mediaPlayer = MediaPlayer()
        source.applyTo(mediaPlayer)
        assertEquals(dataSource, shadowOf(mediaPlayer).dataSource)
        val buffer = ByteArray(5)
        assertEquals(10L, source.dataSource.size)
        // Reading 5 bytes from offset 8 of a 10-byte source returns 2, copies bytes 8 and 9, and
        // leaves the rest of the buffer at zero.
        assertEquals(2, source.dataSource.readAt(8, buffer, 0, 5))
        assertArrayEquals(byteArrayOf(8, 9, 0, 0, 0), buffer)
        // Reading at offset 10, the end of the data, returns -1 rather than 0.
        assertEquals(-1, source.dataSource.readAt(10, buffer, 0, 5))
        val error = runCatching { source.playWithSoundPool(SoundPoolPlayer()) }.exceptionOrNull()
        assertEquals("Bytes sources are not supported on LOW_LATENCY mode yet.", error!!.message)
    }

    @Test
    fun urlSourcePlaysThroughSoundPool() {
        val file = File.createTempFile("beep", ".ogg")
        // The second argument is part of equality: the same URL with false compares unequal.
        val source = UrlSource("file://" + file.path, true)
        val player = SoundPoolPlayer()
        source.playWithSoundPool(player)
        val pool = shadowOf(player.soundPool)
        // Playback is checked only after the pool is told the path loaded successfully, since the
        // sound is played once loading completes.
        pool.notifyPathLoaded(file.path, true)
        assertTrue(pool.wasPathPlayed(file.path))
        assertEquals(UrlSource(source.url, true), source)
        assertNotEquals(UrlSource(source.url, false), source)
    }

    @Test
    fun windowInsetsComeFromTheCurrentWindow() {
        assertNotNull(WindowInsetsHelper.getWindowInsets(RuntimeEnvironment.getApplication()).toWindowInsets())
    }
}
