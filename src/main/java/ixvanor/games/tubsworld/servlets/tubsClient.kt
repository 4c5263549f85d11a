/*
 * An HTTP GET client for the score servlet that runs each request on an AsyncTask and handles the
 * reply on the UI thread in onPostExecute. Each public call stores a command in cmd before
 * starting a task, and onPostExecute branches on that field when the reply arrives. getTop10
 * returns at once and passes the reply to the world top-10 scene. sendRecords blocks its caller
 * for up to five seconds while waiting for the task, and the reply then updates the local records
 * and returns to the menu.
 */
package ixvanor.games.tubsworld.servlets

import android.os.AsyncTask

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import ixvanor.games.tubsworld.MainActivity
import ixvanor.games.tubsworld.control.Core
import ixvanor.games.tubsworld.model.scenes.RecordScene.Constants
import ixvanor.games.tubsworld.model.scenes.RecordScene.model.NewRecord

class tubsClient {

    var timeout = false
    var result: String? = null
    var top10: NewRecord.Top10score? = null
    /**
     * onPostExecute reads this when a task finishes, so it holds whichever command was started
     * most recently.
     */
    private var cmd: String? = null


    private inner class HttpGetTask : AsyncTask<String?, Void?, String?>() {

        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg urls: String?): String? {
            // With no URLs passed, the task reports NETWORK_ERROR; with several, only the last
            // URL's output is kept.
            var output: String? = Constants.NETWORK_ERROR
            for (url in urls) {
                output = getOutputFromUrl(url)
            }
            return output
        }

        /**
         * An HTTP error status makes getInputStream throw, which lands in the IOException branch
         * and yields NETWORK_ERROR.
         */
        private fun getOutputFromUrl(remote_url: String?): String? {
            MainActivity.debug("getOutputFromUrl")
            var output: String?
            try {
                val url = URL(remote_url)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                val stream = connection.inputStream
                val reader = InputStreamReader(stream)
                val buffer = BufferedReader(reader)
                var s = buffer.readLine()
                // Lines are joined with no separator, so the lines "a,b" and "c" become "a,bc".
                output = ""
                while (s != null) {
                    output += s
                    s = buffer.readLine()
                }
                connection.disconnect()
            } catch (urlException: UnsupportedEncodingException) {
                output = Constants.NETWORK_ERROR
                urlException.printStackTrace()
            } catch (exception: IOException) {
                exception.printStackTrace()
                output = Constants.NETWORK_ERROR
            }
            return output
        }

        @Deprecated("Deprecated in Java")
        override fun onPostExecute(output: String?) {
            result = output
            if (!isCancelled) {
                // A failed check request goes straight back to the menu, while a failed gettop10
                // reply falls through to the block below, where show displays the error message.
                if (cmd != "gettop10" && result == Constants.NETWORK_ERROR) {
                    Core.singleton().changeScene("menu")
                } else if ((cmd == "check2" || cmd == "check3") && result != "security error") {
                    var nupd = 0
                    val chkrec = result!!.split(",").toTypedArray()
                    for (i in 0 until chkrec.size / 2) {
                        if (chkrec[i * 2] == "check_ok") {
                            val id = chkrec[i * 2 + 1].toInt()
                            if (NewRecord.toSort != null) {
                                val top10score = NewRecord.toSort!![id]
                                top10score?.sendHrzmkr()
                            }
                            nupd++
                            MainActivity.submitEvent("wtop_record")
                        } else if (chkrec[i * 2] == "check_no") {
                        } else if (chkrec[i * 2] == "check_ko") {
                            val id = chkrec[i * 2 + 1].toInt()
                            if (NewRecord.toSort != null) {
                                val top10score = NewRecord.toSort!![id]
                                top10score?.sendHrzmkr()
                            }
                            nupd++
                        }
                    }
                    // The records are saved and the update flag is set to "no" only if at least
                    // one entry changed; the local top-10 scene is redrawn only if it is currently
                    // on screen.
                    if (nupd > 0) {
                        NewRecord.write()
                        Core.ufd
                            .writeDataFile(Constants.DATAGAME_UPDATED_TOP10_HRZMKR, "no")
                        if (Core.singleton().activeScene == "top10") {
                            val t = Core.singleton().top10ScoreScene
                            t?.showall()
                        }
                    } else {
                        MainActivity.debug("nothing to update!!!")
                    }
                    Core.singleton().changeScene("menu")
                }
                if (cmd == "gettop10") {
                    // If the user has already left the scene, the reply is dropped.
                    if (Core.singleton().activeScene == "wtop10") {
                        val wt = Core.singleton().wTop10Scene
                        wt?.show(result)
                    }
                }
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCancelled() {
            Core.singleton().changeScene("menu")
        }
    }

    /**
     * The return value is always true; the reply is handled later in onPostExecute.
     */
    fun getTop10(): Boolean {
        cmd = "gettop10"
        result = null
        val urlFromPro = "$URL_PRO?cmd=top10"
        HttpGetTask().execute(urlFromPro)
        return true
    }

    fun sendRecords(data: String?, md5: String): Boolean {
        result = null
        cmd = "check3"
        val urlFromPro = URL_PRO + "?cmd=" + cmd + "&data=" + URLEncoder.encode(data) + "&md5=" + md5
        val gx = HttpGetTask()
        try {
            // get blocks the calling thread for up to five seconds. If it is interrupted, fails or
            // times out, the task is cancelled with interruption, which leads to onCancelled
            // instead of onPostExecute if the task has not finished.
            gx.execute(urlFromPro).get(5, TimeUnit.SECONDS) // 5 s timeout
        } catch (e: InterruptedException) {
            e.printStackTrace()
            gx.cancel(true)
        } catch (e: ExecutionException) {
            e.printStackTrace()
            gx.cancel(true)
        } catch (e: TimeoutException) {
            e.printStackTrace()
            gx.cancel(true)
        }
        return true
    }

    companion object {
        const val DEBUG = false
        const val URL_DEV = "http://192.168.1.161:8080/top10servlet/Main"
        /**
         * Declared as var, so it can be changed at runtime; each request builds its URL from the
         * current value.
         */
        var URL_PRO = "https://tubs-scores.example/top10servlet/Main"
    }


}
