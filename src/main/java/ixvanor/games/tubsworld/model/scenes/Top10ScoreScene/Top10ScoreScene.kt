/*
 * Renders a high-score table into the activity's top10container TableLayout from the shared
 * NewRecord.toSort list, either for one level (show) or for every listed level (showall). Each
 * pass clears the table and walks toSort in order. It adds a red "LEVEL n" header whenever an
 * entry's level differs from the previous header's level, then a white row of name and points.
 * init looks up the spinner and the top-10 button. show, showall and the back-key handler
 * dereference spinner with !!, so they throw while it is still null. Both the button and the back
 * key lead to the "menu" scene.
 */
package ixvanor.games.tubsworld.model.scenes.Top10ScoreScene

import android.util.Log
import ixvanor.games.tubsworld.R
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.IScene
import ixvanor.games.tubsworld.model.scenes.RecordScene.model.NewRecord
import ixvanor.games.tubsworld.model.scenes.TestScene.controler.LogicControl
import ixvanor.games.tubsworld.model.scenes.TestScene.model.Circuit

class Top10ScoreScene : IScene {
    /**
     * fontSizeLow sizes the name and points cells, while fontSizeHi sizes the level headers.
     */
    private val fontSizeLow = 23f
    private val fontSizeHi = 27f
    private var top10Button: android.widget.Button? = null

    /**
     * Shown while a table is being built or a scene change starts, and hidden again once show or
     * showall finishes filling the table.
     */
    var spinner: android.widget.ProgressBar? = null
    private var newRecord: NewRecord? = null

    fun show(level: Int?) {
        spinner!!.visibility = android.view.View.VISIBLE
        val table =
            Core.singleton().activity?.findViewById<android.widget.TableLayout>(R.id.top10container) as android.widget.TableLayout
        table.visibility = android.view.View.VISIBLE
        table.removeAllViews()
        table.gravity = android.view.Gravity.CENTER_HORIZONTAL
        // level of the last header added, so each level gets one header
        var lastlev = -1
        // Headers appear once per level only if toSort keeps equal levels next to each other; for
        // example, levels 1,1,2,1 would produce headers 1, 2, 1.
        for (u in NewRecord.toSort!!.indices) {
            // Keeps only entries of the requested level with more than zero points, so show(3)
            // skips a level-3 entry with 0 points. Because only one level passes, at most one
            // header is added. The points!! throws if a matching entry has null points.
            if (NewRecord.toSort!![u]?.level == level && NewRecord.toSort!![u]?.points!! > 0) {
                if (lastlev == NewRecord.toSort!![u]?.level) {
                } else {
                    val tv = android.widget.TextView(Core.singleton().activity)
                    tv.text = ("LEVEL " + NewRecord.toSort!![u]?.level).trimIndent()
                    tv.gravity = android.view.Gravity.CENTER_HORIZONTAL
                    tv.setTextColor(android.graphics.Color.RED)
                    tv.textSize = fontSizeHi
                    table.addView(tv)
                    lastlev = NewRecord.toSort!![u]?.level!!
                }
                val row = android.widget.TableRow(Core.singleton().activity)
                val name = android.widget.TextView(Core.singleton().activity)
                // The trailing tabs push the points cell away from the name within the row.
                name.text = NewRecord.toSort!![u]?.playerName + "\t\t\t"
                name.gravity = android.view.Gravity.LEFT
                name.setTextColor(android.graphics.Color.WHITE)
                name.textSize = fontSizeLow
                val points = android.widget.TextView(Core.singleton().activity)
                points.text = NewRecord.toSort!![u]?.points.toString() + " "
                points.gravity = android.view.Gravity.RIGHT
                points.setTextColor(android.graphics.Color.WHITE)
                points.textSize = fontSizeLow
                row.addView(name)
                row.addView(points)
                row.gravity = android.view.Gravity.CENTER_HORIZONTAL
                table.addView(row)
            }
        }

        spinner!!.visibility = android.view.View.INVISIBLE
        // An empty list only logs; the table is left cleared, with no rows.
        if (NewRecord.toSort!!.size == 0) Log.v("top10", "ERROR:toSort.size()==0")
    }

