/*
 * Plays levels through the activity and checks LogicControl's counters and what the scene draws.
 * play opens a level from the practice screen on a 200×100 canvas, frames runs the control and
 * drawing steps at 50 frames a second, and untilTheEnd runs frames until the level ends. Tests
 * then touch the scene to switch a gate or to go on to the record or practice scene.
 */
package ixvanor.games.tubsworld

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.scenes.TestScene.controler.LogicControl
import ixvanor.games.tubsworld.model.scenes.TestScene.model.Circuit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayTest {

    @Test
    fun aLevelPlayedWithNoTouchEndsAsItsCircuitGivesAndGoesOnToTheRecord() {
        val canvas = Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
        val activity = play(R.id.button1, canvas)
        // The clock starts at two seconds, so the first frame sends a ball. Ten frames at 50 add
        // only 0.2 s, so no second ball follows.
        frames(10)
        assertEquals(1, LogicControl.balls.size)
        assertEquals(9, LogicControl.toCome)
        shadowOf(canvas).resetCanvasHistory()
        frames(1)
        // the ball, and level 1's end and kill cells
        assertEquals(1, shadowOf(canvas).circlePaintHistoryCount)
        assertEquals(2, shadowOf(canvas).rectPaintHistoryCount)
        // level 1's open alternative leads every ball to an end cell
        untilTheEnd()
        // Ten balls saved at 10 points each give 100, which is enough to pass.
        assertEquals(100, LogicControl.points)
        assertTrue(LogicControl.passed)
        // Minus 2 because the "Level passed!" line is drawn last, after the score.
        assertEquals("Points 100  Switches 0  Balls 0", shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).textHistoryCount - 2).text)
        // Once the level has ended a touch goes on instead of switching a gate. A result of 100
        // counts as a record.
        activity.touch(10f, 10f)
        assertEquals("record", Core.singleton().activeScene)
        assertEquals("100", activity.findViewById<TextView>(R.id.txtRecord).text.toString())
    }

    @Test
    fun aTouchSwitchesTheNearestGateAndCounts() {
        val activity = play(R.id.button3)
        // g1 at (100, 20) and g2 at (100, 40) on the 200 x 100 scene
        activity.touch(90f, 38f)
        assertEquals(listOf(true, false, false, true), Circuit.gates!!.map { it.open })
        assertEquals(1, LogicControl.counter)
        activity.touch(90f, 38f)
        // The open index wraps with (open + 1) % 2, back to the first alternative.
        assertEquals(listOf(true, false, true, false), Circuit.gates!!.map { it.open })
        assertEquals(2, LogicControl.counter)
    }

    @Test
    fun ballsIntoAKillCellAreLostToThePoints() {
        val activity = play(R.id.button1)
        // Runs until the first ball is saved, then switches level 1's gate so that later balls
        // take the kill cell.
        repeat(2000) { if (LogicControl.points == 0) frames(1) }
        activity.touch(100f, 20f)
        untilTheEnd()
        assertEquals(10, LogicControl.points)
        // 10 points does not pass, yet checkRecord still accepts it, so the record scene shows 10.
        assertFalse(LogicControl.passed)
        activity.touch(10f, 10f)
        assertEquals("record", Core.singleton().activeScene)
        assertEquals("10", activity.findViewById<TextView>(R.id.txtRecord).text.toString())
    }

    @Test
    fun aResultThatIsNoRecordGoesBackToPractice() {
        val activity = play(R.id.button2)
        untilTheEnd()
        // Level 2 with no touches saves no ball. Zero points is no record, so the touch leads back
        // to practice.
        assertEquals(0, LogicControl.points)
        activity.touch(10f, 10f)
        assertEquals("practice", Core.singleton().activeScene)
    }

    @Test
    fun backKeyDuringPlayReturnsToPractice() {
        val activity = play(R.id.button1)
        frames(10)
        activity.back()
        assertEquals("practice", Core.singleton().activeScene)
    }

    @Test
    fun aFrameRateOfZeroMovesNothing() {
        play(R.id.button1)
        // A rate of 0 returns before the clock moves, so no ball is sent.
        frames(5, 0f)
        assertEquals(10, LogicControl.toCome)
        frames(5)
        val ball = LogicControl.balls.single()
        val at = listOf(ball.x, ball.y)
        // The ball sent by the five frames at 50 stays exactly where it was.
        frames(5, 0f)
        assertEquals(at, listOf(ball.x, ball.y))
    }
}
