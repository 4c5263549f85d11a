/*
 * Keeps a top-ten score table per level in a private file and checks new scores against it. A list
 * in the companion, shared by all instances, holds every level's entries as read line by line.
 * Each instance also holds a second list with only the entries of the level it loaded. checkRecord
 * decides whether a score qualifies. enterNewRecord then inserts it, sorts, drops the weakest
 * entry, copies the level's list back into the shared list and rewrites the file. The companion
 * also makes salted MD5 hashes and sends positive scores, with a digest of the payload, through
 * tubsClient.
 */
package ixvanor.games.tubsworld.model.scenes.RecordScene.model

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Collections
import java.util.LinkedList
import java.util.Random
import ixvanor.games.tubsworld.MainActivity
import ixvanor.games.tubsworld.TubsWorldApp
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.scenes.RecordScene.Constants
import ixvanor.games.tubsworld.model.scenes.TestScene.model.Circuit
import ixvanor.games.tubsworld.servlets.tubsClient

/**
 * Marks an entry without a hash; placeholders from resetallfile and prepareOneMore carry it, while
 * enterNewRecord gives new entries a value from getHash().
 */
val NO_HASH = "-no-hash-"

class NewRecord(level: Int) {

    var numplayerrecord: Int = 0
    var showlevel:Int=0

    /**
     * Entries of the loaded level only, in file order until sorted; null until loadRecord runs
     * from init.
     */
    var circuitData: LinkedList<Top10score>? = null
    /**
     * Built from text fields as stored in the score file; level, points and counter go through
     * Integer.valueOf, so non-numeric text throws NumberFormatException and aborts the caller. The
     * three sent flags start false.
     */
    inner class Top10score(sPlayer: String, sLevel: String, iLevel: String?, p: String?, c: String?, hash: String) {
        var playerName: String = ""
        var levelName: String = ""
        var level: Int? = 0
        var points: Int? = 0
        var counter: Int? = 0
        var sended_hrzmkr:Boolean = false
        var sended_facebook:Boolean = false
        var sended_google:Boolean = false
        var hash: String = NO_HASH


        init {
            playerName = sPlayer
            levelName = sLevel
            level = Integer.valueOf(iLevel)
            points = Integer.valueOf(p)
            counter = Integer.valueOf(c)
            // Overrides the NO_HASH value the property initializer already assigned.
            this.hash = hash

        }

        fun sendHrzmkr(){
            sended_hrzmkr=true
        }
        fun sendGoogle(){
            sended_google=true
        }
        fun sendFacebook(){
            sended_facebook=true
        }
    }

