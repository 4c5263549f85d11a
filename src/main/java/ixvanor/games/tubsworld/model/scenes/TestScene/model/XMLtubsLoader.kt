/*
 * Loads a circuit description from an XML file in the app's assets, builds it into a shared
 * CircuitXML object and checks it against the md5 stored in the file. leerXML walks the document
 * once with a pull parser, using boolean flags to track whether it is inside paths, a path, gates,
 * a gate or a coord. Cells are gathered into paths, and paths into either the top-level path list
 * or the current gate, as their end tags arrive. When the circuit tag closes, the collected data
 * is copied into circuitXML. The string form of circuitXML is then hashed by md5Correcto, and the
 * result decides the return value.
 */
package ixvanor.games.tubsworld.model.scenes.TestScene.model

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import android.util.Xml
import android.widget.Toast

import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.util.LinkedList

import kotlin.jvm.JvmStatic

import org.xmlpull.v1.XmlPullParser

import ixvanor.games.tubsworld.TubsWorldApp

// la clase XMLtubsLoader se encarga de leer un arhcivo en formato XML y estructurar los datos contenidos.
object XMLtubsLoader {

    //etiquetas que se encuentran dentro del XML
    private const val KEY_AUTHOR = "author"
    private const val KEY_CIRCUIT = "circuit"
    private const val KEY_COORD = "coord"
    private const val KEY_GATE = "gate"
    private const val KEY_GATES = "gates"
    private const val KEY_NAME = "name"
    private const val KEY_ID = "id"
    private const val KEY_NEXTGATE = "nextgate"
    private const val KEY_NEXTPATH = "nextpath"
    private const val KEY_PATH = "path"
    private const val KEY_PATHS = "paths"
    private const val KEY_TYPE = "type"
    private const val KEY_VERSION = "version"
    private const val KEY_MD5 = "md5"
    private const val KEY_X = "x"
    private const val KEY_Y = "y"


    /**
     * Holds the circuit from the most recent leerXML call and is replaced on each call; JvmField
     * exposes it to Java as a plain field.
     */
    @JvmField
    var circuitXML: CircuitXML? = null



    /**
     * Este metodo comprueba si el md5 del texto (con la sal añadida) coincide con el esperado
     * @param input texto a convertir en md5
     * @param esperado md5 esperado
     * @return true si ambos md5 coinciden
     */
    fun md5Correcto(input:String, esperado:String?):Boolean{
        // The text is hashed with a fixed suffix appended, so the expected value must be computed
        // over input plus that same suffix.
        val messageDigest = MessageDigest.getInstance("MD5")
        val digest = messageDigest.digest((input + "MD5_SALT_PLACEHOLDER").toByteArray())
        // Signum 1 makes the 16-byte digest a non-negative number. toString(16) drops leading
        // zeros, so padStart restores 32 hex digits; a digest starting with byte 0x0a prints "a…"
        // with 31 digits and is padded to "0a…".
        val bigInt = BigInteger(1, digest)
        // When esperado is null, this is false because the padded hex string is never null.
        return esperado.equals(bigInt.toString(16).padStart(32, '0'))
    }

