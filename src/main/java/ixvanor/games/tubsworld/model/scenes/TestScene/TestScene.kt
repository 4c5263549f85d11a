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

/**
 * The game scene: loads the level that PracticeScene chose and draws its circuit.
 */
class TestScene : IScene {
    var gametype = 0
    var level = 0

    private val paint = Paint()

    override fun init(): Boolean {
        Circuit().Create()
        val data = Circuit.circuit_data!!.firstOrNull { it.circuitId == level } ?: return false
        if (!data.LoadXML()) return false
        LogicControl.start(level, data.circuitName)
        return true
    }

    override fun leave() {}

    override fun updateModel(elapsedtime: Float) {}

    override fun updateView() {
        paint.color = Color.WHITE
        paint.strokeWidth = ixvanor.games.tubsworld.model.scenes.TestScene.view.Graphics.circuitWidth
        for (path in Circuit.paths!! + Circuit.gates!!) drawPath(path)
    }

    private fun drawPath(path: Path) {
        for (k in 1 until path.cells.size) {
            Graphics.canvas!!.drawLine(x(path.cells[k - 1]), y(path.cells[k - 1]), x(path.cells[k]), y(path.cells[k]), paint)
        }
    }

    private fun x(cell: Path.Cell) = (cell.x * Graphics.width).toFloat()

    private fun y(cell: Path.Cell) = (cell.y * Graphics.height).toFloat()

    override fun updateMotionControler(event: MotionEvent?) {}

    override fun updateKeyControler(keyCode: Int, event: KeyEvent?) {
        if (keyCode == KeyEvent.KEYCODE_BACK) Core.singleton().changeScene("practice")
    }

    override fun getNew(): Any? {
        TODO("Not yet implemented")
    }
}
