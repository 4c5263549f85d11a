package ixvanor.games.tubsworld

import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.servlets.tubsClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Top10Server

/**
 * Starts the game on Robolectric, which stands in for the Android device here, with the world
 * top-10 server's stand-in on 127.0.0.1, and prints the active scene and the texts on screen. Run by
 * the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        tubsClient.URL_PRO = Top10Server().start().url
        val activity = startGame()
        println("scene: " + Core.singleton().activeScene)
        println("screen: " + texts(activity.window.decorView))
    }
}
