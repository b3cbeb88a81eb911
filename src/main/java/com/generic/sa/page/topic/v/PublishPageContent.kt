/*
 * Holds the publish page's hint paragraph as one composable lambda typed as a plain Function2, so
 * a caller runs it by passing its Composer and changed flags. The lambda checks whether it may
 * skip, traces when tracing is on, and then draws a grey 12 sp Text through compose.
 */
package com.generic.sa.page.topic.v

import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.sp

import com.generic.sa.ui.theme.C9

/**
 * This is the single cached instance of the publish page hint text, reused on every recomposition.
 */
@OptIn(InternalComposeApi::class)
@Suppress("ktlint:standard:function-naming", "UNCHECKED_CAST")
object PublishPageContent {
    /**
     * 缓存的lambda块
     */
    internal val publishHintText: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1019826071,
            false,
        ) { composer: Composer, changed: Int ->
            sourceInformation(composer, "C77@2866L153:PublishPage.kt#2ie4lo")
            // When changed and 3 equals 2, no input changed and the text can be skipped. Bit 0
            // still forces a run.
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(-1019826071, changed, -1, "com.generic.sa.page.topic.v.ComposableSingletons${'$'}PublishPageKt.lambda${'$'}-1019826071.<anonymous> (PublishPage.kt:77)")
                }
                // A line height of 18 sp over 12 sp text gives 1.5x line spacing for the long hint
                // paragraph.
                composer.compose {
                    Text(
                        text = "请发表您在此话题中的想法，我们支持言论自由，但是我们支持一切合法合规的言论自由（讲文明，树新风，传播正能量，从我做起）",
                        color = C9,
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                    )
                }
                // Closes the trace event started above when tracing is on.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // This branch is reached for changed 2 (2 and 3 = 2, bit 0 clear) when the
                // composer is skipping; changed 3 or 0 runs the text instead.
                composer.skipToGroupEnd()
            }
            // The cast only relabels the ComposableLambda as the Function2 type that the property
            // declares.
            Unit
        } as Function2<Composer, Int, Unit>
}
