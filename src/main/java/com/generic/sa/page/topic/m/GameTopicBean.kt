package com.generic.sa.page.topic.m

/**
 * One topic of a game circle: its author, text, image addresses and add_time in Unix seconds.
 */
data class GameTopicBean(
    var id: Long? = null,
    var nickname: String? = null,
    var icon: String? = null,
    var content: String? = null,
    var images: List<String>? = null,
    var add_time: Long? = null,
)
