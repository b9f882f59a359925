package com.drariza.arz

import androidx.test.core.app.ApplicationProvider
import com.drariza.arz.repository.PreferencesManager
import com.drariza.arz.stub.ArzApiServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.rules.TemporaryFolder

/**
 * Starts the API stand-in (stubs/arz-api) on a free port with a fresh copy of its sample data, points
 * the app at it through arz.api.url and resets the saved settings to their defaults; stops it after.
 */
class ApiServerRule : TemporaryFolder() {
    lateinit var data: File
    lateinit var server: ArzApiServer

    override fun before() {
        super.before()
        data = newFolder("api")
        File("stubs/arz-api/sample").copyRecursively(data)
        server = ArzApiServer(0, data).start()
        System.setProperty("arz.api.url", "http://127.0.0.1:${server.port}/")
        val prefs = PreferencesManager(ApplicationProvider.getApplicationContext())
        runBlocking {
            prefs.saveFavorites(emptyList())
            prefs.setTomanMode(true)
        }
    }

    override fun after() {
        server.stop()
        super.after()
    }
}
