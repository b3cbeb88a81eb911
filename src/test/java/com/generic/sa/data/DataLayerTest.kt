/*
 * Tests the data layer without any screen. It covers ApiHelper.apiCall against the local
 * ApiServer, login persistence in App.kv with restoration by App.onCreate, and jumpAction finding
 * a game saved in ObjectBox. waitFor drives main-thread work by idling the looper between polls.
 */
package com.generic.sa.data

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.generic.sa.App
import com.generic.sa.data.http.ApiHelper
import com.generic.sa.data.model.RR
import com.generic.sa.data.model.isOk
import com.generic.sa.db.AppObjectBox
import com.generic.sa.page.main.home.m.HomeGameData
import com.generic.sa.page.user.m.Account
import com.generic.sa.page.user.m.LoginResult
import com.generic.sa.page.user.vm.UserViewModel
import com.generic.sa.route.PageRoute
import com.generic.sa.route.jumpAction
import com.generic.sa.stub.ApiServer
import com.generic.sa.stub.Store
import com.github.zsoltk.compose.router.BackStack
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TreeMap

/**
 * Not an AppTest: there is no compose rule and no activity, so the server is started here and no
 * scenario needs closing.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @Before
    fun startServer() = ApiServer.start()

    /**
     * TreeMap keeps the request parameters sorted by key; for example, api, mobile and password
     * come out in that order.
     */
    private fun params(vararg p: Pair<String, String>) = TreeMap(p.toMap())

    /** Lets the main looper and the IO threads run until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // 200 rounds with a 25 ms sleep each give about five seconds before the timeout error.
        repeat(200) {
            // Runs every task queued on the main looper, so callbacks posted there land before
            // done is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    private fun newUser(password: String): String {
        // A random eight-digit tail after 139 makes an eleven-digit number that is unlikely to
        // clash with earlier users.
        val mobile = "139" + (10000000..99999999).random()
        runBlocking {
            // Asking for a code first makes the server keep one for this number, which
            // Store.lastCode hands back for registration. The !! fails the test if no code was
            // kept.
            ApiHelper.apiCall<RR<Any>>(params("api" to "get_code", "mobile" to mobile, "is_check" to "1"))
            val rr: RR<LoginResult>? = ApiHelper.apiCall(
                params("api" to "mobile_register", "mobile" to mobile, "password" to password, "code" to Store.lastCode(mobile)!!)
            )
            assertTrue(rr.isOk())
        }
        return mobile
    }

    @Test
    fun apiCallParsesAnswersAndGivesNullWhenTheServerIsDown() = runBlocking {
        // Parsing has to reach the nested list: data, then list, then data again.
        val ok: RR<HomeGameData>? = ApiHelper.apiCall(params("api" to "game_list", "type" to "9"))
        assertTrue(ok.isOk())
        assertEquals(listOf("三国志·霸业", "群雄逐鹿"), ok!!.data!!.list!!.data!!.map { it.gamename })
        assertEquals(1003L, ok.data!!.list!!.data!![0].gameid)

        val refused: RR<LoginResult>? = ApiHelper.apiCall(params("api" to "login", "username" to "nobody", "password" to "x"))
        // A refused login still parses, with code 0, the message text and no data.
        assertEquals(0, refused!!.code)
        assertEquals("用户名或密码错误", refused.msg)
        assertNull(refused.data)

        // With the server down, apiCall yields null; the finally block restarts the server so
        // later tests find it up.
        ApiServer.stop()
        try {
            assertNull(ApiHelper.apiCall<RR<HomeGameData>>(params("api" to "game_list")))
        } finally {
            ApiServer.start()
        }
    }

    @Test
    fun loginSavesTheAccountAndTheNextStartRestoresIt() {
        val mobile = newUser("secret1")
        UserViewModel().login(mobile, "secret1")
        waitFor { App.vm.userInfo.value != null }
        val account = App.vm.account.value!!
        assertEquals(mobile, account.username)
        // The saved account is stored as Gson JSON under the key account and reads back equal.
        assertEquals(account, ApiHelper.mGson.fromJson(App.kv.getString("account"), Account::class.java))
        assertTrue(App.kv.getString("userinfo")!!.contains(mobile))

        // the next start: a new App state, restored from what was saved
        ApplicationProvider.getApplicationContext<App>().onCreate()
        assertEquals(account, App.vm.account.value)
        // account is restored at once, but userInfo arrives later, so it needs a wait.
        waitFor { App.vm.userInfo.value != null }
        assertEquals(mobile, App.vm.userInfo.value!!.mobile)
    }

    @Test
    fun aListedGameIsFoundByItsId() {
        runBlocking {
            val rr: RR<HomeGameData>? = ApiHelper.apiCall(params("api" to "game_list"))
            // Storing the listed games in ObjectBox is what lets jumpAction find game 1005 by its
            // id.
            AppObjectBox.saveGames(rr!!.data!!.list!!.data!!)
        }
        val bs = BackStack<PageRoute>(PageRoute.Main)
        // Clearing info first makes the final assertion depend on this jump alone.
        PageRoute.GameDetail.info = null
        jumpAction(bs, "1005")
        waitFor { bs.last() == PageRoute.GameDetail }
        assertEquals("星海指挥官", PageRoute.GameDetail.info!!.gamename)
    }
}
