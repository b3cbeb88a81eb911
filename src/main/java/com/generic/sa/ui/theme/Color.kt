/*
 * Declares the app's palette as top-level Compose Color constants written as 0xAARRGGBB, so the
 * top byte is alpha. Other code imports them directly by name, and none of them changes at
 * runtime.
 */
package com.generic.sa.ui.theme

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)

// A name like C2 or CF3 spells its hex value: C2 is #222222, C7E is #7E7E7E, C277 is #227777,
// C151A16 is #151A16. An A11 suffix adds alpha 0x11.
val WHITE = Color(0xFFFFFFFF)
val BLACK = Color(0xFF000000)
/**
 * An alpha byte of 0 makes this invisible whatever it is drawn over.
 */
val transparent = Color(0x00000000)
val C2 = Color(0xFF222222)
val C3 = Color(0xFF333333)
val C6 = Color(0xFF666666)
val C8 = Color(0xFF888888)
val C9 = Color(0xFF999999)
val C40 = Color(0xFF404040)
val C7E = Color(0xFF7E7E7E)
val CE = Color(0xFFEEEEEE)
val CE3 = Color(0xFFE3E3E3)
val CF0 = Color(0xFFF0F0F0)
val CF3 = Color(0xFFF3F3F3)
val CF8 = Color(0xFFF8F8F8)
val CF9 = Color(0xFFF9F9F9)
val CFA = Color(0xFFFAFAFA)
val CF90 = Color(0xFFFF9900)
val C240 = Color(0xFF224400)
val C277 = Color(0xFF227777)
/**
 * Alpha 0x11 is 17 of 255, about 7 percent, so only a faint wash of #227777 shows.
 */
val C277A11 = Color(0x11227777)
val C151A16 = Color(0xFF151A16)
val C69F8E4 = Color(0xFF69F8E4)
// The C8 grey with a cool tint (002) and a lavender tint (DDF).
val C8_002 = Color(0xFF888892)
val C8_DDF = Color(0xFF8D8D9F)
// Hot-category colour, and the same at alpha 0x11.
val CCat = Color(0xFFFF5A3C)
val CCatA11 = Color(0x11FF5A3C)
val GREEN1 = Color(0xFF1FC48B)
val RED1 = Color(0xFFFF5A4E)
val RED2 = Color(0xFFFF4E4E)
val YELLOW1 = Color(0xFFFFD53F)
val YELLOW2 = Color(0xFFFFB400)
val MainColor = Color(0xFFFF8101)
val TextOrange = Color(0xFFFF7E00)
val TextRed = Color(0xFFFF3B30)
val homeStateColor = Color(0xFFFF9A2E)
// Translucent white, for the search field over homeStateColor.
val bgSearch = Color(0x33FFFFFF)

