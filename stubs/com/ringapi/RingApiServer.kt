// Stand-in for the outside ring API server behind ApiClient(2): serves the four calls the app
// makes from stubs/ring-api/data.json, plus the audio and image files that data names. It also
// stands in for the wallpaper image server (the setting wallpaper_base_url): /bizhi/<category>/<n>.jpg
// from the placeholder images in stubs/wallpaper/; any other path answers 404.
// Run: mvn -q compile exec:java -Dexec.mainClass=com.ringapi.RingApiServer [-Dring.api.port=8866]
package com.ringapi

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class RingApiServer(private val dir: File, port: Int, private val wallpapers: File = File(dir.parentFile, "wallpaper")) {
    private val gson = Gson()
    private val data = gson.fromJson(File(dir, "data.json").readText(), JsonObject::class.java)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val port: Int get() = server.address.port

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, "text/plain", e.toString().toByteArray())
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val base = "http://${exchange.requestHeaders.getFirst("Host")}/"
        when {
            path.startsWith("/files/") || path.startsWith("/bizhi/") -> {
                val file = File(if (path.startsWith("/files/")) dir else wallpapers, path.removePrefix("/"))
                val type = mapOf("png" to "image/png", "jpg" to "image/jpeg").getOrDefault(file.extension, "audio/wav")
                if (file.isFile) send(exchange, 200, type, file.readBytes())
                else send(exchange, 404, "text/plain", "no such file".toByteArray())
            }
            path == "/columns/sub" -> {
                val cols = data.getAsJsonObject("columns").get(query["id"] ?: "")?.deepCopy()
                answer(exchange, cols?.let { mapOf("cols" to absolute(it, base)) })
            }
            path == "/columns/list" -> answer(exchange, page(rings(base).filter { ring -> query["id"] in ring["cols"] as List<*> }, query))
            path == "/search" -> {
                val word = query["w"].orEmpty()
                answer(exchange, page(rings(base).filter { word.isNotEmpty() && (word in it["title"] as String || word in it["singer"] as String) }, query))
            }
            path == "/search/hot" -> answer(exchange, data.getAsJsonArray("hot"))
            else -> send(exchange, 404, "text/plain", "unknown call".toByteArray())
        }
    }

    /** px is the page index and ps its size; an empty page is no data. */
    private fun page(list: List<Map<String, Any>>, query: Map<String, String>): List<Map<String, Any>>? {
        val size = query["ps"]?.toIntOrNull() ?: 20
        val from = (query["px"]?.toIntOrNull() ?: 0) * size
        return list.drop(from).take(size).ifEmpty { null }
    }

    private fun rings(base: String) = data.getAsJsonArray("rings").map {
        val ring = it.asJsonObject
        mapOf("id" to ring["id"].asString, "title" to ring["title"].asString, "singer" to ring["singer"].asString,
            "audiourl" to base + ring["audio"].asString, "imgurl" to base + ring["img"].asString,
            "cols" to ring.getAsJsonArray("cols").map { col -> col.asString })
    }

    private fun absolute(element: com.google.gson.JsonElement, base: String): com.google.gson.JsonElement {
        element.asJsonArray.forEach { item ->
            val col = item.asJsonObject
            col["simg"]?.let { col.addProperty("simg", base + it.asString) }
            col["cols"]?.let { absolute(it, base) }
        }
        return element
    }

    /** Every answer is {"data": …}; null data is how "nothing found" reads. */
    private fun answer(exchange: HttpExchange, payload: Any?) {
        val body = JsonObject().apply { add("data", gson.toJsonTree(payload)) }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val port = System.getProperty("ring.api.port")?.toInt() ?: 8866
            val server = RingApiServer(File("stubs/ring-api"), port).start()
            println("ring API and wallpaper stand-in on http://127.0.0.1:${server.port}/")
        }
    }
}
