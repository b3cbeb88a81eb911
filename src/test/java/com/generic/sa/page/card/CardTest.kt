/*
 * Tests gift codes through the UI while reading the server's CardApi state. openGifts logs in a
 * new user and opens the gifts of 龙域征途, and claim taps one 立即领取 by index. The assertions compare
 * toasts, remaining counts, claim records and the clipboard.
 */
package com.generic.sa.page.card

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.generic.sa.App
import com.generic.sa.AppTest
import com.generic.sa.BuildConfig
import com.generic.sa.R
import com.generic.sa.stub.CardApi
import com.generic.sa.stub.Store
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Gift codes: the gift centre (tab 卡券), a game's gifts, my gift codes. */
class CardTest : AppTest() {
    /**
     * Reads the live card from CardApi, so its values change as the server hands out codes.
     */
    private fun card(id: Int) = CardApi.cards.first { it.cardid == id }

    /**
     * Only the most recent toast is compared, so each wait must follow the tap that raises it.
     */
    private fun waitToast(text: String) = rule.waitUntil(5000) { ShadowToast.getTextOfLatestToast() == text }

    /** The gift centre, logged in, then the gifts of 龙域征途 (cards 1 新手礼包 and 2 至尊礼包). */
    private fun openGifts(): Store.User {
        // On other build variants the test is skipped, not failed.
        assumeTrue(BuildConfig.HOME == 0 && BuildConfig.INDEX != 14)
        launch()
        val user = loginNewUser()
        click(App.app.getString(R.string.tab4))
        click("龙域征途")
        waitText("至尊礼包")
        return user
    }

    /** Taps the n-th "立即领取" of the card detail. */
    private fun claim(n: Int) {
        // No wait comes before the tap, because callers have already waited for the detail's 至尊礼包
        // text.
        rule.onAllNodesWithText("立即领取")[n].performClick()
        rule.waitForIdle()
    }

    @Test
    fun theGiftCentreListsNewHotAndAllGiftsAndOpensAGamesGiftsAfterLogin() {
        assumeTrue(BuildConfig.HOME == 0 && BuildConfig.INDEX != 14)
        launch()
        click(App.app.getString(R.string.tab4))
        waitText("新手礼包")
        assertEquals(4, rule.onAllNodesWithText("热门礼包").fetchSemanticsNodes().size) // the title and three gifts
        waitText("剩余:", true)
        click("龙域征途")
        // Without a login, opening a game's gifts shows 立即登录 instead of the detail.
        waitText("立即登录")
        loginNewUser()
        click("龙域征途")
        waitText("商品详情")
        waitText("游戏礼包")
        waitText(card(2).cardcontent)
    }

    @Test
    fun theCardDetailClaimsACodeAndShowsHowToUseIt() {
        openGifts()
        // Read before claiming so the count can be compared one lower afterwards; for example, 50
        // becomes 49.
        val left = card(1).cardcountall
        claim(0)
        waitToast("领取成功,请在我的礼包中查看")
        assertEquals(left - 1, card(1).cardcountall)
        click("使用说明")
        waitText("礼包详情")
        waitText("领取后,请在游戏内兑换")
    }

    @Test
    fun aCodeIsClaimedOnlyOnce() {
        openGifts()
        claim(0)
        waitToast("领取成功,请在我的礼包中查看")
        claim(0)
        // A second claim of card 1 by the same user is refused with this toast.
        waitToast("您已领取过该礼包")
    }

    @Test
    fun myGiftCodesListTheClaimedCodeAndCopyIt() {
        val user = openGifts()
        claim(0)
        waitToast("领取成功,请在我的礼包中查看")
        click("我的礼包")
        waitText("我的游戏礼包")
        // The user's latest claim in CardApi holds the code the page should list.
        val code = CardApi.claims.last { it.uid == user.uid }.card
        waitText(code)
        click("复制")
        waitToast("复制成功.")
        val clip = (App.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // The code must reach the system clipboard, where it is read back as the first item.
        assertEquals(code, clip?.getItemAt(0)?.text.toString())
    }
}
