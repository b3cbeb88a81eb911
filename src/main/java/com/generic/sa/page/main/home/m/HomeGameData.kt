/*
 * Wraps one optional HomeGameListData value, which is null by default.
 */
package com.generic.sa.page.main.home.m

data class HomeGameData(
    var list: HomeGameListData? = null
)
