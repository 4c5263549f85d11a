package ixvanor.games.tubsworld.model.scenes.TestScene.model

import java.util.LinkedList

/**
 * The game's levels, read from the game list, and the loaded circuit: its main paths and every
 * gate's alternatives, linked by CircuitData.
 */
class Circuit {

    /**
     * Loads the levels once, from the assets' game/ folder.
     */
    fun Create() {
        if (circuit_data == null) {
            val game = XMLgetGameData()
            game.getGameData(GAME_FILE, circuit_data)
            circuit_data = game.cd
        }
    }

    companion object {
        const val GAME_FILE = "tubsworld.xml"

        var circuit_data: LinkedList<CircuitData>? = null
        var paths: LinkedList<Path>? = LinkedList()
        var gates: LinkedList<Path>? = LinkedList()

        fun pushPath(path: Path, name: String) {
            path.num = paths!!.size
            path.name = name
            paths!!.add(path)
        }

        /**
         * Adds the next alternative of gateName, one of count; the one numbered state is open.
         */
        fun pushGate(path: Path, gateName: String, state: Int, count: Int) {
            path.num = gates!!.size
            path.name = gateName
            path.open = gates!!.count { it.name == gateName } == state
            gates!!.add(path)
        }

        fun getPathById(name: String?): Path? {
            return paths!!.firstOrNull { it.name == name }
        }

        /**
         * The j-th alternative of the gate.
         */
        fun getGateById(gateName: String, j: Int): Path? {
            return gates!!.filter { it.name == gateName }.getOrNull(j)
        }
    }
}
