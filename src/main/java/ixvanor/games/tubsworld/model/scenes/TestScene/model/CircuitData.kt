/*
 * Loads a circuit description through XMLtubsLoader and rebuilds the shared Circuit registry from
 * it. LoadXML parses the file, then generaCircuit clears Circuit's paths and gates, creates one
 * Path per XML path and one Path per path inside each XML gate, and finally links them by setting
 * nextPath and nextGate numbers looked up by name. Each cell's type carries over from the cell
 * before it, so the order of cells and paths in the XML affects the result. The parsed XML is
 * freed only after linking, because every step reads XMLtubsLoader.circuitXML.
 */
package ixvanor.games.tubsworld.model.scenes.TestScene.model

import android.widget.Toast

import ixvanor.games.tubsworld.TubsWorldApp

class CircuitData(private val fileName:String, var circuitId:Int, point2next: Int?) {
    @JvmField
    var circuitName: String? = null
    var points2next: Int? = point2next


    /**
     * Joins the three values with no separator, so id 3, file "c.xml" and points2next 5 give
     * "3c.xml5"; a null points2next prints as "null".
     */
    override fun toString(): String {
        return "$circuitId${fileName}$points2next"
    }

    /**
     * The !! throws NullPointerException when no XML is loaded, so this must follow a successful
     * leerXML.
     */
    fun freedata(){
        XMLtubsLoader.circuitXML!!.free()
    }

    /**
     * On success the circuit is built and linked before true is returned; on a failed parse a long
     * toast names the file, Circuit is left untouched and false is returned.
     */
    fun LoadXML():Boolean{
        if (XMLtubsLoader.leerXML(fileName)){
            circuitName = XMLtubsLoader.circuitXML?.name
            generaCircuit()
            // Freeing comes last because generaCircuit reads circuitXML throughout.
            freedata()
            return true
        }
        else{
            Toast.makeText(TubsWorldApp.appContext,"Error al carregar:$fileName",Toast.LENGTH_LONG).show()
            return false
        }
    }
    private fun generaCircuit(){
        /*Inicializar listas vacias de paths y gates*/
        Circuit.paths!!.clear()
        Circuit.gates!!.clear()
        // Paths must exist before gates and links can look them up by name. The type returned by
        // circuitPaths, the last cell type seen, becomes the starting type for every gate path.
        circuitFollows(circuitGates(null, circuitPaths(null, "", -1)))
    }

    private fun circuitFollows(gname: String) {
        for (n in XMLtubsLoader.circuitXML!!.paths.indices) {
            // Runs for every path, including those whose nextgate is "none".
            controlFinalCircuit(n)
            if (XMLtubsLoader.circuitXML!!.paths[n]!!.nextgate != "none") {
                controlNextGateCircuit(controlUpdateCircuit(gname, n, 0), n)
            }
        }

    }

    /**
     * Scans all gates; for the gate named by path n's nextgate it returns that gate's path count,
     * otherwise ngate is returned unchanged (0 from the caller, so no gate link follows). It also
     * points each gate path whose nextpath is not "none" at the named Path's num; a name with no
     * registered Path throws NullPointerException.
     */
    private fun controlUpdateCircuit(gname: String, n: Int, ngate: Int): Int {

        var gatestemp:String
        var newngate = ngate

        for (m in XMLtubsLoader.circuitXML!!.gates.indices) {
            gatestemp = XMLtubsLoader.circuitXML!!.gates[m]!!.name
            if (XMLtubsLoader.circuitXML!!.gates[m]!!.name == XMLtubsLoader.circuitXML!!.paths[n]!!.nextgate) {
                newngate = XMLtubsLoader.circuitXML!!.gates[m]!!.paths.size
            }
            for (j in XMLtubsLoader.circuitXML!!.gates[m]!!.paths.indices) {
                if (XMLtubsLoader.circuitXML!!.gates[m]!!.paths[j]!!.nextpath != "none") {

                    var nextpath = XMLtubsLoader.circuitXML!!.gates[m]!!.paths[j]!!.nextpath
                    var aux = Circuit.getGateById(gatestemp, j)
                    if (aux != null)
                        aux.nextPath = Circuit.getPathById(nextpath)!!.num

                }
            }
        }

        return newngate
    }

