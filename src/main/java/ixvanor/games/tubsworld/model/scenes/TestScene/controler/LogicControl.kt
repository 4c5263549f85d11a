package ixvanor.games.tubsworld.model.scenes.TestScene.controler

import ixvanor.games.tubsworld.Graphics
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.scenes.RecordScene.model.NewRecord
import ixvanor.games.tubsworld.model.scenes.TestScene.model.Circuit
import ixvanor.games.tubsworld.model.scenes.TestScene.model.CircuitData
import ixvanor.games.tubsworld.model.scenes.TestScene.model.Path
import java.util.LinkedList
import kotlin.math.hypot

/**
 * The rules of the level being played: balls sent from the start cell roll through the circuit's
 * paths and open gates, end cells save them and kill cells kill them; when every ball is out the
 * level ends, passed or not, and the next touch goes on to the record or the practice scene.
 */
object LogicControl {
    const val BALLS = 10
    const val SECONDS_BETWEEN_BALLS = 2f
    // in fractions of the scene's width and height a second
    const val SPEED = 0.25f
    const val POINTS_SAVED = 10

    class Ball(var path: Path, var cell: Int) {
        var x = path.cells[cell].x
        var y = path.cells[cell].y
    }

    private var level = 1
    private var levelname: String? = null
    private var gametype = 0
    private var points2next = 0
    private var clock = 0f

    val balls = LinkedList<Ball>()
    var toCome = 0
    var points = 0
    var counter = 0
    var ended = false
    var passed = false

    fun getLevel(): Int {
        return level
    }

    fun getLevelname(): String? {
        return levelname
    }

    fun start(gametype: Int, level: Int, data: CircuitData) {
        this.gametype = gametype
        this.level = level
        levelname = data.circuitName
        points2next = data.points2next ?: 0
        balls.clear()
        toCome = BALLS
        clock = SECONDS_BETWEEN_BALLS
        points = 0
        counter = 0
        ended = false
        passed = false
        Core.singleton().playSound("start")
    }

    /**
     * One frame at the given frame rate; a rate of 0 moves nothing.
     */
    fun updateModel(rate: Float) {
        if (rate <= 0f || ended) return
        clock += 1f / rate
        if (toCome > 0 && clock >= SECONDS_BETWEEN_BALLS) {
            clock -= SECONDS_BETWEEN_BALLS
            val start = Circuit.paths!!.first { path -> path.cells.any { it.type == Path.START } }
            balls.add(Ball(start, start.cells.indexOfFirst { it.type == Path.START }))
            toCome--
        }
        for (ball in balls.toList()) roll(ball, (SPEED / rate).toDouble())
        if (toCome == 0 && balls.isEmpty()) {
            ended = true
            passed = points >= points2next
            Core.singleton().playSound(if (passed) "yes" else "ohh")
        }
    }

    private fun roll(ball: Ball, distance: Double) {
        var left = distance
        while (balls.contains(ball)) {
            if (ball.cell == ball.path.cells.size - 1) {
                goOn(ball)
                continue
            }
            val next = ball.path.cells[ball.cell + 1]
            val gap = hypot(next.x - ball.x, next.y - ball.y)
            if (left < gap) {
                ball.x += (next.x - ball.x) * left / gap
                ball.y += (next.y - ball.y) * left / gap
                return
            }
            left -= gap
            ball.x = next.x
            ball.y = next.y
            ball.cell++
            if (next.type == Path.END) {
                balls.remove(ball)
                points += POINTS_SAVED
                Core.singleton().playSound("saved")
            } else if (next.type == Path.KILL) {
                balls.remove(ball)
                Core.singleton().playSound("killed")
            }
        }
    }

    /**
     * From the last cell of its path the ball goes into the open alternative of the gate that the
     * path leads to, or else into the next path; at the end of the circuit it is lost.
     */
    private fun goOn(ball: Ball) {
        val gate = Circuit.gates!!.getOrNull(ball.path.nextGate)
        if (gate != null) {
            ball.path = Circuit.gates!!.first { it.name == gate.name && it.open }
        } else if (ball.path.nextPath != -1) {
            ball.path = Circuit.paths!![ball.path.nextPath]
        } else {
            balls.remove(ball)
            Core.singleton().playSound("ahhh")
            return
        }
        ball.cell = 0
    }

    /**
     * A touch at (x, y), in pixels of the scene, switches the nearest gate to its next alternative;
     * once the level has ended it goes on instead.
     */
    fun touch(x: Float, y: Float) {
        if (ended) {
            goOnFromTheEnd()
            return
        }
        val gate = Circuit.gates!!.minByOrNull {
            hypot(it.cells[0].x * Graphics.width - x, it.cells[0].y * Graphics.height - y)
        } ?: return
        val alternatives = Circuit.gates!!.filter { it.name == gate.name }
        val open = alternatives.indexOfFirst { it.open }
        alternatives[open].open = false
        alternatives[(open + 1) % alternatives.size].open = true
        counter++
    }

    private fun goOnFromTheEnd() {
        val newRecord = NewRecord(level)
        if (newRecord.checkRecord(gametype, level, points, counter)) {
            Core.singleton().recordScene!!.sendRecord(newRecord)
            Core.singleton().playSound("record")
            Core.singleton().changeScene("record")
        } else {
            Core.singleton().changeScene("practice")
        }
    }
}
