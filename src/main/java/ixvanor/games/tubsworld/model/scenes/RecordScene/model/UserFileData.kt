/*
 * Persists small game settings as one-line text files in the app's private storage: a player name,
 * a share flag, two update flags and the list of completed levels. Each writer opens its file with
 * Context.MODE_PRIVATE, which replaces any earlier content, writes the string's bytes and closes
 * the stream. Each loader reads only the first line of its file and falls back to a default. When
 * the file does not exist yet, the loader first writes that default, so later calls find the file.
 * Every method reaches storage through TubsWorldApp.appContext, which must be set before any call.
 */
package ixvanor.games.tubsworld.model.scenes.RecordScene.model

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.util.LinkedList
import ixvanor.games.tubsworld.TubsWorldApp
import ixvanor.games.tubsworld.model.scenes.RecordScene.Constants

class UserFileData() {

    public var levelsDone : String? = null
    public var name : String? = null
    public var share_facebook : String? = null

    /**
     * Overwrites the name file with the given text; an IOException is only logged, so callers get
     * no sign that the write failed.
     */
    public fun writeName(user: String){
        try {
            val  stream = TubsWorldApp.appContext!!
                .openFileOutput(Constants.DATAGAME_FILENAME,
                    Context.MODE_PRIVATE)
            stream.write(user.toByteArray())
            stream.close()
        } catch (e: IOException) {
            Log.v("writeName","filenotfound")
        }
    }
    public fun writeShareFacebook(yesornot: String){
        try {
            val  stream = TubsWorldApp.appContext!!
                .openFileOutput(Constants.DATAGAME_SHAREFACEBOOK,
                    Context.MODE_PRIVATE)
            stream.write(yesornot.toByteArray())
            stream.close()
        } catch (e: IOException) {
            Log.v("writesharefacebook","filenotfound")
        }
    }
    /**
     * General form of the two writers above, taking the file name as a parameter; the update-flag
     * loaders use it to create their files holding a default.
     */
    public fun writeDataFile(file_name: String, data: String){
        try {
            val  stream = TubsWorldApp.appContext!!
                .openFileOutput(file_name,
                    Context.MODE_PRIVATE)
            stream.write(data.toByteArray())
            stream.close()
        } catch (e: IOException) {
            Log.v("write file:"+file_name+" data : "+data,"filenotfound")
        }
    }
    // Stores the completed levels 1..11 in ascending order, each followed by a comma
    public fun writeLevels(levels: String){
        // Holds the parsed input; empty pieces from a trailing or doubled comma are skipped, while
        // a piece that is not an integer makes toInt throw before anything is written.
        val listlevels: MutableList<Int> = LinkedList()
        listlevels.clear()
        for (level in levels.split(",").toTypedArray()){
            if (level.isEmpty()) continue
            listlevels.add(level.toInt())
        }
        var writelevel = ""
        // Rebuilding from 1 to 11 sorts the result, drops duplicates and discards numbers outside
        // that range, e.g. "3,1,,12,3" is stored as "1,3,".
        for (i in 1..11){
            if(listlevels.contains(i)){
                writelevel = writelevel +i+ ","
            }
        }
        try {
            val outputStream: FileOutputStream = TubsWorldApp.appContext!!.openFileOutput(
                Constants.DATALEVELS_FILENAME,
                Context.MODE_PRIVATE
            )
            outputStream.write(writelevel.toByteArray())
            outputStream.close()

        } catch (fileNotFound: IOException) {
            fileNotFound.printStackTrace()
        }
    }

