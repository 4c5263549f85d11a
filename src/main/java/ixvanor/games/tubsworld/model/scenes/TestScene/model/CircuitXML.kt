/*
 * Holds a circuit read from XML as mutable data: metadata strings plus lists of paths and gates.
 * Each path holds coordinate cells and names its next path and next gate as plain strings, and
 * each gate holds its own list of paths. Callers fill it through setData and the add methods, each
 * of which replaces a list's contents. toString prints the circuit, then each path with its cells,
 * then each gate with its paths. free puts every field back to the _VOID marker or to an empty
 * list.
 */
package ixvanor.games.tubsworld.model.scenes.TestScene.model

import java.util.LinkedList

/**
 * Class that represents a Circuit in XML
 */
class CircuitXML {
    companion object {
        /**
         * Marker that reset and the XmlGate constructor store in unset string fields, so those
         * fields read "none" rather than null.
         */
        const val _VOID = "none"
    }

    /**
     * holds the path elements
     */
    var paths: LinkedList<XmlPath> = LinkedList()
    /**
     * holds the Gates elements
     */
    var gates: LinkedList<XmlGate> = LinkedList()
    var name: String? = null
    /**
     * Autor del circuito
     */
    var author: String? = null
    /**
     * identificador del circuito
     */
    var id: String? = null
    /**
     * checksun
     */
    var md5: String? = null
    /**
     * version
     */
    var version: String? = null

    /**
     * Reset all values to void
     */
    private fun reset() {
        name = _VOID
        author = _VOID
        id = _VOID
        version = _VOID
        md5 = _VOID
        // New lists are created instead of clearing the old ones, so a list a caller obtained
        // earlier keeps its elements.
        paths = LinkedList()
        gates = LinkedList()
    }

    /**
     * Set base values
     */
    fun setData(name: String?, author: String?, id: String?, version: String?, md5: String?) {
        this.name = name
        this.author = author
        this.id = id
        this.version = version
        this.md5 = md5
    }

    /*
     * Class that represents a cell in a sequence
     */
    class XmlCell {
        var x = 0.0
        var y = 0.0
        var type: String? = null

        fun setData(x: Double, y: Double, type: String?) {
            this.x = x
            this.y = y
            this.type = type
        }

        override fun toString(): String {
            return "\nCOORDS >> x:$x y:$y type:$type"
        }

    }

    /**
     * Class that represents a Path in XML
     */
    class XmlPath {
        /**
         * holds the coord elements
         */
        var cells: LinkedList<XmlCell> = LinkedList()

        var name: String? = null

        /**
         * Clears this path's cells, then copies the element references from the argument, so later
         * changes to the argument list do not reach this list.
         */
        fun addCells(cells: LinkedList<XmlCell>?) {
            this.cells.clear()
            this.cells.addAll(cells!!)
        }

        fun setNextPath(nextpath: String?) {
            this.nextpath = nextpath
        }

        /**
         * String of the next Path of this Path
         */
        var nextpath: String? = null
        var nextgate: String? = null

        fun setNextGate(nextgate: String?) {
            this.nextgate = nextgate
        }

        override fun toString(): String {
            // Each part starts with a newline, so a path with two cells prints as three lines: the
            // PATH line, then two COORDS lines.
            var rs = "\nPATH >> name:$name nextpath:$nextpath nextgate:$nextgate"
            val max = cells.size
            for (i in 0 until max) {
                rs += cells[i].toString()
            }
            return rs
        }

    }

    /**
     * holds the gate information
     */
    class XmlGate {
        var paths: LinkedList<XmlPath>
        var name: String
        fun addPaths(paths: LinkedList<XmlPath>?) {
            this.paths.clear()
            this.paths.addAll(paths!!)
        }

        override fun toString(): String {
            var rs = "\nGATE >> name: $name"
            val max = paths.size
            for (i in 0 until max) {
                rs += paths[i].toString()
            }
            return rs
        }

        /**
         * Gives a new gate an empty path list and the _VOID name, so both non-null properties are
         * set before use.
         */
        init {
            paths = LinkedList()
            name = _VOID
            paths.clear()
        }
    }

    override fun toString(): String {
        // Prints paths before gates, and each gate then repeats its own paths.
        var rs =
            "\nCIRCUIT >> id:$id name:$name author:$author. version:$version"
        val max = paths.size
        var i = 0
        while (i < max) {
            rs += paths[i].toString()
            i++
        }
        val max2 = gates.size
        var j = 0
        while (j < max2) {
            rs += gates[j].toString()
            j++
        }
        return rs
    }

    /**
     * Replaces the circuit's path list the same way XmlPath.addCells replaces its cells.
     */
    fun addPaths(paths: LinkedList<XmlPath>?) {
        this.paths.clear()
        this.paths.addAll(paths!!)
    }

    // LOS GATES
    fun addGates(gates: LinkedList<XmlGate>?) {
        this.gates.clear()
        this.gates.addAll(gates!!)
    }

    /**
     * Public entry point for reset, which is private.
     */
    fun free() {
        reset()
    }
}