    /**
     * Each pass reassigns nextGate on the same Path, so with ngate 3 the value left is the num of
     * the gate entry at index 2; a null from getGateById throws.
     */
    private fun controlNextGateCircuit(ngate:Int, n:Int){
        var nextgate: String
        var aux: Path?
        for(i in 0 until ngate){
            aux = Circuit.getPathById(XMLtubsLoader.circuitXML!!.paths[n]!!.name)
            if (aux != null){
                nextgate = XMLtubsLoader.circuitXML!!.paths[n]!!.nextgate!!
                aux.nextGate = Circuit.getGateById(nextgate,i)!!.num
            }
        }
    }

    private fun controlFinalCircuit(n:Int){
        var nextpath: String
        var aux: Path?

        if(XMLtubsLoader.circuitXML!!.paths[n]!!.nextpath != "none") {
            nextpath = XMLtubsLoader.circuitXML!!.paths[n]!!.nextpath!!
            // The string "-1" marks a path with no successor and is stored as the number -1.
            if (nextpath.equals("-1")) {
                aux = Circuit.getPathById(XMLtubsLoader.circuitXML!!.paths[n]!!.name)
                if (aux != null) aux.nextPath = -1
            } else {
                aux = Circuit.getPathById(XMLtubsLoader.circuitXML!!.paths[n]!!.name)
                // A name with no registered Path throws NullPointerException via !!.
                if (aux != null) aux.nextPath = Circuit.getPathById(nextpath)!!.num
            }
        }
    }


    /**
     * Each gate path is pushed under its gate name together with 0 and the gate's path count;
     * returns the last gate's name, or an empty string when there are no gates.
     */
    private fun circuitGates(g: Path?,type:Int):String{
        var gname:String = ""

        for (m in  XMLtubsLoader.circuitXML!!.gates.indices){
            gname = XMLtubsLoader.circuitXML!!.gates[m]!!.name
            for (j in  XMLtubsLoader.circuitXML!!.gates[m]!!.paths.indices){
                val path = Path()
                // Every gate path starts from the same incoming type; the type is not carried from
                // one gate path to the next.
                ConstructCircuit(m,j,type,path)
                Circuit.pushGate(path,gname,0, XMLtubsLoader.circuitXML!!.gates[m]!!.paths.size)
            }
        }

        return gname
    }

    private fun ConstructCircuit(m: Int, j: Int, typein:Int, g:Path) {
        var type:Int = typein
        var x: Double?
        var y: Double?
        for(k in XMLtubsLoader.circuitXML!!.gates[m]!!.paths[j]?.cells?.indices!!){ //En este recorremos todas las celdas de los paths contenidos en el gate.
            // A cell whose type matches none of the four strings keeps the previous cell's type,
            // e.g. start, unknown, end yields START, START, END.
            if (XMLtubsLoader.circuitXML!!.gates[m]!!.paths[j]?.cells?.get(k)?.type == "start"){
                type = Path.START
            }
            if (XMLtubsLoader.circuitXML!!.gates[m]!!.paths[j]?.cells?.get(k)?.type == "end"){
                type = Path.END
            }
            if (XMLtubsLoader.circuitXML!!.gates[m]!!.paths[j]?.cells?.get(k)?.type == "normal"){
                type = Path.NORMAL
            }
            if (XMLtubsLoader.circuitXML!!.gates[m]!!.paths[j]?.cells?.get(k)?.type == "kill"){
                type = Path.KILL
            }
            x = XMLtubsLoader.circuitXML!!.gates[m]!!.paths[j]?.cells?.get(k)?.x
            y = XMLtubsLoader.circuitXML!!.gates[m]!!.paths[j]?.cells?.get(k)?.y

            whenType(type, x, y, g)
        }
    }

