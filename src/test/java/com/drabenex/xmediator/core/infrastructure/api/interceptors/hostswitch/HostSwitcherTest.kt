package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.drabenex.xmediator.core.utils.HostSupplier
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import xmediatorserver.MediationServer

/**
 * The host rotation the SDK's requests follow when the current host fails its ping.
 */
class HostSwitcherTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val store by lazy { PreferenceDataStoreFactory.create { File(folder.root, "hosts.preferences_pb") } }

    @Test
    fun aFailedCurrentHostGivesWayToTheNextOneInTurnAndTheChoiceIsKept() = runBlocking {
        HostSupplier.host = "http://127.0.0.1:9/"
        val switcher = HostSwitcher(HostSwitchConfig(store))
        // Nothing stored yet: the configured host, and the built-in list.
        assertEquals("http://127.0.0.1:9", switcher.getCurrentHost())
        assertEquals(HostSwitcher.DEFAULT_HOSTS, switcher.getHosts())

        switcher.saveHosts(mutableListOf("https://a", "https://b"))
        // A failure of a host that is no longer current moves nothing.
        switcher.switchToNextHost("https://b")
        assertEquals("http://127.0.0.1:9", switcher.getCurrentHost())
        // A current host missing from the list gives way to the first; the last wraps around.
        switcher.switchToNextHost("http://127.0.0.1:9")
        assertEquals("https://a", switcher.getCurrentHost())
        switcher.switchToNextHost("https://a")
        assertEquals("https://b", switcher.getCurrentHost())
        switcher.switchToNextHost("https://b")
        assertEquals("https://a", switcher.getCurrentHost())

        // The next start reads the list and the host it left off on.
        val next = HostSwitcher(HostSwitchConfig(store))
        assertEquals(listOf("https://a", "https://b"), next.getHosts())
        assertEquals("https://a", next.getCurrentHost())
    }

    @Test
    fun aPingGoesToTheHostItIsGiven() = runBlocking {
        val host = MediationServer.start()
        // The ping client's own base answers nothing; the host to check is the server.
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:9/").addConverterFactory(GsonConverterFactory.create())
            .build().create(PingApi::class.java)
        assertTrue(PingVerifier(api).ping(host))
    }
}
