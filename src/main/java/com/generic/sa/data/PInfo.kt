package com.generic.sa.data

/** One line of a policy text: t is its style tag (#t#), c its text. */
data class PInfo(val t: Int, val c: String)
