package ixvanor.games.tubsworld.model.scenes.TestScene.model

import java.util.LinkedList

/**
 * One path of the loaded circuit: its cells in order, each with its kind, and where a ball goes on
 * from the last one.
 */
class Path {

    class Cell(val x: Double, val y: Double, val type: Int)

    val cells = LinkedList<Cell>()

    /**
     * Its index in Circuit.paths, or in Circuit.gates for a gate's alternative.
     */
    var num = 0

    /**
     * Index in Circuit.paths of the path that follows, -1 for the end of the circuit.
     */
    var nextPath = -1

    /**
     * Index in Circuit.gates of an alternative of the gate this path leads to, -1 for none.
     */
    var nextGate = -1

    /**
     * The path's name, or for a gate's alternative the gate's name.
     */
    var name: String? = null

    /**
     * For a gate's alternative: it is the one the gate has open now.
     */
    var open = false

    fun addStart(x: Double, y: Double) {
        cells.add(Cell(x, y, START))
    }

    fun addCell(x: Double, y: Double) {
        cells.add(Cell(x, y, NORMAL))
    }

    fun addEnd(x: Double, y: Double) {
        cells.add(Cell(x, y, END))
    }

    fun addKill(x: Double, y: Double) {
        cells.add(Cell(x, y, KILL))
    }

    companion object {
        // the codes CircuitData gives the cell types
        const val KILL = 1
        const val END = 3
        const val START = 4
        const val NORMAL = 5
    }
}
