/*
 * Checks that nine sound players are created at start, and that playing a sound that is already
 * playing leaves it running instead of starting it again.
 */
package ixvanor.games.tubsworld

import android.media.MediaPlayer
import ixvanor.games.tubsworld.control.Core
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SoundTest {

    @Test
    fun aSoundPlaysAndIsNotRestartedWhilePlaying() {
        val players = mutableListOf<MediaPlayer>()
        // Collects every MediaPlayer as it is created, so each one can be found later by its raw
        // resource URI.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        startGame()
        fun player(id: Int) = players.single {
            shadowOf(it).dataSource == DataSource.toDataSource("android.resource://ixvanor.games.tubsworld/$id")
        }
        assertEquals(9, players.size)
        Core.singleton().playSound("button")
        assertTrue(player(R.raw.button).isPlaying)
        assertFalse(player(R.raw.yes).isPlaying)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
        Core.singleton().playSound("button")
        // After 40 ms the second playSound has not restarted the player, so its position is 40 and
        // not 0.
        assertEquals(40, player(R.raw.button).currentPosition)
    }
}
