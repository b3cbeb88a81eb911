/*
 * Owns the single ObjectBox store and saves HomeGame lists in it, matching rows by gameid inside
 * one transaction.
 */
package com.generic.sa.db

import android.content.Context
import com.generic.sa.page.main.home.m.HomeGame
import com.generic.sa.page.main.home.m.HomeGame_
import com.generic.sa.page.main.home.m.MyObjectBox
import io.objectbox.BoxStore

object AppObjectBox {
    private var store: BoxStore? = null

    /** Opens the store in the app's files; called once from App.onCreate. */
    fun init(context: Context) {
        // A second init closes the old store before opening a new one.
        store?.close()
        store = MyObjectBox.builder().androidContext(context).build()
    }

    /**
     * Throws if init has not run yet.
     */
    fun get(): BoxStore = store!!

    /** Keeps the listed games, one entry per gameid (a game listed again is updated). */
    fun saveGames(list: List<HomeGame>) {
        val box = get().boxFor(HomeGame::class.java)
        get().runInTx {
            list.forEach { g ->
                g.id = box.query().equal(HomeGame_.gameid, g.gameid ?: 0).build().use { it.findFirstId() }
                box.put(g)
            }
        }
    }
}
