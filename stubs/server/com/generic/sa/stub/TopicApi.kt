// The stand-in for the app's API server: the game circles (page/topic), topics kept in memory.
package com.generic.sa.stub

/**
 * Api names for page/topic (answers in the shapes of page/topic/m):
 * - topic_banner → [Slider] of data/topic.json
 * - topic_game_list → [GYGGameBean {gameid, gamename, gameicon, count}], every game by gameid, count its topics
 * - topic_list(gameid) → TopicData {list: [GameTopicBean]}, newest first
 * - topic_add(login; gameid, content, files image1..image3) → the new GameTopicBean; its images are served
 *   under /files/
 */
object TopicApi {
    class Topic(val id: Long, val gameid: Long, val nickname: String?, val icon: String?, val content: String,
                val images: List<String>, val add_time: Long)

    private class Data(val banners: List<HomeApi.Slider>, val topics: List<Topic>)

    private val data: Data by lazy { Store.read<Data>("topic.json") }
    private val topics: MutableList<Topic> by lazy {
        data.topics.mapIndexed { i, t -> Topic(i + 1L, t.gameid, t.nickname, t.icon, t.content, t.images.orEmpty(), t.add_time) }
            .toMutableList()
    }

    private fun game(c: Call) = Store.game(c.p("gameid").toLongOrNull() ?: 0) ?: throw Refuse("圈子不存在")

    fun register() {
        ApiServer.handle("topic_banner") { data.banners }
        ApiServer.handle("topic_game_list") {
            val counts = synchronized(topics) { topics.groupingBy { it.gameid }.eachCount() }
            Store.games.sortedBy { it.gameid }.map {
                mapOf("gameid" to it.gameid, "gamename" to it.gamename, "gameicon" to it.gameicon, "count" to (counts[it.gameid] ?: 0))
            }
        }
        ApiServer.handle("topic_list") { c ->
            val g = game(c)
            mapOf("list" to synchronized(topics) { topics.filter { it.gameid == g.gameid }.sortedByDescending { it.id } })
        }
        ApiServer.handle("topic_add") { c ->
            val user = c.user()
            val g = game(c)
            val content = c.p("content").trim()
            if (content.isEmpty()) throw Refuse("请输入内容")
            synchronized(topics) {
                val id = (topics.maxOfOrNull { it.id } ?: 0) + 1
                val images = (1..3).mapNotNull { n -> c.files["image$n"]?.let { Store.saveUpload("topic_${id}_$n.jpg", it) } }
                Topic(id, g.gameid, user.nickname, user.icon, content, images, Store.now()).also { topics.add(it) }
            }
        }
    }
}
