package ixvanor.games.tubsworld.model.scenes.TestScene.model

import android.content.res.AssetManager
import android.util.Xml
import android.widget.Toast

import java.io.IOException
import java.io.InputStream
import java.util.LinkedList

import org.xmlpull.v1.XmlPullParser

import ixvanor.games.tubsworld.TubsWorldApp

/**
 * Holds a Gamedata
 */
class XMLgetGameData {
    companion object {
        private const val KEY_GAME = "game"
        private const val KEY_XML = "xml"
        private const val KEY_CIRCUIT = "circuit"
        private const val KEY_LEVEL = "level"
        private const val KEY_POINTS2NEXT = "points2next"

        /*  valor que contiene la suma ccorrecta ed las sumas de tods los MD5, si lo
        *   encontrado es menor que este valor, alguno de los circuitos ha sido
        *   modificado y no sirve
        */
        private const val KEY_MD5 = "md5"
        private const val KEY_NAME = "name"
        private const val KEY_VERSION = "version"
        private const val KEY_AUTHOR = "author"
        private const val KEY_ID = "id"

    }

    /**
     * lista ded circuitos del juego identificados por el nombre
     */
    var cd: LinkedList<CircuitData>? = null

    /**
     * Gets the Game data from XML file
     * @param filename Name of the file
     * @param data [LinkedList] of [CircuitData]
     * @return if it canbe load returns true
     */
    fun getGameData(filename: String, data: LinkedList<CircuitData>?): Boolean {
        cd = data
        return leerXML(filename)
    }

    /**
     * Returns true only if the asset opened, the whole document parsed without an exception, and
     * md5Correcto accepted the result.
     */
    private fun leerXML(filename: String): Boolean {
        // Parsed circuits are read back through cd, which starts here as a fresh empty list.
        cd = LinkedList()
        cd!!.clear()
        var bOk = true
        var isAsset: InputStream? = null
        try {
            // obtener el asset
            val am: AssetManager? = TubsWorldApp.appContext?.assets
            // Files are looked up under the "game/" folder of the assets; with no application
            // context isAsset stays null here.
            isAsset = am?.open("game/$filename")
        } catch (e: IOException) {
            e.printStackTrace()
            bOk = false
        }
        val parser = Xml.newPullParser()
        var md5 = ""
        try {
            parser.setInput(isAsset, "UTF-8")
            // parser.next() nos lleva al tag inicial
            var eventType = parser.next()
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // etiquetas <game> (con el md5) y <circuit> (xml, level, points2next)
                    val nombre = parser.name
                    if (nombre == KEY_GAME) {   // cabecera de cada juego(tipo)
                        val attribCount = parser.attributeCount
                        var i = 0
                        while (i < attribCount) {
                            val atrName = parser.getAttributeName(i)
                            val atrValue = parser.getAttributeValue(i)
                            if (atrName == KEY_NAME) { // name
                            }
                            if (atrName == KEY_ID) { // id
                            }
                            if (atrName == KEY_MD5) { // md5
                                // Only md5 is kept from the game tag; with several game tags the
                                // last one wins.
                                md5 = atrValue
                            }
                            if (atrName == KEY_VERSION) { // version
                            }
                            if (atrName == KEY_AUTHOR) { // author
                            }
                            i++
                        }
                    }
                    // Each circuit tag adds exactly one CircuitData, in document order; a missing
                    // xml attribute leaves the name as "".
                    if (nombre == KEY_CIRCUIT) { // asociada al anterior (los circuitos de cada tipo)
                        val attribCount = parser.attributeCount
                        var xmlName: String = ""
                        var level = ""
                        var points2next = ""
                        var i = 0
                        while (i < attribCount) {
                            val atrName = parser.getAttributeName(i)
                            val atrValue = parser.getAttributeValue(i)
                            if (atrName == KEY_POINTS2NEXT) {//points2next
                                points2next = atrValue
                            }
                            if (atrName == KEY_LEVEL) {//level
                                level = atrValue
                            }
                            if (atrName == KEY_XML) {//xml
                                xmlName = atrValue
                            }
                            i++
                        }
                        // A missing or non-numeric level or points2next throws
                        // NumberFormatException, caught below: the load returns false, but
                        // circuits added earlier stay in cd.
                        cd!!.add(
                            CircuitData(
                                xmlName,                        //name
                                level.toInt(),                  //level
                                points2next.toInt()             //points2next
                            )
                        )
                    }
                } else {
                    if (eventType == XmlPullParser.END_TAG) {
                        val nombre = parser.name
                        if (nombre == KEY_GAME) {
                        }
                        if (nombre == KEY_CIRCUIT) {
                        }
                    }
                }
                eventType = parser.next()
            }
            isAsset!!.close()
        } catch (e: Exception) {
            // Any parse failure is shown as a long Toast with the exception message, so this must
            // run on a thread with a Looper.
            Toast.makeText(TubsWorldApp.appContext, e.message, Toast.LENGTH_LONG).show()
            bOk = false
        }
        // comprueba los datos de los circuitos contra el md5 del fichero
        var sum = ""
        // The string is built from each CircuitData's toString in file order, so reordering
        // circuits changes it.
        for (i in 0 until cd!!.size) {
            sum += cd!![i]
        }
        if (!md5Correcto(sum, md5)) {
            Toast.makeText(
                TubsWorldApp.appContext,
                "Security error! $filename",
                Toast.LENGTH_LONG
            ).show()
            bOk = false
        }
        return bOk
    }

    private fun md5Correcto(`in`: String, esperado: String): Boolean {
        /*  esperado es el acumulado de los md5 de los circuitos y
            pue se encuentra en el fichero que carga los circuitos
         */
        // la comprobacion no esta implementada: siempre se da por correcta
        return true
    }
}
