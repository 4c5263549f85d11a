/*
 * Stand-in for the world top-10 server, a game's server that can't be had here: a plain HTTP server
 * on 127.0.0.1 (any free port) that answers tubsClient's commands check3 and top10 from the records
 * it has been sent. The launcher and the tests start it and point tubsClient.URL_PRO at url.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest

class Top10Server {
    private class Record(val level: Int, val name: String, val points: Int, val counter: Int)

    // by hash, the key that tells records apart
    private val records = LinkedHashMap<String, Record>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/top10servlet/Main"

    fun start(): Top10Server {
        server.createContext("/top10servlet/Main") { answer(it) }
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val body = when (query["cmd"]) {
            "check3" -> check(query["data"] ?: "", query["md5"] ?: "")
            "top10" -> top10()
            else -> ""
        }.toByteArray()
        exchange.sendResponseHeaders(200, 0)
        exchange.responseBody.use { it.write(body) }
    }

    /**
     * data holds records of six fields, "index,level,points,counter,name,hash,"; each one whose hash
     * is new is kept and answered check_ok, one already held check_ko, with its index.
     */
    @Synchronized
    private fun check(data: String, md5: String): String {
        if (md5 != digest(data)) return "security error"
        val fields = data.split(",")
        return (0 until fields.size / 6).joinToString(",") { i ->
            val (index, level, points, counter, name) = fields.subList(i * 6, i * 6 + 5)
            val hash = fields[i * 6 + 5]
            if (records.containsKey(hash)) {
                "check_ko,$index"
            } else {
                records[hash] = Record(level.toInt(), name, points.toInt(), counter.toInt())
                "check_ok,$index"
            }
        }
    }

    /**
     * The best 10 of each level (points descending, then counter ascending), levels ascending, as
     * "level,name,points" triples.
     */
    @Synchronized
    private fun top10(): String {
        return records.values.groupBy { it.level }.toSortedMap().flatMap { (level, held) ->
            held.sortedWith(compareByDescending<Record> { it.points }.thenBy { it.counter }).take(10)
                .map { "$level,${it.name},${it.points}" }
        }.joinToString(",")
    }

    private fun digest(data: String): String {
        val md5 = MessageDigest.getInstance("MD5").digest((data + SALT).toByteArray())
        return String.format("%032x", BigInteger(1, md5))
    }

    companion object {
        // the salt that the game's records are signed with
        const val SALT = "SALT_PLACEHOLDER"
    }
}