    //metodo principal para leer el xml
    @JvmStatic fun leerXML(filename: String): Boolean
    {
        // These defaults stay "none" for any attribute the circuit tag lacks.
        var circuitName = "none"
        var circuitAuthor = "none"
        var circuitId = "none"
        var circuitMd5 = "none"
        var circuitVersion = "none"

        var parser: XmlPullParser

        //lista interna de paths
        var ll_paths             : LinkedList<CircuitXML.XmlPath>?        = null
        var ll_gates             : LinkedList<CircuitXML.XmlGate>?        = null
        var ll_pathsInsideTheGate: LinkedList<CircuitXML.XmlPath>?        = null
        var ll_cellsInsideThePath: LinkedList<CircuitXML.XmlCell>?        = null
        var path                 : CircuitXML.XmlPath?                    = null
        var cell                 : CircuitXML.XmlCell?                    = null
        var gate                 : CircuitXML.XmlGate?                    = null


        //banderas que me avisan sobre la estructura interna del arhcivo XML
        var status_paths = false
        var status_path  = false
        var status_cell  = false
        var status_gates = false
        var status_gate  = false


        //creo un objetoo tipo CircuitXML para almacenar los datos
        circuitXML = CircuitXML()
        circuitXML?.free()

        parser = Xml.newPullParser()

        try {
            val ctx: Context? = TubsWorldApp.appContext
            val asset: AssetManager? = ctx?.getAssets()
            var stream: InputStream? = null
            if (ctx != null && asset != null) {
                // Files are looked up under the circuits asset folder, so "a.xml" opens
                // "circuits/a.xml".
                stream = asset.open("circuits" + "/" + filename)
            }
            parser.setInput(stream, "UTF-8")

            var eventType: Int = parser.next()

            // Start and end tags are handled in separate blocks of the same pass, so each
            // element's data is built on its start tag and stored on its end tag.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {

                    val theTag = parser.getName()


                    // Only the attributes listed in the KEY_ constants are read; any others are
                    // ignored, and a repeated key keeps the last value.
                    if (theTag == KEY_CIRCUIT) {
                        //obtengo los atributos dentro de circuit
                        var i = 0
                        val count = parser.getAttributeCount()
                        while (i < count) {
                            val key = parser.getAttributeName(i)
                            val value = parser.getAttributeValue(i)

                            if (key == KEY_NAME) {
                                circuitName = value
                            }
                            if (key == KEY_ID){
                                circuitId = value
                            }

                            if (key == KEY_MD5){
                                circuitMd5 = value
                            }

                            if (key == KEY_VERSION){
                                circuitVersion = value
                            }

                            if (key == KEY_AUTHOR){
                                circuitAuthor = value
                            }

                            i++
                        }
                    }

                    if (theTag == KEY_PATHS) {
                        ll_paths = LinkedList<CircuitXML.XmlPath>()
                        status_paths = true
                    }



                    if (theTag == KEY_GATES) {
                        ll_gates = LinkedList<CircuitXML.XmlGate>()
                        status_gates = true
                    }

                    // A gate tag is recognised only between gates tags, and it begins a fresh path
                    // list and cell list for that gate.
                    if(status_gates) {
                        if (theTag == KEY_GATE) {

                            //estructura de los paths que almacena internamente
                            //cada compuerta(Gate)
                            ll_pathsInsideTheGate = LinkedList<CircuitXML.XmlPath>()

                            gate = CircuitXML.XmlGate()
                            ll_cellsInsideThePath = LinkedList<CircuitXML.XmlCell>()

                            //obtengo los atributos dentro de compuerta
                            var i = 0
                            val count = parser.getAttributeCount()
                            var gl_name = "none"

                            while (i < count) {
                                val key = parser.getAttributeName(i)
                                val value = parser.getAttributeValue(i)

                                if (key == KEY_NAME) {
                                    gl_name = value
                                }
                                i++
                            }

                            gate?.name = gl_name

                            status_gate = true
                        }
                    }

                    // A path may appear either under paths or inside a gate. The flags decide
                    // later which list receives it when it closes.
                    if (status_gate || status_paths) {
                        if (theTag == KEY_PATH) {
                            path = CircuitXML.XmlPath()
                            ll_cellsInsideThePath = LinkedList<CircuitXML.XmlCell>()

                            //obtengo los atributos dentro de path
                            var i = 0
                            val count = parser.getAttributeCount()

                            var path_nextGate = "none"
                            var path_nextPath = "none"
                            var path_name = "none"

                            while (i < count) {
                                val key = parser.getAttributeName(i)
                                val value = parser.getAttributeValue(i)

                                if (key == KEY_NAME) {
                                    path_name = value
                                }
                                if (key == KEY_NEXTPATH) {
                                    path_nextPath = value
                                }
                                if (key == KEY_NEXTGATE) {
                                    path_nextGate = value
                                }

                                i++
                            }
                            path?.name = path_name
                            // Missing nextgate or nextpath attributes are passed on as "none".
                            path?.setNextGate(path_nextGate)
                            path?.setNextPath(path_nextPath)

                            status_path = true
                        }
                    }

                    // Under paths, a new cell is begun for every start tag seen while a path is
                    // open, including the path tag itself. Under gates, only coord tags begin one.
                    // In both cases a cell is stored only when a coord end tag closes it.
                    if((status_paths && status_path)||(status_gates && status_gate && theTag == KEY_COORD))
                    {
                        cell = CircuitXML.XmlCell()
                        //obtengo los atributos dentro de coord
                        var i = 0
                        val count = parser.getAttributeCount()

                        var path_type = ""
                        var x         = 0.0
                        var y         = 0.0

                        while (i < count) {
                            val key   = parser.getAttributeName(i)
                            val value = parser.getAttributeValue(i)

                            if (key == KEY_X) {
                                x = value.toDouble()
                            }
                            if (key == KEY_Y) {
                                y = value.toDouble()
                            }
                            if (key == KEY_TYPE) {
                                path_type = value
                            }
                            i++
                        }
                        cell?.setData(x,y,path_type)

                        status_cell = true
                    }


                } //end of if[START_TAG]

                if (eventType == XmlPullParser.END_TAG) {
                    val theTag = parser.getName()

                    // The circuit's fields and both lists are committed only here. If parsing
                    // stops before the circuit end tag, circuitXML keeps none of the parsed paths
                    // or gates.
                    if (theTag == KEY_CIRCUIT) {
                        circuitXML!!.setData(circuitName, circuitAuthor, circuitId, circuitVersion, circuitMd5)
                        circuitXML!!.addPaths(ll_paths)
                        circuitXML!!.addGates(ll_gates)
                    }

                    if (status_paths){
                        if (theTag == KEY_PATHS) {
                            status_paths = false
                        }
                    }

                    if(status_gates){
                        if (theTag == KEY_GATES) {
                            status_gates = false
                        }
                    }

                    // A path that closes while paths is open joins the top-level list.
                    if(status_paths && status_path) {
                        if (theTag == KEY_PATH) {
                            path!!.addCells(ll_cellsInsideThePath)
                            ll_paths!!.add(path)
                            status_path = false
                        }
                    }

                    // A path that closes while gates is open joins the current gate's own list
                    // instead.
                    if(status_gates && status_path) {
                        if (theTag == KEY_PATH) {
                            path!!.addCells(ll_cellsInsideThePath)
                            ll_pathsInsideTheGate!!.add(path)
                            status_path = false
                        }
                    }

                    // The gate's paths must be attached before the next block clears status_gate,
                    // because both blocks react to the same gate end tag.
                    if(status_gates && status_gate) {
                        if (theTag == KEY_GATE) {
                            gate!!.addPaths(ll_pathsInsideTheGate)
                            status_path = false
                        }
                    }

                    if(status_gate) {
                        if (theTag == KEY_GATE) {
                            ll_gates!!.add(gate!!)
                            status_gate = false
                        }
                    }

                    // Each finished coord is added to the cell list of the path currently being
                    // read.
                    if(status_cell)
                    {
                        if(theTag == KEY_COORD)
                        {
                            ll_cellsInsideThePath!!.add(cell!!)
                            status_cell = false
                        }
                    }
                }

                eventType = parser.next()
            }

            stream!!.close()
        }
        catch (e:Exception) {
            Toast.makeText(TubsWorldApp.appContext, e.message, Toast.LENGTH_LONG).show()
        }

        // The hashed text is the string form of the loaded circuit, so the md5 in the file must
        // have been produced from that same representation.
        var msjXML : String = circuitXML.toString()
        Log.v("RESULT >>> > >  >  > >",msjXML)


        // Returns false and warns the user when the stored md5 attribute is missing or does not
        // match the computed hash; otherwise the loaded circuit is accepted.
        if( !md5Correcto(msjXML,circuitXML!!.md5) )
        {

            Toast.makeText(TubsWorldApp.appContext, "Security error." , Toast.LENGTH_LONG).show()
            return false
        }
        else
            return true
    }

}
