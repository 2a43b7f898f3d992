/*
 * Stand-in for the servers ip-api.com and backend.example: one proxy on this machine that the
 * JVM's proxy settings point both names at (pointJvmHere), so the app's URLs stay as they are.
 * ip-api.com/json is answered from a data file keyed by the caller's address, with only the
 * requested fields; HTTPS tunnels to backend.example serve the files of a folder.
 */
package stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread

class StubServer(
        private val ipApiData: File = File("stubs/ip-api.json"),
        private val backendRoot: File = File("stubs/backend"),
        keyStore: File = File("target/stubs.p12"),
        password: String = "stubpass") : Closeable {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val tls = SSLContext.getInstance("TLS").apply {
        val keys = KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, password.toCharArray()) } }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password.toCharArray()) }
        init(keyManagers.keyManagers, null, null)
    }.socketFactory

    init {
        thread(isDaemon = true) {
            while (!server.isClosed) {
                val client = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { serve(client) }
            }
        }
    }

    fun pointJvmHere() = apply {
        for (scheme in listOf("http", "https")) {
            System.setProperty("$scheme.proxyHost", server.inetAddress.hostAddress)
            System.setProperty("$scheme.proxyPort", server.localPort.toString())
        }
    }

    override fun close() = server.close()

    private fun serve(client: Socket) = client.use {
        val (method, target) = readRequestLine(client.getInputStream())
        if (method == "CONNECT") {
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
            (tls.createSocket(client, null, client.port, false) as SSLSocket).use {
                it.useClientMode = false
                // Only one request is read per tunnel, and the requested host is never checked.
                // Any HTTPS host reached through this proxy gets files from backendRoot under the
                // stub's own certificate.
                respond(it.outputStream, backend(readRequestLine(it.inputStream)[1]))
            }
        } else {
            val uri = URI(target)
            // Only the exact path /json is answered. ip-api.com also serves /json/ and
            // /json/{address}, which get a 404 here.
            val ipApi = uri.host == "ip-api.com" && uri.path == "/json"
            respond(client.getOutputStream(), if (ipApi) ipApi(client.inetAddress.hostAddress, uri.query) else null)
        }
    }

    /** Reads the request head byte by byte, so that nothing after it is taken from the stream. */
    private fun readRequestLine(input: InputStream): List<String> {
        val head = StringBuilder()
        while (!head.endsWith("\r\n\r\n")) {
            val b = input.read()
            if (b < 0) break
            head.append(b.toChar())
        }
        return head.lines().first().split(" ")
    }

    private fun ipApi(caller: String, query: String?): String {
        val record = JsonParser.parseString(ipApiData.readText()).asJsonObject.getAsJsonObject(caller)
                ?: return """{"status":"fail","message":"reserved range","query":"$caller"}"""
        val fields = query?.split('&')?.firstOrNull { it.startsWith("fields=") }?.removePrefix("fields=")?.split(',')
        val answer = JsonObject()
        record.entrySet().filter { fields == null || it.key in fields }.forEach { answer.add(it.key, it.value) }
        return answer.toString()
    }

    private fun backend(path: String): String? {
        val file = File(backendRoot, path.removePrefix("/"))
        return when {
            file.isDirectory -> file.list()!!.sorted().joinToString("\n")
            file.isFile -> file.readText()
            else -> null
        }
    }

    private fun respond(output: OutputStream, body: String?) {
        val content = (body ?: "not found").toByteArray()
        val status = if (body == null) "404 Not Found" else "200 OK"
        output.write("HTTP/1.1 $status\r\nContent-Length: ${content.size}\r\nConnection: close\r\n\r\n".toByteArray() + content)
        output.flush()
    }
}
