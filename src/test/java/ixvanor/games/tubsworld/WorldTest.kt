/*
 * Checks the world top 10 against a Top10Server that each test starts and stops, with
 * tubsClient.URL_PRO pointed at it before each test. The client asks the server in the background
 * and its answer reaches the main looper, so waitFor polls and idles that looper until a condition
 * holds or five seconds pass. Tests cover an uploaded record, an empty server, a stopped server,
 * and data sent with a checksum that does not match it.
 */
package ixvanor.games.tubsworld

import android.os.Looper
import android.widget.EditText
import android.widget.TableLayout
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.scenes.RecordScene.Constants
import ixvanor.games.tubsworld.model.scenes.RecordScene.model.NewRecord
import ixvanor.games.tubsworld.servlets.tubsClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.Top10Server

@RunWith(RobolectricTestRunner::class)
class WorldTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own server.
     */
    private val server = Top10Server().start()

    @Before
    fun pointTheGameAtTheServer() {
        tubsClient.URL_PRO = server.url
    }

    @After
    fun stopTheServer() {
        server.stop()
    }

    /** Lets the client's background request finish and its answer reach the UI thread. */
    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < until) {
            // The pause gives the background request time to go on, and idling then runs whatever
            // it posted to the UI thread.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Fails the test if the condition still does not hold after five seconds.
        assertTrue(done())
    }

    private fun worldTop10(activity: MainActivity): List<String> {
        activity.click(R.id.bwtop10)
        assertEquals("wtop10", Core.singleton().activeScene)
        val table = activity.findViewById<TableLayout>(R.id.wtop10container)
        // The table is filled only once the server's answer has arrived.
        waitFor { table.childCount > 0 }
        return texts(table)
    }

    @Test
    fun aRecordUploadedFromTheTop10IsListedOnTheWorldScreen() {
        val activity = play(R.id.button1)
        untilTheEnd()
        activity.touch(10f, 10f)
        activity.findViewById<EditText>(R.id.etRecord).setText("Ana")
        activity.click(R.id.bcontinue)
        activity.click(R.id.btop10)
        assertEquals("menu", Core.singleton().activeScene)
        // The one record with points above zero is the one the level just produced.
        val record = NewRecord.toSort!!.single { it.points!! > 0 }
        waitFor { record.sended_hrzmkr }
        val stored = activity.openFileInput(Constants.TOP10_FILENAME).bufferedReader().readLines()
        // The stored line is split on commas. The name comes first and the points, 100, fourth.
        assertEquals(listOf("Ana", "1", "1", "100", "0", "true"), stored.single { it.startsWith("Ana,") }.split(",").take(6))
        assertEquals(listOf("\nLEVEL 1", "Ana", "100"), worldTop10(activity))
        activity.back()
        assertEquals("menu", Core.singleton().activeScene)
    }

    @Test
    fun anEmptyServerHasStillNoRecords() {
        val activity = startGame()
        // A second click on the same button leaves the world screen for the menu.
        assertEquals(listOf("\nStill no records."), worldTop10(activity))
        activity.click(R.id.bwtop10)
        assertEquals("menu", Core.singleton().activeScene)
    }

    @Test
    fun aStoppedServerGivesNoConnectionAndTheUploadGoesBackToTheMenu() {
        // Stopped before the game starts, so every request fails.
        server.stop()
        val activity = startGame()
        assertEquals(listOf("\nNo connection to server."), worldTop10(activity))
        activity.back()
        activity.click(R.id.btop10)
        activity.click(R.id.btop10)
        // Runs the pending UI work before the scene is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("menu", Core.singleton().activeScene)
    }

    @Test
    fun aTamperedMd5IsASecurityErrorAndMarksNothing() {
        val activity = play(R.id.button1)
        untilTheEnd()
        activity.touch(10f, 10f)
        activity.click(R.id.bcontinue)
        val record = NewRecord.toSort!!.indexOfFirst { it.points!! > 0 }
        val data = "$record,1,100,0,tubsworld,${NewRecord.toSort!![record].hash},"
        val client = tubsClient()
        // The checksum is made over the data plus "x", so it does not match what is sent. The
        // server answers "security error", and no record is marked as sent.
        client.sendRecords(data, NewRecord.saltedMd5(data + "x"))
        waitFor { client.result != null }
        assertEquals("security error", client.result)
        assertFalse(NewRecord.toSort!!.any { it.sended_hrzmkr })
    }
}
