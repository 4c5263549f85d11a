/*
 * Connects the level chosen on the practice screen to LogicControl and draws that level's state
 * every frame. init builds the game list through Circuit, picks the CircuitData whose circuitId
 * equals level, loads its XML into Circuit's shared paths and gates, and only then starts
 * LogicControl, so gametype and level must be set before init runs. updateModel passes the frame
 * rate on, and updateView reads Circuit's lists and LogicControl's balls and counters. Touches and
 * the back key go on to LogicControl or Core.
 */
package ixvanor.games.tubsworld.model.scenes.TestScene

import android.graphics.Color
import android.graphics.Paint
import android.view.KeyEvent
import android.view.MotionEvent
import ixvanor.games.tubsworld.Graphics
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.IScene
import ixvanor.games.tubsworld.model.scenes.TestScene.controler.LogicControl
import ixvanor.games.tubsworld.model.scenes.TestScene.model.Circuit
import ixvanor.games.tubsworld.model.scenes.TestScene.model.Path
import ixvanor.games.tubsworld.model.scenes.TestScene.view.Graphics as Sizes

/**
 * The game scene: loads the level that PracticeScene chose, hands frames and touches to
 * LogicControl, and draws the circuit, the balls and the score.
 */
class TestScene : IScene {
    /**
     * Handed to LogicControl.start, which passes it on to the record check when the level ends.
     */
    var gametype = 0
    /**
     * Matched against circuitId in init, so a level with no entry makes init return false.
     */
    var level = 0

    /**
     * One Paint for every drawing call, so each step sets its colour before it draws.
     */
    private val paint = Paint()

    override fun init(): Boolean {
        Circuit().Create()
        // With no matching entry init returns before loading, and LogicControl is not restarted.
        val data = Circuit.circuit_data!!.firstOrNull { it.circuitId == level } ?: return false
        // A refused load also returns false before LogicControl.start, so the counters are not
        // reset.
        if (!data.LoadXML()) return false
        LogicControl.start(gametype, level, data)
        return true
    }

    override fun leave() {}

    override fun updateModel(framesPerSecond: Float) {
        LogicControl.updateModel(framesPerSecond)
    }

    override fun updateView() {
        val canvas = Graphics.canvas!!
        paint.strokeWidth = Sizes.circuitWidth
        paint.color = Color.WHITE
        for (path in Circuit.paths!!) drawPath(path)
        // Gate alternatives are drawn after the main paths, so a gate's colour lies over them:
        // yellow for the open alternative, dark grey for the others.
        for (alternative in Circuit.gates!!) {
            paint.color = if (alternative.open) Color.YELLOW else Color.DKGRAY
            drawPath(alternative)
        }
        // End cells are drawn as green squares and kill cells as red ones, each ballWidth wide and
        // centred on the cell, on main paths and gates alike.
        for (path in Circuit.paths!! + Circuit.gates!!) {
            for (cell in path.cells) {
                if (cell.type != Path.END && cell.type != Path.KILL) continue
                paint.color = if (cell.type == Path.END) Color.GREEN else Color.RED
                canvas.drawRect(x(cell.x) - Sizes.ballWidth / 2, y(cell.y) - Sizes.ballWidth / 2,
                        x(cell.x) + Sizes.ballWidth / 2, y(cell.y) + Sizes.ballWidth / 2, paint)
            }
        }
        paint.color = Color.CYAN
        for (ball in LogicControl.balls.toList()) canvas.drawCircle(x(ball.x), y(ball.y), Sizes.ballWidth / 2, paint)
        paint.color = Color.WHITE
        paint.textSize = Sizes.fontsize
        // Balls shows toCome, the balls not yet sent, and Switches shows the number of touches
        // that switched a gate, e.g. "Points 100  Switches 0  Balls 0" after ten saved balls and
        // no touches.
        canvas.drawText("Points ${LogicControl.points}  Switches ${LogicControl.counter}  Balls ${LogicControl.toCome}",
                Sizes.fontsize, Sizes.fontsize * 1.5f, paint)
        // Drawn after the score, so once the level has ended the score is the second-to-last text
        // on the canvas.
        if (LogicControl.ended) {
            val result = if (LogicControl.passed) "Level passed!" else "Level not passed"
            canvas.drawText("$result Touch to go on", Sizes.fontsize, Sizes.fontsize * 3f, paint)
        }
    }

    private fun drawPath(path: Path) {
        // Starts at 1, so a path of n cells gives n−1 lines and a path of one cell draws nothing.
        for (k in 1 until path.cells.size) {
            Graphics.canvas!!.drawLine(x(path.cells[k - 1].x), y(path.cells[k - 1].y), x(path.cells[k].x), y(path.cells[k].y), paint)
        }
    }

    /**
     * Cell coordinates are fractions of the scene, so x 0.5 on a width of 200 gives 100.
     */
    private fun x(x: Double) = (x * Graphics.width).toFloat()

    private fun y(y: Double) = (y * Graphics.height).toFloat()

    override fun updateMotionControler(event: MotionEvent?) {
        // Only a press counts. A null event gives a null action, which never equals ACTION_DOWN.
        if (event?.action == MotionEvent.ACTION_DOWN) LogicControl.touch(event.x, event.y)
    }

    override fun updateKeyControler(keyCode: Int, event: KeyEvent?) {
        // Every other key is ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Core.singleton().playSound("bye")
            Core.singleton().changeScene("practice")
        }
    }

    override fun getNew(): Any? {
        TODO("Not yet implemented")
    }
}
