package com.generic.sa.page.main.home.m

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

/**
 * A game as the lists give it; the listed games are kept in the ObjectBox store
 * (AppObjectBox.saveGames) so that a game id found in a link opens its page.
 * begintime is in Unix seconds.
 */
@Entity
data class HomeGame(
    @Id var id: Long = 0,
    @Index var gameid: Long? = null,
    var gamename: String? = null,
    var gameicon: String? = null,
    var pic: String? = null,
    var intro: String? = null,
    var begintime: Long? = null,
    var integral: Int? = null,
    var downloadurl: String? = null,
    var gameDownloadUrl: String? = null,
    var screenshot1: String? = null,
    var screenshot2: String? = null,
    var screenshot3: String? = null,
    var screenshot4: String? = null,
    var screenshot5: String? = null,
)
