// The stand-in for the app's API server: its state (users, points, SMS codes) and the data read from stubs/server/data.
package com.generic.sa.stub

import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object Store {
    class User(
        val uid: Long,
        var username: String,
        var password: String,
        var mobile: String? = null,
        var nickname: String? = null,
        var icon: String? = null,
        var realName: String? = null,
        var idcard: String? = null,
        var isChild: Int = 0,
        var token: String? = null,
        var points: Int = 0,
    )

    /** One points entry: amount > 0 an income, < 0 an expense; add_time in Unix seconds. */
    class Entry(val remark: String, val add_time: Long, val amount: Int)

    /** A game of data/games.json; types are its genres (6–13), hot, sales and recommend order the lists. */
    data class Game(
        val gameid: Long,
        val gamename: String,
        val gameicon: String?,
        val pic: String?,
        val intro: String?,
        val begintime: Long?,
        val integral: Int?,
        val downloadurl: String?,
        val gameDownloadUrl: String?,
        val screenshot1: String?,
        val screenshot2: String?,
        val screenshot3: String?,
        val screenshot4: String?,
        val screenshot5: String?,
        val clientSize: String?,
        val gameSummary: String?,
        val gameDescription: String?,
        val types: List<Int>?,
        val hot: Int,
        val sales: Int,
        val recommend: Int,
    )

    private val users = ArrayList<User>()
    private val ledgers = HashMap<Long, MutableList<Entry>>()
    private val codes = ConcurrentHashMap<String, String>()
    private val uploads = ConcurrentHashMap<String, ByteArray>()
    private var nextUid = 10001L

    fun now(): Long = System.currentTimeMillis() / 1000

    /** Reads stubs/server/data/<file> as T; the addresses in it are moved to where the server runs. */
    inline fun <reified T> read(file: String): T = ApiServer.gson.fromJson(
        File(ApiServer.dir, "data/$file").readText().replace("http://127.0.0.1:18080/", ApiServer.BASE),
        object : TypeToken<T>() {}.type,
    )

    val games: List<Game> by lazy { read<List<Game>>("games.json") }

    fun game(gameid: Long): Game? = games.firstOrNull { it.gameid == gameid }

    @Synchronized
    fun addUser(username: String, password: String, mobile: String?): User {
        if (find(username) != null || (mobile != null && find(mobile) != null)) throw Refuse("该账号已注册")
        return User(nextUid++, username, password, mobile).also { it.nickname = "用户${it.uid}"; users.add(it) }
    }

    /** The user with this user name or bound mobile. */
    @Synchronized
    fun find(name: String): User? = users.firstOrNull { it.username == name || (it.mobile != null && it.mobile == name) }

    @Synchronized
    fun byToken(uid: String?, token: String?): User? =
        users.firstOrNull { it.uid.toString() == uid && it.token != null && it.token == token }

    fun newToken(user: User): String = UUID.randomUUID().toString().replace("-", "").also { user.token = it }

    @Synchronized
    fun removeUser(user: User) {
        users.remove(user)
        ledgers.remove(user.uid)
        user.token = null
    }

    @Synchronized
    fun points(user: User, amount: Int, remark: String) {
        if (user.points + amount < 0) throw Refuse("积分不足")
        user.points += amount
        ledgers.getOrPut(user.uid) { ArrayList() }.add(Entry(remark, now(), amount))
    }

    /** The user's points entries, newest first. */
    @Synchronized
    fun ledger(user: User): List<Entry> = ledgers[user.uid].orEmpty().reversed()

    /** Stands in for the SMS gateway: a new 6-digit code for mobile, printed. */
    fun sendCode(mobile: String): String {
        val code = (100000..999999).random().toString()
        codes[mobile] = code
        println("SMS $mobile $code")
        return code
    }

    fun lastCode(mobile: String): String? = codes[mobile]

    /** Refuses unless code is the last one sent to mobile; a code serves once. */
    fun checkCode(mobile: String, code: String) {
        if (code.isEmpty() || !codes.remove(mobile, code)) throw Refuse("验证码错误")
    }

    /** Keeps an uploaded file; its address is the answer. */
    fun saveUpload(name: String, bytes: ByteArray): String {
        uploads[name] = bytes
        return ApiServer.BASE + "files/" + name
    }

    fun upload(name: String): ByteArray? = uploads[name]
}
