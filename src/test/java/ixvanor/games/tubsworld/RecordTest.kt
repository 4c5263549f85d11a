/*
 * Checks the record scene and the local top 10. A result is handed over the way LogicControl does
 * it, then named, stored and listed. record sets the test scene's level, enters that scene, has
 * NewRecord accept the result and sends it to the record scene. The last test asserts that the
 * top-10 file is absent when the game starts.
 */
package ixvanor.games.tubsworld

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TableLayout
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.scenes.RecordScene.Constants
import ixvanor.games.tubsworld.model.scenes.RecordScene.model.NewRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordTest {

    /** A record at the end of the level, as LogicControl hands it on. */
    private fun record(level: Int, points: Int, counter: Int) {
        // Set before the scene change, because TestScene.init reads level to pick the circuit.
        Core.singleton().testScene!!.level = level
        Core.singleton().changeScene("test")
        val newRecord = NewRecord(level)
        // Gametype 1, as practice gives. The assert makes sure the result counts as a record
        // before it is sent on.
        assertTrue(newRecord.checkRecord(1, level, points, counter))
        Core.singleton().recordScene!!.sendRecord(newRecord)
        Core.singleton().changeScene("record")
    }

    private fun top10(activity: MainActivity) = texts(activity.findViewById<TableLayout>(R.id.top10container))

    @Test
    fun continueWithANameStoresTheRecordInTheLevelsTop10() {
        val activity = startGame()
        record(2, 70, 4)
        assertEquals(listOf("Left or right", "70", "tubsworld", "Share", "Continue"), texts(activity.window.decorView))
        val glyph = activity.findViewById<android.view.View>(R.id.linearLayoutGlifo).background
        // A level-2 record shows the glifo2 background.
        assertEquals(R.drawable.glifo2, shadowOf(glyph).createdFromResId)
        val name = activity.findViewById<EditText>(R.id.etRecord)
        name.setText("")
        // With an empty name, Continue stays on the record scene.
        activity.click(R.id.bcontinue)
        assertEquals("record", Core.singleton().activeScene)

        name.setText("Ana,B")
        activity.click(R.id.bcontinue)
        assertEquals("top10", Core.singleton().activeScene)
        // The comma comes back as a dot. The name is padded with three tabs and the points with a
        // trailing space.
        assertEquals(listOf("LEVEL 2", "Ana.B\t\t\t", "70 "), top10(activity))
        // The name is stored, so later records can start with it.
        assertEquals("Ana.B", Core.ufd.loadUserName())
    }

    @Test
    fun backKeyStoresTheRecordUnderTheStoredNameAndTheShareChoice() {
        val activity = startGame()
        Core.ufd.writeName("Bo")
        record(1, 90, 2)
        val share = activity.findViewById<CheckBox>(R.id.cbShare)
        // The share box starts checked. Unchecking it and pressing back stores "no".
        assertTrue(share.isChecked)
        share.isChecked = false
        // The back key stores the record the same way Continue does, under the stored name "Bo".
        activity.back()
        assertEquals("top10", Core.singleton().activeScene)
        assertEquals(listOf("LEVEL 1", "Bo\t\t\t", "90 "), top10(activity))
        assertEquals("no", Core.ufd.loadShareFacebook())
    }

    @Test
    fun menusTop10OpensOnAFreshStartAndListsStoredRecords() {
        val activity = startGame()
        assertFalse(activity.getFileStreamPath(Constants.TOP10_FILENAME).exists())
        activity.click(R.id.btop10)
        assertEquals("top10", Core.singleton().activeScene)
        assertEquals(listOf<String>(), top10(activity))
        // Opening the top 10 creates the file.
        assertTrue(activity.getFileStreamPath(Constants.TOP10_FILENAME).exists())
        activity.back()
        assertEquals("menu", Core.singleton().activeScene)

        record(3, 50, 9)
        activity.findViewById<EditText>(R.id.etRecord).setText("Cy")
        activity.click(R.id.bcontinue)
        record(1, 20, 1)
        // No name is typed, so this record takes the stored name Cy.
        activity.click(R.id.bcontinue)
        Core.singleton().changeScene("menu")
        activity.click(R.id.btop10)
        // Listed by level, level 1 first, although it was entered second.
        assertEquals(listOf("LEVEL 1", "Cy\t\t\t", "20 ", "LEVEL 3", "Cy\t\t\t", "50 "), top10(activity))
    }
}
