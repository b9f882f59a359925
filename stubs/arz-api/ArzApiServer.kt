// Stand-in for the Arz API server, which can't be had here: a small HTTP server on 127.0.0.1 that serves
// the market snapshot (GET /market), the history (GET /history) and the FX rates (GET /fx) from
// market.json, history.json and fx.json in the folder it is given (404 when a file is missing), and takes
// feedback (POST /feedback, {"message": ...}): a message is appended to feedback.txt in that folder and
// answered with status "success"; a blank one is refused with status "error" and the reason.
// Run: main(port, folder), or ArzApiServer(port, folder).start(); port 0 takes a free one.
package com.drariza.arz.stub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class ArzApiServer(port: Int, private val folder: File) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val port: Int get() = server.address.port

    init {
        for (name in listOf("market", "history", "fx")) {
            server.createContext("/$name") { exchange ->
                val file = File(folder, "$name.json")
                if (file.isFile) respond(exchange, 200, file.readText()) else respond(exchange, 404, "{}")
            }
        }
        server.createContext("/feedback") { exchange ->
            val body = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
            val message = body.get("message")?.asString.orEmpty()
            val reply = JsonObject()
            if (message.isBlank()) {
                reply.addProperty("status", "error")
                reply.addProperty("message", "The feedback message is empty.")
            } else {
                File(folder, "feedback.txt").appendText(message + "\n")
                reply.addProperty("status", "success")
                reply.addProperty("message", "Feedback received.")
            }
            respond(exchange, 200, reply.toString())
        }
    }

    fun start(): ArzApiServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun respond(exchange: HttpExchange, status: Int, json: String) {
        val bytes = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    val server = ArzApiServer(args[0].toInt(), File(args[1])).start()
    println("Arz API stand-in on http://127.0.0.1:${server.port}/")
}
