package stockapi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stand-in for the stock-photo HTTP API (a Pexels-like service) that selector.SelectorViewModel and
 * download.PexelsDownloader talk to. It serves, on this machine only, the images under [dir]:
 * - GET /photos?category=<name>&page=<n> -> {"page":n,"photos":[{"src":"<base>images/<path>"}, ...]},
 *   PER_PAGE photos a page; category "All" lists every image, any other the images in dir/<name>/;
 * - GET /images/<path> -> the file dir/<path>.
 * Start it, then point the app's setting at [baseUrl] ("stock_api_url" in the "settings" preferences);
 * the launcher and the tests do so with the sample images in stubs/stockapi/photos.
 */
class StockPhotoServer(private val dir: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("localhost"), port), 0)

    val baseUrl: String
        get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/photos") { exchange -> photos(exchange) }
        server.createContext("/images/") { exchange -> image(exchange) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun photos(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val category = query["category"] ?: "All"
        val page = query["page"]?.toIntOrNull() ?: 1
        val root = if (category == "All") dir else File(dir, category)
        val files = root.walkTopDown().filter { it.isFile }.map { it.relativeTo(dir).invariantSeparatorsPath }.sorted().toList()
        val photos = JSONArray()
        files.drop((page - 1) * PER_PAGE).take(PER_PAGE).forEach { photos.put(JSONObject().put("src", baseUrl + "images/" + it)) }
        send(exchange, 200, JSONObject().put("page", page).put("photos", photos).toString().toByteArray())
    }

    private fun image(exchange: HttpExchange) {
        val file = File(dir, URLDecoder.decode(exchange.requestURI.rawPath.removePrefix("/images/"), "UTF-8"))
        if (file.isFile) send(exchange, 200, file.readBytes())
        else send(exchange, 404, ByteArray(0))
    }

    private fun send(exchange: HttpExchange, code: Int, body: ByteArray) {
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        const val PER_PAGE = 10
    }
}
