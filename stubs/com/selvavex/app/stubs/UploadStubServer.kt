// Stand-in for Cloudinary's upload API (https://api.cloudinary.com/v1_1/<cloud>/auto/upload), which a run here
// cannot reach: a local HTTP server that takes the multipart upload CloudinaryUploader sends, keeps the file in
// memory and answers JSON with `secure_url`; that URL serves the file back. Written from CloudinaryUploader's calls.
//
// Use: val base = UploadStubServer.start(); System.setProperty(CloudinaryUploader.API_BASE_PROPERTY, base) … stop().
package com.selvavex.app.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object UploadStubServer {
    private class StoredFile(val contentType: String, val bytes: ByteArray)

    private val files = ConcurrentHashMap<String, StoredFile>()
    private var server: HttpServer? = null

    /** Starts the server on a free port of 127.0.0.1 and returns the API base, e.g. "http://127.0.0.1:40123/". */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
            it.start()
            server = it
        }
        return "http://127.0.0.1:${running.address.port}/"
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        files.clear()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            exchange.requestMethod == "POST" && path.matches(Regex("/[^/]+/auto/upload")) -> upload(exchange)
            exchange.requestMethod == "GET" && path.startsWith("/files/") -> {
                val file = files[path.removePrefix("/files/")] ?: return reply(exchange, 404, "text/plain", "not found".toByteArray())
                reply(exchange, 200, file.contentType, file.bytes)
            }
            else -> reply(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun upload(exchange: HttpExchange) {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) return fail(exchange, "Expected multipart/form-data")
        // ISO-8859-1 maps each byte to one char and back, so the file's bytes survive the split.
        val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        val parts = body.split("--$boundary").mapNotNull { part ->
            val headerEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            part.substring(0, headerEnd) to part.substring(headerEnd + 4).removeSuffix("\r\n")
        }
        fun header(headers: String, name: String) =
            headers.lines().firstOrNull { it.startsWith(name, ignoreCase = true) }?.substringAfter(":")?.trim()
        val filePart = parts.firstOrNull { (headers, _) -> header(headers, "Content-Disposition")?.contains("name=\"file\"") == true }
            ?: return fail(exchange, "Missing required parameter - file")
        // Only the presence of upload_preset is checked; Cloudinary also rejects a preset name
        // that the account does not define.
        if (parts.none { (headers, _) -> header(headers, "Content-Disposition")?.contains("name=\"upload_preset\"") == true }) {
            return fail(exchange, "Upload preset must be specified when using unsigned upload")
        }
        val originalName = Regex("filename=\"([^\"]*)\"").find(filePart.first)?.groupValues?.get(1).orEmpty()
        val name = UUID.randomUUID().toString() + originalName.substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }
        val bytes = filePart.second.toByteArray(Charsets.ISO_8859_1)
        files[name] = StoredFile(header(filePart.first, "Content-Type") ?: "application/octet-stream", bytes)
        // The file is served over plain http from this process, while Cloudinary's secure_url is
        // an https address on its own delivery host.
        val url = "http://127.0.0.1:${exchange.localAddress.port}/files/$name"
        // Only these four fields are returned, while a Cloudinary upload response also carries
        // others such as resource_type, format, version and created_at.
        val json = """{"public_id":"${name.substringBeforeLast('.')}","bytes":${bytes.size},"url":"$url","secure_url":"$url"}"""
        reply(exchange, 200, "application/json", json.toByteArray())
    }

    private fun fail(exchange: HttpExchange, message: String) =
        reply(exchange, 400, "application/json", """{"error":{"message":"$message"}}""".toByteArray())

    private fun reply(exchange: HttpExchange, code: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