    /**
     * Returns the first line of the name file, or "tubsworld" when that file is missing, in which
     * case the file is created with that value. An empty file also yields the default but does not
     * write it, since readLine returns null.
     */
    public fun loadUserName(): String {
        val inputFile: InputStream?
        val reader: Reader
        var ret = "tubsworld"
        try {
            inputFile = TubsWorldApp.appContext!!.openFileInput(Constants.DATAGAME_FILENAME)
            reader = InputStreamReader(inputFile)
        } catch (fileNotFound: FileNotFoundException) {
            // Writing the default here means the next call reads it from the file instead of
            // landing in this branch again.
            writeName(ret)
            fileNotFound.printStackTrace()
            return ret
        }
        val buffreader = BufferedReader(reader)
        var linha : String?
        try {
            linha = buffreader.readLine()
            if(linha!=null){
                ret = linha
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            // reader wraps the InputStream, so closing it also closes the underlying file stream.
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return ret
    }

    /**
     * Follows the same read-or-create steps as loadUserName with "yes" as the default; whatever
     * first line is stored is returned as it stands, without checking it against yes or no.
     */
    public fun loadShareFacebook(): String {
        val inputFile: InputStream?
        val reader: Reader
        var ret = "yes"
        try {
            inputFile = TubsWorldApp.appContext!!.openFileInput(Constants.DATAGAME_SHAREFACEBOOK)
            reader = InputStreamReader(inputFile)
        } catch (fileNotFound: FileNotFoundException) {
            writeShareFacebook(ret)
            fileNotFound.printStackTrace()
            return ret
        }
        val buffreader = BufferedReader(reader)
        var linha : String?
        try {
            linha = buffreader.readLine()
            if(linha!=null){
                ret = linha
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ret
    }
    /**
     * Returns the stored flag for the hrzmkr top-10 update, "yes" when the file is absent or
     * empty; only the missing-file case writes "yes" back.
     */
    public fun need_update_hrzmkr(): String {
        val inputFile: InputStream?
        val reader: Reader
        var ret = "yes"
        try {
            inputFile = TubsWorldApp.appContext!!.openFileInput(Constants.DATAGAME_UPDATED_TOP10_HRZMKR)
            reader = InputStreamReader(inputFile)
        } catch (fileNotFound: FileNotFoundException) {
            writeDataFile(Constants.DATAGAME_UPDATED_TOP10_HRZMKR,ret)
            fileNotFound.printStackTrace()
            return ret
        }
        val buffreader = BufferedReader(reader)
        var linha : String?
        try {
            linha = buffreader.readLine()
            if(linha!=null){
                ret = linha
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ret
    }

    /**
     * Works like need_update_hrzmkr but on its own file, so the two flags are stored and read
     * independently.
     */
    public fun need_update_google(): String {
        val inputFile: InputStream?
        val reader: Reader
        var ret = "yes"
        try {
            inputFile = TubsWorldApp.appContext!!.openFileInput(Constants.DATAGAME_UPDATED_TOP10_GOOGLE)
            reader = InputStreamReader(inputFile)
        } catch (fileNotFound: FileNotFoundException) {
            writeDataFile(Constants.DATAGAME_UPDATED_TOP10_GOOGLE,ret)
            fileNotFound.printStackTrace()
            return ret
        }
        val buffreader = BufferedReader(reader)
        var linha : String?
        try {
            linha = buffreader.readLine()
            if(linha!=null){
                ret = linha
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ret
    }

    /**
     * Returns the stored level list, defaulting to "1," so level 1 counts as complete on first
     * run; that default goes through writeLevels, which stores it unchanged as "1,". The result is
     * the raw first line, in the form writeLevels produces.
     */
    public fun loadLevelsComplete(): String {
        val inputFile: InputStream?
        val reader: Reader
        var ret = "1,"
        try {
            inputFile = TubsWorldApp.appContext!!.openFileInput(Constants.DATALEVELS_FILENAME)
            reader = InputStreamReader(inputFile)
        } catch (fileNotFound: FileNotFoundException) {
            writeLevels(ret)
            // Unlike the other loaders, a missing file here is logged with Log.v rather than by
            // printing a stack trace.
            Log.v("locallevelcomplete","filenotfound")
            return ret
        }
        val buffreader = BufferedReader(reader)
        var linha : String?
        try {
            linha = buffreader.readLine()
            if(linha!=null){
                ret = linha
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            reader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ret
    }

}
