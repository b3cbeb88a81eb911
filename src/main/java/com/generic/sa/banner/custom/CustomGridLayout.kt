/*
 * Lays out a list as a grid inside a LazyColumn, where each lazy item is one row of columns
 * equally weighted cells. The content lambda receives the flat index into data rather than the
 * element. Cells past the end of data become weighted spacers, so the last row keeps the same
 * column widths.
 */
package com.generic.sa.banner.custom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 按 columns 列把 data 排成网格的 LazyColumn，行间可选分隔线
 */
@Composable
fun <E> GridLayout(
    columns: Int,
    data: List<E>,
    propagateMinConstraints: Boolean = false,
    isShowHorizontalDivider: Boolean = false,
    divider: (@Composable () -> Unit)? = null,
    content: @Composable (Int) -> Unit
) {
    // This is ceiling division, so columns must be positive: 7 items in 3 columns give (7+2)/3 = 3
    // rows, with the last row holding one item and two spacers.
    val rowSize = (data.size + columns - 1) / columns

    val horizontalArrangement = Arrangement.Start
    val verticalAlignment = Alignment.Top

    LazyColumn {
        items(rowSize) {
            Row(
                Modifier,
                horizontalArrangement = horizontalArrangement,
                verticalAlignment = verticalAlignment,
            ) {
                for (column in 0 until columns) {
                    // For row 2 with 3 columns, this yields indices 6, 7 and 8.
                    val index = it * columns + column
                    if (index < data.size) {
                        Box(Modifier.weight(1f), propagateMinConstraints = propagateMinConstraints) { content(index) }
                    } else {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }

            // Dividers go only between rows, never after the last one, and a supplied divider
            // replaces the default 0.5 dp line.
            if (isShowHorizontalDivider && it < rowSize - 1)
                divider?.invoke() ?: Divider(thickness = 0.5.dp)

        }
    }
}
