package com.generic.sa.ui.theme

// Second names of the same colours and shapes. They live in their own file because on the JVM
// the getter of c2 would clash with that of C2 in one file.
val c2 = C2
val c3 = C3
val c6 = C6
val c9 = C9
val cF3 = CF3
val mainColor = MainColor
val textOrange = TextOrange
val textRed = TextRed

val shapes = Shapes
