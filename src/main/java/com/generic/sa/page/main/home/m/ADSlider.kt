/*
 * Holds one advertising slider entry as a mutable data class whose fields all have defaults, so it
 * can be built with no arguments.
 */
package com.generic.sa.page.main.home.m

/**
 * Only id is non-null and defaults to 0L; every other field stays null until it is set.
 */
data class ADSlider(
    var id:Long=0L,
    var num_id:Int?=null,
    var title2_color:String?=null,
    var begintime:Long?=null,
    var endtime:Long?=null,
    var pic:String?=null,
    var background:String? = null,
    var jump_target:String? = null,
    var title:String? = null,
    var appid:Int?=null,
    var title_1:String? = null,
    var video_url:String? = null,
    var client_type:Int?=null,
    var type:Int?=null,
    var region:Int?=null,
    var position:Int?=null,
    var page_type:String? = null,
    var title_color:String? = null,
    var title2:String? = null,
    var id_value:Int?=null,
)