    companion object {

        /**
         * Entries of every level in file order, shared by all instances; write() and
         * updateWtopAll() output this list.
         */
        var toSort: LinkedList<Top10score>? = null
        var mustcheck: Boolean = false

        var googlesend:LinkedList<Int> = LinkedList()


        /**
         * BigInteger(1, ...) reads the 16 digest bytes as a positive number and %032x pads it back
         * to 32 lowercase hex digits, so digests with leading zero bytes keep their full length.
         */
        fun saltedMd5(input: String): String {
            return String.format(
                "%032x",
                BigInteger(1, MessageDigest.getInstance("MD5").digest((input + "SALT_PLACEHOLDER").toByteArray()))
            )
        }


        // MD5 of a random 10-character token
        fun getHash(): String {
            var hashBuilder: StringBuffer = StringBuffer()
            var rand1: Random = Random()
            val characters: String = "QAa0bcLdUK2eHfJgTP8XhiFj61DOklNm9nBoI5pGqYVrs3CtSuMZvwWx4yE7zR"
            for (i in 1..10) {
                // nextInt(length) gives an index in [0, length), so each pass adds one character
                // from the set.
                hashBuilder.append(characters[rand1.nextInt(characters.length)])
            }
            return saltedMd5(hashBuilder.toString())
        }

        fun updateWtopAll() {
            val sender: tubsClient = tubsClient()
            var records = ""
            // The index i is the entry's position in toSort, so skipped entries leave gaps. Each
            // kept entry adds six comma-terminated fields, e.g. "0,1,500,12,P1,abc," for level 1,
            // 500 points, counter 12. With no positive scores an empty string is still sent.
            for (i in 0 until toSort!!.size) {
                if (toSort!![i].points!! > 0) {
                    records = records + i + "," + toSort!![i].level + "," + toSort!![i].points + "," + toSort!![i].counter + "," + toSort!![i].playerName + "," + toSort!![i].hash + ","
                }
            }
            // The payload travels with its own saltedMd5 digest.
            sender.sendRecords(records, saltedMd5(records))
        }

        /**
         * Returns true unconditionally, so write() takes the up-to-date branch and stores "no".
         */
        fun isallsendedHrzmkr(): Boolean {
            return true
        }

        fun isallsendedGoogle(): Boolean {
            return true
        }

        /**
         * Rewrites the whole score file from toSort. MODE_PRIVATE replaces the old contents rather
         * than appending. Afterwards it stores the two update flags through Core.ufd.
         */
        fun write() {
            try {
                val fOut = TubsWorldApp.appContext?.openFileOutput(Constants.TOP10_FILENAME, Context.MODE_PRIVATE)
                for (i in 0 until toSort!!.size) {
                        // Field order must match loadRecord: name, levelName, level, points,
                        // counter, sended_hrzmkr, hash, google flag, facebook flag, each followed
                        // by a comma. trimIndent drops the template's first and last blank lines
                        // and leaves a trailing newline, so every entry gets its own line. A name
                        // containing a comma would shift every later field when read back.
                        val dataString = """
                        ${toSort!![i].playerName},${toSort!![i].levelName},${toSort!![i].level},${toSort!![i].points},${toSort!![i].counter},${toSort!![i].sended_hrzmkr},${toSort!![i].hash},${toSort!![i].sended_google},${toSort!![i].sended_facebook},

                        """.trimIndent()
                    // If appContext is null, fOut is null and nothing is written, but the flags
                    // below are still stored.
                    fOut?.write(dataString.toByteArray())
                }
                //Close the output stream
                fOut?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            if (isallsendedHrzmkr()) {
                MainActivity.debug("hrzmkr up to date")
                Core.ufd.writeDataFile(Constants.DATAGAME_UPDATED_TOP10_HRZMKR, "no")
            } else {
                MainActivity.debug("hrzmkr need update")
                Core.ufd.writeDataFile(Constants.DATAGAME_UPDATED_TOP10_HRZMKR, "yes")
            }

            if (isallsendedGoogle()) {
                MainActivity.debug("google up to date")
                Core.ufd.writeDataFile(Constants.DATAGAME_UPDATED_TOP10_GOOGLE, "no")
            } else {
                MainActivity.debug("google need update")
                Core.ufd.writeDataFile(Constants.DATAGAME_UPDATED_TOP10_GOOGLE, "yes")
            }
        }
    }




    /**
     * Reloads the level, then takes the entry at index 0, 10, 20 and so on, the last match
     * winning; with ten entries that is index 0, the level's first entry in file order. The result
     * looks like "void:0", and "Nobody" comes back only when the level has no entries after
     * loading.
     */
    fun getFirstPlayerRecord(level: Int): String {
        loadRecord(level)
        var firstrecordname: String = "Nobody"
        for (i in 0 until circuitData!!.size) {
            if (i % 10 == 0) {
                firstrecordname = circuitData!![i].playerName + ":" + circuitData!![i].points
            }
        }
        return firstrecordname
    }

    /**
     * Same walk as getFirstPlayerRecord but returns the points, or 0 when the level has no
     * entries.
     */
    fun getFirstPoints(level: Int): Int? {
        loadRecord(level)
        var firstrecord: Int? = 0
        for (i in 0 until circuitData!!.size) {
            if (i % 10 == 0) {
                firstrecord = circuitData!![i].points
            }
        }
        return firstrecord
    }
    /**
     * Remembers level, points and counter for enterNewRecord, then compares against the loaded
     * level's entries. A score qualifies if it beats any entry's points, or ties one with a lower
     * counter. Example with exactly two entries, 500 points and 300 points with counter 55: 300
     * with counter 40 qualifies, but 300 with counter 60 and 200 do not. Points of zero or less
     * never qualify.
     */
    fun checkRecord( typef: Int?,level: Int?, points: Int?, counter: Int?): Boolean {
        this.r_level = level
        this.r_points = points
        this.r_counter = counter
        newrecord = false
        numplayerrecord = 0
        if (points!! > 0) {
            for (i in 0 until circuitData!!.size) {
                if (points!! > circuitData!![i].points!!) {
                    newrecord = true
                }
                if (points == circuitData!![i].points) {
                    if (circuitData!![i].counter!! > counter!!) {
                        newrecord = true
                    }
                }
            }
        }
        return newrecord
    }

    /**
     * Set by checkRecord, and held true while enterNewRecord runs.
     */
    var newrecord: Boolean = false
    var r_level: Int? = null
    var r_points: Int? = null
    var r_counter: Int? = null

    /**
     * Adds the parsed entry to circuitData only when its level equals idCircuit; entries of other
     * levels stay in toSort alone.
     */
    private fun checkLevel(top: Top10score, tosave: Array<String>) {
        if (top.level != null) {
            if (top!!.level!! == idCircuit) {
                // Google and Facebook flags are restored only when the line splits into exactly
                // ten fields: the nine that write() puts out and the empty one after its last comma.
                if (tosave.size == 10 ) {   //records saved with the google & facebook flags
                    if (tosave[Constants.INDEX_SENDED_GOOGLE] == "true") {
                        top.sendGoogle()
                    }
                    if (tosave[Constants.INDEX_SENDED_FACEBOOK] == "true") {
                        top.sendFacebook()
                    }

                }
                circuitData!!.add(top)
            }
        }
    }

    /**
     * The k-th toSort entry of level idCircuit receives every field of circuitData[k], so toSort
     * keeps its own objects and slots while taking on the new order. circuitData must have at
     * least as many entries as toSort holds for this level, or the index goes out of bounds.
     */
    fun updateToSort() {

        debug("BeforeUpdate")

        var aux: Int = 0
        for (i in 0 until toSort!!.size) {
            if (toSort!![i].level == idCircuit) {
                    toSort!![i].counter= circuitData!![aux].counter
                    toSort!![i].level= circuitData!![aux].level
                    toSort!![i].levelName= circuitData!![aux].levelName
                    toSort!![i].playerName= circuitData!![aux].playerName
                    toSort!![i].points= circuitData!![aux].points
                    toSort!![i].sended_hrzmkr= circuitData!![aux].sended_hrzmkr
                    toSort!![i].sended_google= circuitData!![aux].sended_google
                    toSort!![i].sended_facebook= circuitData!![aux].sended_facebook
                    toSort!![i].hash= circuitData!![aux].hash

                aux++
            }
        }

        sort()

    }

    /**
     * newEntry is one object reused by this instance. Adding it makes the list one longer, sort
     * puts the weakest last and removeLast drops it, so the size is kept. Example: ten entries
     * plus one make eleven, and if the new score is the weakest, it is the one removed.
     * updateToSort then carries the result into toSort, and write() saves it.
     */
    fun enterNewRecord(name: String) {
        newEntry.level = r_level
        newEntry.points = r_points
        newEntry.counter = r_counter
        newEntry.playerName = name
        newEntry.levelName = "" + r_level
        newEntry.hash = getHash()
        this.newrecord = true
        circuitData!!.add(newEntry)
        sort()
        circuitData!!.removeLast()
        updateToSort()
        refreshtop10()
        NewRecord.write()
        this.newrecord = false
    }

    /**
     * Runs when the score file is missing. Adds ten placeholders ("void", 0 points, counter 99999)
     * per circuit in Circuit.circuit_data to toSort. For the current level the same objects also
     * go into circuitData, so the two lists share them.
     */
    fun resetallfile() {
        for (m in 0 until Circuit.circuit_data!!.size) {
            for (i in 0 until 10) {
                val t=Top10score("void", "none", "" + Circuit.circuit_data!![m].circuitId, "0", "99999", NO_HASH)
                toSort!!.add(t )
                if (Circuit.circuit_data!![m].circuitId== idCircuit) {
                    circuitData!!.add(t)
                }
            }
        }
    }

    /**
     * Runs when the file has no entries for the current level; appends ten placeholders to both
     * lists as separate objects, so the next write adds the level to the file.
     */
    fun prepareOneMore() {
        for (i in 0 until 10) {
            toSort!!.add(Top10score("void", "none", "" + idCircuit, "0", "99999", NO_HASH))
            circuitData!!.add(Top10score("void", "none", "" + idCircuit, "0", "99999", NO_HASH))
        }

    }
    /**
     * Walks toSort expecting levels in ascending blocks of ten starting at level 1. It gathers
     * entries of level lvl+1 and moves to the next level after the tenth, so a level out of
     * sequence is passed over.
     */
    fun refreshtop10(){
        var cont:Int=0
        var lvl:Int=0
        val auxToSort = LinkedList<Top10score>()
        auxToSort.clear()
        for (i in 0 until toSort!!.size) {
            if (toSort!![i].level != null) {
                if (toSort!![i].level == (lvl + 1)) {
                    auxToSort.add(toSort!![i])
                    cont++
                    if (cont > 9) {
                        lvl += 1
                        cont = 0
                    }
                }
            }
        }
    }


    // Orders by level, then by points (highest first), then by counter (lowest first)
    fun sort() {
        // Starts at -1 and returns 1 when x belongs after y: a higher level, the same level with
        // fewer points, or equal points with a larger counter. Fully equal entries give -1.
        // Example: same level, both 300 points, x counter 40 and y counter 55 gives -1, so x comes
        // first. A null level, points or counter throws through !!.
        Collections.sort(circuitData, Comparator<Top10score?> { x, y ->
            var result = -1
            if (x?.level!! >= y?.level!!) {
                if (x?.level == y?.level) {
                    if (x?.points!! >= y?.points!!) {
                        if (x?.points == y?.points!!) {
                            if (x?.counter!! > y?.counter!!) {
                                result=1
                            }
                        }
                    }else{
                        result=1
                    }
                }else{
                    result=1
                }

            }
            result
        })

    }



    /**
     * A null idc keeps the previously loaded level.
     */
    fun loadRecord(idc: Int?) {
        if (idc != null) {
            idCircuit = idc
        }
        circuitData = LinkedList<Top10score>()
        toSort!!.clear()
        circuitData!!.clear()
        var fIn: FileInputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var buffreader: BufferedReader? = null
        var line: String? = null
        var error = false
        try {
                fIn = TubsWorldApp.appContext?.openFileInput(Constants.TOP10_FILENAME)
        } catch (exception: FileNotFoundException) {
            // With no file, every circuit gets placeholders, and the write() at the end creates
            // the file from them.
            resetallfile()
            error = true
            Log.v("Error!", "file top10.scr not found")
        }
        if (!error) {
            inputStreamReader = InputStreamReader(fIn)
            buffreader = BufferedReader(inputStreamReader!!)
            line = getLine(null, buffreader!!, error).second
            while (line != null) {
                val tosave = line.split(",").toTypedArray()

                // Two separate objects come from each line: one for circuitData, filtered by
                // level, and one for toSort, so edits to the level list reach toSort only through
                // updateToSort. A line needs at least seven fields, or indexing past the end
                // throws. Index 5, the hrzmkr flag, is not read.
                val auxtop = Top10score(tosave[0], tosave[1], tosave[2], tosave[3], tosave[4], tosave[6])
                val auxtoSort = Top10score(tosave[0], tosave[1], tosave[2], tosave[3], tosave[4], tosave[6])

                checkLevel(auxtop, tosave)
                toSort!!.add(auxtoSort)

                try {
                    line = buffreader.readLine()
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }
            }
            try {
                inputStreamReader!!.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
            if(circuitData!!.size==0){
                // A file without entries for this level gets ten placeholders for it.
                prepareOneMore()
            }

        }
        // Runs after either path, so loading rewrites the file and the update flags.
        write()
    }

    /**
     * Returns the failure flag and the line read. The line is null at end of stream; on
     * IOException the passed-in line is kept and the flag is set.
     */
    private fun getLine(line: String?, buffreader: BufferedReader, error: Boolean): Pair<Boolean, String?> {
        var readLine = line
        var failed = error
        try {
            readLine = buffreader.readLine()
        } catch (exception: IOException) {
            exception.printStackTrace()
            failed = true
        }
        return Pair(failed, readLine)
    }

    private fun debug(tag:String) {
        for (i in 0 until toSort!!.size) {
            val hash = toSort!![i].hash
            val name = toSort!![i].playerName
            val levelName = toSort!![i].levelName
            val level = toSort!![i].level.toString()
            val points = toSort!![i].points.toString()
            val counter = toSort!![i].counter.toString()
            val sended_hrzmkr = toSort!![i].sended_hrzmkr
            val sended_google = toSort!![i].sended_google
            val dataString = """
                $hash,$name,$levelName,$level,$points,$counter,$sended_hrzmkr$sended_google${toSort!![i].sended_facebook}
                
                """.trimIndent()
        }
        val size = toSort!!.size
        for (i in 0 until circuitData!!.size) {
            val hash = circuitData!![i].hash
            val name = circuitData!![i].playerName
            val levelName = circuitData!![i].levelName
            val level = circuitData!![i].level.toString()
            val points = circuitData!![i].points.toString()
            val counter = circuitData!![i].counter.toString()
            val sended_hrzmkr = circuitData!![i].sended_hrzmkr
            val sended_google = circuitData!![i].sended_google
            val dataString = """
                $hash,$name,$levelName,$level,$points,$counter,$sended_hrzmkr,$sended_google,${circuitData!![i].sended_facebook}
                
                """.trimIndent()
        }
        val size2 = circuitData!!.size
    }

    /**
     * Level currently loaded; checkLevel and updateToSort select entries by it.
     */
    var idCircuit:Int=0

    /**
     * Entry that enterNewRecord fills in and inserts; its counter of 99999 matches the
     * placeholders.
     */
    var newEntry: Top10score = Top10score("0", "0", "0", "0", "99999", NO_HASH)
    var data3:Top10score?=null

    /**
     * This block must stay below idCircuit and newEntry: Kotlin runs property initializers and init
     * blocks in source order, so a later `idCircuit = 0` would overwrite the level loadRecord just
     * set.
     */
    init {
            // toSort lives in the companion and is shared by all instances, so constructing a new
            // NewRecord clears what an earlier one loaded before reloading.
            if (toSort == null) {
                toSort = LinkedList<Top10score>()
            } else {
                toSort!!.clear()
            }
            loadRecord(level)
        }
}
