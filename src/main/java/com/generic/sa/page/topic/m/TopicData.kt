/*
 * Wraps a mutable, nullable list of GameTopicBean; null by default, so it is distinct from an
 * empty list.
 */
package com.generic.sa.page.topic.m

data class TopicData(
    var list: List<GameTopicBean>? = null
)