    /**
     * An initial type of -1 matches no branch, so such cells are dropped; a null x or y also skips
     * the cell.
     */
    private fun whenType(type: Int,x: Double?,y: Double?,g: Path) {
        when(type){
            Path.NORMAL-> addCellStatus(x, y, g)

            Path.START->{
                addStartStatus(x,y,g)
            }
            Path.END->{
                if (x != null) {
                    if (y != null) {
                        g.addEnd(x,y)
                    }
                }
            }
            Path.KILL->{
                if (y != null) {
                    if (x != null) {
                        g.addKill(x,y)
                    }
                }
            }
        }
    }

    /**
     * The type flows from one path into the next: the type returned for path n is the starting
     * type for path n+1, and the final one is returned.
     */
    private fun circuitPaths(p: Path?,pname:String,typein:Int):Int {
        var pname = pname
        var type = typein

        for (n in XMLtubsLoader.circuitXML!!.paths.indices) {
            val p1 = Path()
            pname = XMLtubsLoader.circuitXML!!.paths[n]!!.name!!
            type = circuitTypeStatus(n,type,p1)
            Circuit.pushPath(p1,pname)
        }

        return type
    }

    /**
     * Same per-cell walk as ConstructCircuit, applied to the top-level XML paths instead of gate
     * paths.
     */
    private fun circuitTypeStatus(n: Int, typein: Int, p1: Path): Int {

        var type:Int = typein
        var x: Double?
        var y: Double?

        /****************************************************************/
        /*Creamos una estructura que se repite en  "circuitPaths"  y en "cuircuitGates" */
        for(k in XMLtubsLoader.circuitXML!!.paths[n]?.cells?.indices!!){ //En este recorremos todas las celdas del XML
            type = getTypeStatus(n, k, type)

            x = XMLtubsLoader.circuitXML!!.paths[n]?.cells?.get(k)?.x//Creamos esta linea para usar el mismo codigo tanto en el path como en el gate
            y = XMLtubsLoader.circuitXML!!.paths[n]?.cells?.get(k)?.y

            when (type) {
                Path.NORMAL->{
                    addCellStatus(x, y, p1)
                }

                Path.START->{ //SI el X no es nulo y Y tampoco...creamos la celda de tipo "START"
                    addStartStatus(x,y,p1)
                }
                Path.END->{
                    addSavedStatus(y,x,p1)
                }
                Path.KILL->{
                    addKilledStatus(x,y,p1)
                }
            }

        }
        return type
    }

    private fun addKilledStatus(x:Double?,y:Double?,p1:Path){
        if (x != null) {
            if (y != null) {
                p1.addKill(x,y)
            }
        }
    }


    /**
     * Takes y before x but still calls addEnd with x first, matching the call in
     * circuitTypeStatus.
     */
    private fun addSavedStatus(y:Double?,x:Double?,p1:Path){
        if (y != null) {
            if (x != null) {
                p1.addEnd(x,y)
            }
        }
    }

    private fun addStartStatus(x:Double?,y:Double?,g:Path){
        if (x != null) {
            if (y != null) {
                g.addStart(x,y)
            }
        }
    }

    private fun addCellStatus(x:Double?,y:Double?,p1:Path){
        if (x != null) {
            if (y != null) {
                p1.addCell(x,y)
            }
        }
    }

    /**
     * The four strings are distinct, so at most one check matches; an unmatched or null type
     * returns typein unchanged.
     */
    private fun getTypeStatus(n: Int, j: Int, typein: Int): Int {
        var type:Int = typein

        if(XMLtubsLoader.circuitXML!!.paths[n]?.cells?.get(j)?.type == "start"){
            type = Path.START
        }
        if(XMLtubsLoader.circuitXML!!.paths[n]?.cells?.get(j)?.type == "end"){
            type = Path.END //quiere decir que cuando sea "end" me cree la celda END
        }
        if(XMLtubsLoader.circuitXML!!.paths[n]?.cells?.get(j)?.type == "normal"){
            type = Path.NORMAL
        }
        if(XMLtubsLoader.circuitXML!!.paths[n]?.cells?.get(j)?.type == "kill"){
            type = Path.KILL
        }
        return type
    }


}