    fun showall() {
        spinner!!.visibility = android.view.View.VISIBLE
        val table =
            Core.singleton().activity?.findViewById<android.widget.TableLayout>(R.id.top10container) as android.widget.TableLayout
        table.visibility = android.view.View.VISIBLE
        table.removeAllViews()
        table.gravity = android.view.Gravity.CENTER_HORIZONTAL
        var lastlev = -1
        for (u in NewRecord.toSort!!.indices) {
            // entries with level -1 are not listed
            if (NewRecord.toSort!![u]?.level == -1) continue
            // Entries with zero or negative points are skipped, exactly as in show.
            if (NewRecord.toSort!![u]?.points!! <= 0) continue
            // Unlike show, this pass can emit several headers, one at each change of level along
            // toSort.
            if (lastlev == NewRecord.toSort!![u]?.level) {
            } else {
                val tv = android.widget.TextView(Core.singleton().activity)
                tv.text = ("LEVEL " + NewRecord.toSort!![u]?.level).trimIndent()
                tv.gravity = android.view.Gravity.CENTER_HORIZONTAL
                tv.setTextColor(android.graphics.Color.RED)
                tv.textSize = fontSizeHi
                table.addView(tv)
                lastlev = NewRecord.toSort!![u]?.level!!
            }

            val row = android.widget.TableRow(Core.singleton().activity)

            val name = android.widget.TextView(Core.singleton().activity)
            name.text = NewRecord.toSort!![u]?.playerName + "\t\t\t"
            name.gravity = android.view.Gravity.LEFT
            name.setTextColor(android.graphics.Color.WHITE)
            name.textSize = fontSizeLow

            val points = android.widget.TextView(Core.singleton().activity)
            points.text = NewRecord.toSort!![u]?.points.toString() + " "
            points.gravity = android.view.Gravity.RIGHT
            points.setTextColor(android.graphics.Color.WHITE)
            points.textSize = fontSizeLow

            row.addView(name)
            row.addView(points)
            row.gravity = android.view.Gravity.CENTER_HORIZONTAL
            table.addView(row)
        }
        if (NewRecord.toSort!!.size == 0) Log.v("top10", "ERROR:toSort.size()==0")
        spinner!!.visibility = android.view.View.INVISIBLE
    }

    override fun updateModel(framesPerSecond: Float) {

    }

    override fun updateView() {

    }

    override fun updateKeyControler(keyCode: Int, event: android.view.KeyEvent?) {
        when (keyCode) {
            // Keys other than back are ignored.
            android.view.KeyEvent.KEYCODE_BACK -> {
                spinner!!.visibility = android.view.View.VISIBLE
                Core.singleton().playSound("button")
                Core.singleton().changeScene("menu")
            }
        }
    }

    override fun updateMotionControler(event: android.view.MotionEvent?) {

    }

    override fun getNew(): Any? {
        TODO("Not yet implemented")
    }

    override fun init(): Boolean {
        // Runs Circuit().Create() and then builds a NewRecord for the level LogicControl currently
        // reports, before any views are looked up.
        Circuit().Create()
        newRecord = NewRecord(LogicControl.getLevel())
        val act = Core.singleton().activity
        // The act!! throws if Core has no activity; the button must exist in the current layout.
        top10Button = act!!.findViewById<android.widget.Button>(R.id.btop10)
        top10Button!!.setOnClickListener {
            spinner!!.visibility = android.view.View.VISIBLE

            Core.singleton().playSound("button")
            // Calls NewRecord.updateWtopAll before switching to the menu scene.
            NewRecord.updateWtopAll()
            Core.singleton().changeScene("menu")


        }
        // Raises the shared NewRecord.mustcheck flag each time this scene is initialised.
        NewRecord.mustcheck = true
        // The cast throws if progressBar12 is absent. The spinner is assigned last, but the click
        // listener above only reads it when clicked, after init has returned.
        spinner = Core.singleton().activity?.findViewById<android.widget.ProgressBar>(R.id.progressBar12) as android.widget.ProgressBar
        return true
    }

    override fun leave() {

    }

}
