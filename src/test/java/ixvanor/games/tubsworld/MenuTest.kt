/*
 * Checks that the game opens on the menu, that the back key finishes the activity there, and that
 * the practice screen shows twelve level buttons with two ways back to the menu.
 */
package ixvanor.games.tubsworld

import android.view.View
import ixvanor.games.tubsworld.control.Core
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuTest {

    @Test
    fun startShowsTheMenuWithTheVersion() {
        val activity = startGame()
        assertEquals("menu", Core.singleton().activeScene)
        // Visible texts in layout order. The version keeps its leading space.
        assertEquals(listOf("Practice", "Top 10", "World top 10", " 1.0.1"), texts(activity.window.decorView))
    }

    @Test
    fun backKeyOnTheMenuFinishes() {
        val activity = startGame()
        activity.back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun practiceOffersTwelveLevelsAndGoesBack() {
        val activity = startGame()
        activity.click(R.id.bpractice)
        assertEquals("practice", Core.singleton().activeScene)
        assertEquals((1..12).map { "$it" } + "Menu", texts(activity.window.decorView))
        // On the practice screen the reset button stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.buttonreset).visibility)
        activity.click(R.id.bchallenge)
        assertEquals("menu", Core.singleton().activeScene)
        activity.click(R.id.bpractice)
        activity.back()
        assertEquals("menu", Core.singleton().activeScene)
    }
}
