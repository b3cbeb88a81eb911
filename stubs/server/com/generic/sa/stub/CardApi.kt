// The stand-in for the app's API server: gift cards (礼包) of page/card/vm/CardViewModel and GameViewModel.getCard.
package com.generic.sa.stub

/**
 * - card_center → {new: [CardGame], hot: [CardGame], list: [CardGame]}; CardGame {gameid, gamename, gameicon,
 *   cardusage, cardcontent, cardkucun}, one a card; data/cards.json gives each card its type (new, hot or none)
 * - get_card(cardid) logged in: a new code for the user, once per user and card; the stock counts down → {card}
 * - my_card logged in → [{gameicon, gamename, card, gettime}], newest first
 * - cardlist(gameid) is a game's cards for game_detail: [{cardid, cardname, cardcontent, cardcountall, endtime}]
 */
object CardApi {
    class Card(
        val cardid: Int, val gameid: Long, val cardname: String, val cardcontent: String, val cardusage: String?,
        var cardcountall: Int, val endtime: Long?, val type: String?,
    )

    class Claim(val uid: Long, val cardid: Int, val gameicon: String?, val gamename: String?, val card: String, val gettime: Long)

    val cards: List<Card> by lazy { Store.read<List<Card>>("cards.json") }
    val claims = ArrayList<Claim>()

    private fun cardGame(c: Card) = Store.game(c.gameid).let {
        mapOf("gameid" to c.gameid, "gamename" to it?.gamename, "gameicon" to it?.gameicon, "cardusage" to c.cardusage,
            "cardcontent" to c.cardcontent, "cardkucun" to c.cardcountall.toString())
    }

    @Synchronized
    fun cardlist(gameid: Long) = cards.filter { it.gameid == gameid }.map {
        mapOf("cardid" to it.cardid, "cardname" to it.cardname, "cardcontent" to it.cardcontent,
            "cardcountall" to it.cardcountall.toString(), "endtime" to it.endtime?.toString())
    }

    fun register() {
        ApiServer.handle("card_center") {
            synchronized(this) {
                mapOf("new" to cards.filter { it.type == "new" }.map(::cardGame), "hot" to cards.filter { it.type == "hot" }.map(::cardGame),
                    "list" to cards.map(::cardGame))
            }
        }
        ApiServer.handle("get_card") { c ->
            val u = c.user()
            synchronized(this) {
                val card = cards.firstOrNull { it.cardid.toString() == c.p("cardid") } ?: throw Refuse("礼包不存在")
                if (claims.any { it.uid == u.uid && it.cardid == card.cardid }) throw Refuse("您已领取过该礼包")
                if (card.cardcountall <= 0) throw Refuse("礼包已领完")
                card.cardcountall--
                val code = (1..12).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")
                val g = Store.game(card.gameid)
                claims.add(Claim(u.uid, card.cardid, g?.gameicon, g?.gamename, code, Store.now()))
                mapOf("card" to code)
            }
        }
        ApiServer.handle("my_card") { c ->
            val u = c.user()
            synchronized(this) {
                claims.filter { it.uid == u.uid }.reversed().map {
                    mapOf("gameicon" to it.gameicon, "gamename" to it.gamename, "card" to it.card, "gettime" to it.gettime)
                }
            }
        }
    }
}
