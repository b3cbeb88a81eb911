/*
 * Checks the start sequence. Without passing the splash, its R.string.pass text shows before the
 * tabs appear. A first start without stored consent offers 同意, and tapping it stores the flag.
 */
package com.generic.sa

import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : AppTest() {
    @Test
    fun startsWithSplashThenMainPageWithTabs() {
        launch(passSplash = false)
        waitText(App.app.getString(R.string.pass))
        waitText(App.app.getString(R.string.tab1))
        assertTrue(has(App.app.getString(R.string.tab5)))
    }

    @Test
    fun firstStartAsksConsentAndStoresIt() {
        launch(consent = false)
        click("同意")
        assertTrue(App.kv.getBoolean("init_alert_privacy", false))
    }
}
