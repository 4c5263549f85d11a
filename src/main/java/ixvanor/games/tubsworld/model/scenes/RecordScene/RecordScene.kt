/*
 * Shows the end-of-level record screen. Init binds the layout's views and fills them from the
 * NewRecord handed over by sendRecord and from stored user data. Both the Continue button and the
 * back key submit the record under a user name, store that name, play a sound and switch to the
 * top10 scene for the current level. sendRecord has to run before init, because init dereferences
 * the record, and leave drops it again.
 */
package ixvanor.games.tubsworld.model.scenes.RecordScene

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import ixvanor.games.tubsworld.R
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.IScene
import ixvanor.games.tubsworld.model.scenes.RecordScene.model.NewRecord
import ixvanor.games.tubsworld.model.scenes.TestScene.controler.LogicControl

class RecordScene : IScene  {
    var name: EditText? = null
    var tname: TextView? = null
    var cb: CheckBox? = null
    var buttonContinue: Button? = null
    var glifo: LinearLayout? = null
    var tpoints: TextView? = null

    var counter: Int? = null
    var points: Int? = null
    var level: Int? = null

    /**
     * Set by sendRecord and cleared by leave; init, the Continue click and the back key all use !!
     * on it, so each throws if it is null.
     */
    private var newRecord: NewRecord? = null

    var typef = 0

    /**
     * Reset to this value on every init; any touch event switches it to "draw.background-end", and
     * updateView compares against both strings.
     */
    var sequence: String = "draw.background-end.showendgame"
    /**
     * Filled from stored data in init; the back key submits this value as it is, while Continue
     * first replaces it with the edited text.
     */
    var userName = ""

    fun create() {}

    override fun init(): Boolean {
        var view: View

        sequence = "draw.background-end.showendgame"

        view = Core.singleton().activity!!.findViewById<View>(R.id.etRecord)
        view.clearFocus()

        tpoints = Core.singleton().activity?.findViewById<View>(R.id.txtRecord) as TextView
        name = Core.singleton().activity?.findViewById<View>(R.id.etRecord) as EditText
        buttonContinue = Core.singleton().activity?.findViewById<View>(R.id.bcontinue) as Button

        glifo = Core.singleton().activity
                ?.findViewById<View>(R.id.linearLayoutGlifo) as LinearLayout
        tname = Core.singleton().activity?.findViewById<View>(R.id.txtName) as TextView
        cb = Core.singleton().activity?.findViewById<View>(R.id.cbShare) as CheckBox
        // The box starts checked only when the stored share value is exactly "yes"; any other
        // result leaves it unchecked.
        cb!!.isChecked = Core.ufd.loadShareFacebook() == "yes"

        tpoints!!.text = newRecord!!.r_points.toString()
        tname!!.setText(LogicControl.getLevelname())

        // This local shadows the level property, which init leaves untouched. Levels 1 to 12 pick
        // a glyph background; any other value keeps the layout's existing one.
        val level = LogicControl.getLevel()

        // Acorde el glifo con la pantalla.
        if (level == 1) {
            glifo!!.setBackgroundResource(R.drawable.glifo1)
        } else if (level == 2) {
            glifo!!.setBackgroundResource(R.drawable.glifo2)
        } else if (level == 3) {
            glifo!!.setBackgroundResource(R.drawable.glifo3)
        } else if (level == 4) {
            glifo!!.setBackgroundResource(R.drawable.glifo4)
        } else if (level == 5) {
            glifo!!.setBackgroundResource(R.drawable.glifo5)
        } else if (level == 6) {
            glifo!!.setBackgroundResource(R.drawable.glifo6)
        } else if (level == 7) {
            glifo!!.setBackgroundResource(R.drawable.glifo7)
        } else if (level == 8) {
            glifo!!.setBackgroundResource(R.drawable.glifo8)
        } else if (level == 9) {
            glifo!!.setBackgroundResource(R.drawable.glifo9)
        } else if (level == 10) {
            glifo!!.setBackgroundResource(R.drawable.glifo10b)
        } else if (level == 11) {
            glifo!!.setBackgroundResource(R.drawable.glifo11)
        } else if (level == 12) {
            glifo!!.setBackgroundResource(R.drawable.glifo12)
        }

        // Cargar el nombre, si existe...
        userName = Core.ufd.loadUserName()

        name!!.setText(userName)

        // Boton....

        buttonContinue!!
                .setOnClickListener {
                    NewRecord.mustcheck = true
                    // An empty field does nothing: no record, no sound, no scene change. Commas
                    // become periods, so typing "a,b" stores and submits "a.b".
                    if (name!!.getText().length > 0) {
                        userName = name!!.getText().toString().replace(",", ".")
                        newRecord!!.enterNewRecord(userName)
                        Core.ufd.writeName(userName) // nombre...

                        Core.singleton().playSound("button")
                        // The scene is switched before show is called; if top10ScoreScene is null,
                        // the safe call skips show.
                        Core.singleton().changeScene("top10")
                        val top10 = Core.singleton().top10ScoreScene
                        top10?.show(LogicControl.getLevel())
                    }
                }

        return true
    }

    override fun updateView() {

        // Al cargar la vista
        if (sequence == "draw.background-end.showendgame") {
        } else if (sequence == "draw.background-end") {
        } else {
        }
    }

    fun sendRecord(nr: NewRecord?) {
        newRecord = nr
    }

    override fun updateModel(framesPerSecond: Float) {}

    override fun getNew(): Any {
        TODO("Not yet implemented")
    }

    override fun updateMotionControler(event: MotionEvent?) {
        sequence = "draw.background-end"
    }

    override fun updateKeyControler(keyCode: Int, event: KeyEvent?) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // This path submits userName without reading the text field, so an empty name is
            // accepted, and it is the only path that stores the checkbox state as "yes" or "no".
            NewRecord.mustcheck = true
            newRecord!!.enterNewRecord(userName)
            Core.ufd.writeName(userName) // nombre...
            Core.singleton().playSound("button")
            Core.singleton().changeScene("top10")
            if (cb!!.isChecked) {
                Core.ufd.writeShareFacebook("yes")
            } else {
                Core.ufd.writeShareFacebook("no")
            }
            val top10 = Core.singleton().top10ScoreScene
            top10?.show(LogicControl.getLevel())
        }
    }

    override fun leave() {
        // After leaving, sendRecord must be called again before the next init.
        newRecord = null
    }
}
