/*
 * Runs the practice level-select screen: init looks up the buttons in Core's current activity and
 * gives each one a click listener. A numbered button plays the "button" sound, sets the shared
 * test scene's gametype to 1 and its level to that button's number, then switches to the "test"
 * scene. The challenge button and the back key both return to "menu". Because the buttons are
 * looked up in the activity, init must run while that activity shows this screen's layout; the
 * per-frame model, motion and view hooks do nothing.
 */
package ixvanor.games.tubsworld.model.scenes.PracticeScene

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import ixvanor.games.tubsworld.R
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.IScene

class PracticeScene : IScene {
    /**
     * Every lateinit button is assigned only in init, so reading one before init has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var challengeButton: Button
    private lateinit var button1: Button
    private lateinit var button2: Button
    private lateinit var button3: Button
    private lateinit var button4: Button
    private lateinit var button5: Button
    private lateinit var button6: Button
    private lateinit var button7: Button
    private lateinit var button8: Button
    private lateinit var button9: Button
    private lateinit var button10: Button
    private lateinit var button11: Button
    private lateinit var button12: Button

    override fun getNew(): Any {
        TODO("Not yet implemented")
    }

    /**
     * Each lookup dereferences Core.singleton().activity with !!, so a null activity throws here.
     * A found view that is not a Button fails the assignment's cast. The method always returns
     * true.
     */
    override fun init(): Boolean {
        button1 = Core.singleton().activity!!.findViewById(R.id.button1)
        button2 = Core.singleton().activity!!.findViewById(R.id.button2)
        button7 = Core.singleton().activity!!.findViewById(R.id.button7)
        button6 = Core.singleton().activity!!.findViewById(R.id.button6)
        button5 = Core.singleton().activity!!.findViewById(R.id.button5)
        button4 = Core.singleton().activity!!.findViewById(R.id.button4)
        button3 = Core.singleton().activity!!.findViewById(R.id.button3)
        button9 = Core.singleton().activity!!.findViewById(R.id.button9)
        button8 = Core.singleton().activity!!.findViewById(R.id.button8)
        button10 = Core.singleton().activity!!.findViewById(R.id.buttonn10)
        button11 = Core.singleton().activity!!.findViewById(R.id.buttonn11)
        button12 = Core.singleton().activity!!.findViewById(R.id.buttonn12)
        challengeButton = Core.singleton().activity!!.findViewById(R.id.bchallenge)
        // The challenge button leads back to the menu rather than to a level, with the same sound
        // as every other button.
        challengeButton.setOnClickListener { Core.singleton().playSound("button"); Core.singleton().changeScene("menu") }
        // Each level listener writes gametype and level before calling changeScene, so both are
        // set by the time of the switch. For example, tapping button9 gives gametype 1 and level
        // 9. testScene is dereferenced with !! at click time, so a null test scene makes the tap
        // throw.
        button1.setOnClickListener{Core.singleton().playSound("button");Core.singleton().testScene!!.gametype = 1;  Core.singleton().testScene!!.level = 1; Core.singleton().changeScene("test")}
        button9.setOnClickListener{Core.singleton().playSound("button");Core.singleton().testScene!!.gametype = 1;  Core.singleton().testScene!!.level = 9; Core.singleton().changeScene("test")}
        button2.setOnClickListener{Core.singleton().playSound("button");Core.singleton().testScene!!.gametype = 1;  Core.singleton().testScene!!.level = 2; Core.singleton().changeScene("test")}
        button7.setOnClickListener{Core.singleton().playSound("button");Core.singleton().testScene!!.gametype = 1;  Core.singleton().testScene!!.level = 7; Core.singleton().changeScene("test")}
        button6.setOnClickListener{Core.singleton().playSound("button");Core.singleton().testScene!!.gametype = 1;  Core.singleton().testScene!!.level = 6; Core.singleton().changeScene("test")}
        button5.setOnClickListener{Core.singleton().playSound("button");Core.singleton().testScene!!.gametype = 1;  Core.singleton().testScene!!.level = 5; Core.singleton().changeScene("test")}
        button4.setOnClickListener{Core.singleton().playSound("button");Core.singleton().testScene!!.gametype = 1;  Core.singleton().testScene!!.level = 4; Core.singleton().changeScene("test")}
        button3.setOnClickListener{Core.singleton().playSound("button");Core.singleton().testScene!!.gametype = 1;  Core.singleton().testScene!!.level = 3; Core.singleton().changeScene("test")}
        button8.setOnClickListener{Core.singleton().playSound("button");Core.singleton().testScene!!.gametype = 1;  Core.singleton().testScene!!.level = 8; Core.singleton().changeScene("test")}
        button10.setOnClickListener{Core.singleton().playSound("button");Core.singleton().testScene!!.gametype = 1;  Core.singleton().testScene!!.level = 10; Core.singleton().changeScene("test")}
        button11.setOnClickListener{Core.singleton().playSound("button");Core.singleton().testScene!!.gametype = 1;  Core.singleton().testScene!!.level = 11; Core.singleton().changeScene("test")}
        button12.setOnClickListener{Core.singleton().playSound("button");Core.singleton().testScene!!.gametype = 1;  Core.singleton().testScene!!.level = 12; Core.singleton().changeScene("test")}
        // Hidden reset button: writes the level list back to "1,"
        val resetButton = Core.singleton().activity?.findViewById<View>(R.id.buttonreset) as Button
        // If activity is null, the lookup above yields null and the cast to Button throws.
        // INVISIBLE hides the button but keeps its space in the layout.
        resetButton.visibility = View.INVISIBLE
        resetButton.setOnClickListener { Core.ufd.writeLevels("1,") }
        return true
    }

    override fun leave() {
    }

    /**
     * Selection is driven entirely by click listeners, so there is no per-frame state, and
     * framesPerSecond is unused.
     */
    override fun updateModel(framesPerSecond: Float) {
    }

    override fun updateMotionControler(event:MotionEvent?) {
    }

    /**
     * Only the back key is handled, and it does the same as the challenge button. Every other key
     * code is ignored, and event is never read.
     */
    override fun updateKeyControler(keyCode : Int, event: KeyEvent?)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Core.singleton().playSound("button")
            Core.singleton().changeScene("menu")
        }

    }
    override fun updateView() {
    }


}
