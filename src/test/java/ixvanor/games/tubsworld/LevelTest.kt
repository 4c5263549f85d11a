/*
 * Checks on Robolectric that levels load from the game list into Circuit's shared lists and are
 * linked as LogicControl follows them. The first test opens level 3 from the practice screen and
 * checks its names, links, open states and drawing. The second opens all twelve level buttons. The
 * last two load CircuitData straight from asset files: one with a checksum that does not match,
 * and one whose links are written as none.
 */
package ixvanor.games.tubsworld

import android.graphics.Bitmap
import android.graphics.Canvas
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.scenes.TestScene.controler.LogicControl
import ixvanor.games.tubsworld.model.scenes.TestScene.model.Circuit
import ixvanor.games.tubsworld.model.scenes.TestScene.model.CircuitData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LevelTest {

    @Test
    fun aLevelButtonLoadsThatLevelLinked() {
        val activity = startGame()
        activity.click(R.id.bpractice)
        // Practice starts the level with gametype 1. The third button loads level 3.
        activity.click(R.id.button3)
        assertEquals("test", Core.singleton().activeScene)
        assertEquals(1, Core.singleton().testScene!!.gametype)
        assertEquals(3, LogicControl.getLevel())
        assertEquals("Two gates", LogicControl.getLevelname())
        // level3.xml: p0 -> gate g1 (to s1a or s1b); s1a -> gate g2 (to s2a or s2b); the rest end it
        val paths = Circuit.paths!!.map { it.name }
        // Main paths are listed in the order they are pushed. Each gate alternative is a separate
        // entry in gates, so g1 and g2 appear twice each.
        assertEquals(listOf("p0", "s1a", "s1b", "s2a", "s2b"), paths)
        assertEquals(listOf("g1", "g1", "g2", "g2"), Circuit.gates!!.map { it.name })
        val p0 = Circuit.getPathById("p0")!!
        // nextGate indexes one alternative in gates. LogicControl.goOn then takes whichever
        // alternative of that name is open.
        assertEquals("g1", Circuit.gates!![p0.nextGate].name)
        // getGateById counts only the alternatives with that name, so index 1 is the second g1
        // entry.
        assertEquals(paths.indexOf("s1a"), Circuit.getGateById("g1", 0)!!.nextPath)
        assertEquals(paths.indexOf("s1b"), Circuit.getGateById("g1", 1)!!.nextPath)
        assertEquals("g2", Circuit.gates!![Circuit.getPathById("s1a")!!.nextGate].name)
        assertEquals(paths.indexOf("s2b"), Circuit.getGateById("g2", 1)!!.nextPath)
        assertEquals(-1, Circuit.getPathById("s2b")!!.nextPath)
        // pushGate opens the alternative whose count of earlier same-named entries equals state.
        // Here the first alternative of each gate is open.
        assertEquals(listOf(true, false, true, false), Circuit.gates!!.map { it.open })

        // drawn as MainView's thread draws: a line a pair of cells, scaled to the surface
        val canvas = Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
        Graphics.canvas = canvas
        Graphics.width = 200
        Graphics.height = 100
        Core.singleton().drawAll()
        // drawPath draws cells−1 lines per path, so this is that sum over all five paths and four
        // alternatives.
        assertEquals(9, shadowOf(canvas).linePaintHistoryCount)
        val p0Line = shadowOf(canvas).getDrawnLine(0)
        // p0 runs from (0.5, 0.05) to (0.5, 0.2) in scene fractions, which is (100, 5) to (100,
        // 20) on the 200×100 canvas.
        assertEquals(listOf(100f, 5f, 100f, 20f), listOf(p0Line.startX, p0Line.startY, p0Line.stopX, p0Line.stopY))

        activity.back()
        // The back key plays "bye" and returns to practice.
        assertEquals("practice", Core.singleton().activeScene)
    }

    @Test
    fun everyLevelOfTheGameListLoads() {
        val activity = startGame()
        activity.click(R.id.bpractice)
        val buttons = listOf(R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
            R.id.button7, R.id.button8, R.id.button9, R.id.buttonn10, R.id.buttonn11, R.id.buttonn12)
        // Each click loads its level. Changing back to practice before the next click puts the
        // level buttons in front again.
        val names = buttons.mapIndexed { i, button ->
            activity.click(button)
            assertEquals(i + 1, LogicControl.getLevel())
            Core.singleton().changeScene("practice")
            LogicControl.getLevelname()
        }
        // A level that failed to load would leave the previous level's name in LogicControl, so a
        // repeat would shrink this set below 12.
        assertEquals(12, names.filterNotNull().toSet().size)
    }

    @Test
    fun aCircuitWhoseMd5DoesNotMatchIsRefused() {
        startGame()
        assertTrue(CircuitData("level1.xml", 1, 50).LoadXML())
        // A copy, so the comparison below sees the list as it was after level1.xml loaded.
        val loaded = Circuit.paths!!.toList()
        // tampered.xml is level1.xml with one coordinate changed
        assertFalse(CircuitData("tampered.xml", 1, 50).LoadXML())
        // The refused file leaves the paths of the earlier load in place.
        assertEquals(loaded, Circuit.paths!!.toList())
    }

    @Test
    fun aCircuitThatWritesOutNoneLinksAsIfItLeftItOut() {
        startGame()
        // spelledout.xml is level1.xml with nextpath="none" on p0 and on g1's second way, and
        // nextgate="none" on s1a and s1b
        assertTrue(CircuitData("spelledout.xml", 1, 50).LoadXML())
        val p0 = Circuit.getPathById("p0")!!
        // The "none" on nextpath reads as −1, while p0 still leads into gate g1.
        assertEquals(listOf("g1", -1), listOf(Circuit.gates!![p0.nextGate].name, p0.nextPath))
        // num is a path's index in paths, so the first g1 alternative still leads to s1a.
        assertEquals(Circuit.getPathById("s1a")!!.num, Circuit.getGateById("g1", 0)!!.nextPath)
        assertEquals(-1, Circuit.getGateById("g1", 1)!!.nextPath)
        assertEquals(-1, Circuit.getPathById("s1a")!!.nextGate)
    }
}
