package ixvanor.games.tubsworld

import ixvanor.games.tubsworld.control.Core
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the game on Robolectric, which stands in for the Android device here, and prints the
 * active scene and the texts on screen. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val activity = startGame()
        println("scene: " + Core.singleton().activeScene)
        println("screen: " + texts(activity.window.decorView))
    }
}
