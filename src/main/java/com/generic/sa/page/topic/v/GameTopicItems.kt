/*
 * Holds three list items for the topic page: the empty item, the no-more footer and the hot-topics
 * title. Each is a lambda built once with composableLambdaInstance and written against the
 * Composer directly. Each one checks whether it may skip, wraps its content in trace events when
 * tracing is on, and calls the real composable through compose. The two helpers at the end adapt
 * types: compose invokes a composable lambda with an explicit composer, and typed relabels a
 * ComposableLambda as the LazyItemScope item type that LazyColumn's item expects.
 */
package com.generic.sa.page.topic.v

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.generic.sa.R
import com.generic.sa.page.main.home.v.HomeSectionTitle
import com.generic.sa.ui.components.CenterText
import com.generic.sa.ui.components.EmptyView

/**
 * Each lambda is built once and stored in a val, so list items reuse the same instance on every
 * recomposition instead of allocating a new one.
 */
@OptIn(InternalComposeApi::class)
@Suppress("ktlint:standard:function-naming", "UNCHECKED_CAST")
object GameTopicItems {
    /**
     * 缓存的lambda块
     * LazyRow，LazyColumn中的项目lambda参数类型为LazyItemScope.()->Unit
     */
    internal val emptyItem: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(
            1485589022,
            false,
        ) { _: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C198@7790L11:gameTopic.kt#2ie4lo")
            // When changed and 17 equals 16, the item scope is reported unchanged and the body may
            // be skipped. Bit 0 still forces it to run.
            if (composer.shouldExecute(changed and 17 != 16, changed and 1)) {
                // Trace events are emitted only while a trace is being recorded, and the key plus
                // the label string tie the start event to this lambda.
                if (isTraceInProgress()) {
                    traceEventStart(1485589022, changed, -1, "com.generic.sa.page.topic.v.ComposableSingletons${'$'}GameTopicKt.lambda${'$'}1485589022.<anonymous> (gameTopic.kt:198)")
                }
                // compose passes changed 0 to EmptyView, so the child gets no claim that its
                // inputs are unchanged.
                composer.compose { EmptyView() }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Skipping keeps the UI this group emitted last time.
                composer.skipToGroupEnd()
            }
            // The body ends in Unit because the lambda's declared result is Unit.
            Unit
        }.typed()

    /**
     * 缓存的lambda块
     * LazyRow，LazyColumn中的项目lambda参数类型为LazyItemScope.()->Unit
     */
    internal val noMoreItem: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(
            966029298,
            false,
        ) { _: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C117@5013L26:gameTopic.kt#2ie4lo")
            // For example, changed 16 gives 16 and 17 = 16, with bit 0 clear, so the footer may
            // skip; changed 17 gives 17, so it runs.
            if (composer.shouldExecute(changed and 17 != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(966029298, changed, -1, "com.generic.sa.page.topic.v.ComposableSingletons${'$'}GameTopicKt.lambda${'$'}966029298.<anonymous> (gameTopic.kt:117)")
                }
                // A fixed footer item. Its text is a literal rather than a string resource, so it
                // is not localised.
                composer.compose { CenterText(text = "没有更多内容") }
                // traceEventEnd closes the event opened above and runs under the same
                // isTraceInProgress test.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // skipToGroupEnd moves the composer past this group's slots, which it must do
                // whenever the body is not run.
                composer.skipToGroupEnd()
            }
            Unit
        }.typed()

    /**
     * 缓存的lambda块
     * LazyRow，LazyColumn中的项目lambda参数类型为LazyItemScope.()->Unit
     */
    internal val hotTopicsTitleItem: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(
            -1967663577,
            false,
        ) { _: LazyItemScope, composer: Composer, changed: Int ->
            sourceInformation(composer, "C202@7860L65:gameTopic.kt#2ie4lo")
            // This is the same test as in the two items above; only the content differs.
            if (composer.shouldExecute(changed and 17 != 16, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(-1967663577, changed, -1, "com.generic.sa.page.topic.v.ComposableSingletons${'$'}GameTopicKt.lambda${'$'}-1967663577.<anonymous> (gameTopic.kt:202)")
                }
                // The section title comes from a string resource and is padded 12 dp on every
                // side.
                composer.compose { HomeSectionTitle(R.string.retie, Modifier.padding(12.dp)) }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }.typed()
}

/**
 * Calls [content] with this composer: the source form of a call that passes the composer itself.
 */
@Suppress("UNCHECKED_CAST")
internal fun Composer.compose(content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, 0)

/**
 * This lambda as the composable type [T] its singleton is declared with; an `as` cast would refuse
 * it, as it counts the lambda's arity as 2.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> ComposableLambda.typed(): T = this as T
