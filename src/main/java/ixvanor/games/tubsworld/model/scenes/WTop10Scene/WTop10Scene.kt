/*
 * A scene that lists the world top-10 scores fetched from the server. init wires the back button
 * to the menu, starts an asynchronous getTop10 request on a new tubsClient and shows a spinner.
 * When the request finishes, the client calls show with the raw reply, but only if "wtop10" is
 * still the active scene. show hides the spinner and then adds either an error line or the parsed
 * rows to the table in the layout.
 */
package ixvanor.games.tubsworld.model.scenes.WTop10Scene

import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import ixvanor.games.tubsworld.R
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.IScene
import ixvanor.games.tubsworld.model.scenes.RecordScene.Constants
import ixvanor.games.tubsworld.servlets.tubsClient

class WTop10Scene() : IScene {

    private var wtop10Button: Button? = null
    private val fontSizeLow = 23f
    private val fontSizeHi = 27f

    var tc: tubsClient? = null
    var spinner: ProgressBar? = null

    override fun getNew(): Any {
        TODO("Not yet implemented")
    }

    override fun leave() {

    }

    /**
     * The request runs in the background, so by the time init returns the table is still empty and
     * only the spinner shows; the rows are added later through show.
     */
    override fun init(): Boolean  {

        wtop10Button = Core.singleton().activity!!.findViewById<Button>(R.id.bwtop10)
        wtop10Button!!.setOnClickListener {
            Core.singleton().playSound("button")
            Core.singleton().changeScene("menu")
        }
        tc = tubsClient()
        tc?.getTop10()
        spinner = Core.singleton().activity?.findViewById<View>(R.id.progressBar1) as ProgressBar
        spinner!!.visibility  = View.VISIBLE
        return true
    }

    /**
     * The reply is a comma-separated string; a null reply makes fields null, so showWtopScore adds
     * nothing while the spinner is still hidden.
     */
    fun show(listtop10:String?) {

        var fields = listtop10?.split(",")?.toTypedArray()
        var tl: TableLayout = Core.singleton().activity?.findViewById<View>(R.id.wtop10container) as TableLayout
        tl.setGravity(Gravity.CENTER_HORIZONTAL)
        spinner!!.visibility = View.INVISIBLE
        if (listtop10 == Constants.NETWORK_ERROR) {
            showErrorNetworkMessage(tl)
        } else {
            // Starting lastLevel at "-1" makes the first triple's level count as a change, so the
            // first group gets its header unless a level is literally "-1".
            showWtopScore(fields, tl, "-1")
        }
    }

    private fun showWtopScore(
        result: Array<String>?,
        tl: TableLayout,
        previousLevel: String
    ) {
        var lastLevel = previousLevel
        var nameView: TextView
        var row: TableRow
        var textView: TextView
        if (result == null) return
        // An empty reply splits into one element (""), which is read as having no records.
        if (result.size == 1) {
            textView = TextView(Core.singleton().activity!!)
            textView.text = "\nStill no records."
            textView.gravity = Gravity.CENTER_HORIZONTAL
            textView.setTextColor(Color.RED)
            textView.textSize = fontSizeLow
            tl.addView(textView)
        } else {
            // result holds level, name, score triples
            var i = 0
            // Stopping at size - 2 keeps i + 2 in bounds and drops a trailing incomplete triple:
            // with 7 fields, i takes 0 and 3, and at i = 6 the check 6 < 5 fails, so the last
            // field is ignored.
            while (i < result.size - 2) {
                val level = result[i]
                // A header is added only when the level differs from the previous triple's level.
                // For example, "1,a,10,1,b,9,2,c,5" gives LEVEL 1 with two rows, then LEVEL 2 with
                // one row, and a level that comes back later gets a second header.
                if (lastLevel != level) {
                    textView = TextView(Core.singleton().activity!!)
                    textView.text = "\nLEVEL $level"
                    textView.gravity = Gravity.CENTER_HORIZONTAL
                    textView.setTextColor(Color.RED)
                    textView.textSize = fontSizeHi
                    tl.addView(textView)
                    lastLevel = level
                }
                val name = result[i + 1]
                val score = result[i + 2]
                row = TableRow(Core.singleton().activity!!)
                nameView = TextView(Core.singleton().activity!!)
                nameView.gravity = Gravity.LEFT
                nameView.setTextColor(Color.WHITE)
                nameView.textSize = fontSizeLow
                nameView.text = name
                textView = TextView(Core.singleton().activity!!)
                textView.text = "" + score
                textView.gravity = Gravity.RIGHT
                textView.setTextColor(Color.WHITE)
                textView.textSize = fontSizeLow
                row.addView(nameView)
                row.addView(textView)
                row.gravity = Gravity.CENTER_HORIZONTAL
                tl.addView(row)
                i += 3
            }
        }
    }

    /**
     * Uses the larger header font size so the failure stands out, and adds it where the score rows
     * would go.
     */
    private fun showErrorNetworkMessage(tl: TableLayout) {
        val tv = TextView(Core.singleton().activity!!)
        tv.text = "\nNo connection to server."
        tv.gravity = Gravity.CENTER_HORIZONTAL
        tv.setTextColor(Color.RED)
        tv.textSize = fontSizeHi
        tl.addView(tv)
    }

    override fun updateModel(framesPerSecond: Float) {

    }

    override fun updateView() {

    }

    /**
     * The back key does the same as the on-screen button: it plays the sound and returns to the
     * menu.
     */
    override fun updateKeyControler(keyCode: Int, event: KeyEvent?) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Core.singleton().playSound("button")
            Core.singleton().changeScene("menu")
        }
    }

    override fun updateMotionControler(event: MotionEvent?) {

    }

}
