/*
 * Builds a fixed two-row grid of six topic tiles inside a ConstraintLayoutScope, as a content
 * function that gets all its state from the caller. Each invoke marks contentTracker, records the
 * composition source once, resets the scope, and creates six refs and two chains. It then
 * remembers one constraint block per tile and composes the tiles, numbered 1 to 6, with the shared
 * cb. It ends by remembering a SideEffect that copies the scope's constraints into start and end,
 * or sends them on channel. Remembered values are read from the composer's slots in order, so the
 * six blocks and the effect must stay in this sequence.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.generic.sa.page.topic.v

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import com.generic.sa.R

import kotlinx.coroutines.channels.Channel

/**
 * This is the content of the six-tile topic grid. It positions each tile by constraints, then
 * publishes the resulting constraint set, either directly on the first pass or through channel
 * afterwards.
 */
@Suppress("SYNTHETIC_PROPERTY_WITHOUT_JAVA_ORIGIN", "FunctionName", "UNCHECKED_CAST")
class TopicGridClassicContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val cb: (i: Int, name: String) -> Unit,
) : Function2<Composer, Int, Unit> {
    /**
     * Runs as the layout's composable content. The class keeps no state of its own, only what the
     * constructor passes in, so every pass shares the same scope, states and channel.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C381@17480L14,383@17562L681,383@17551L692:ConstraintLayout.kt#fysre8")
        // If no input changed and the composer allows skipping, the previous content is kept and
        // the method returns before scope or state is touched.
        if (changed and 3 == 2 && composer.skipping) {
            // skipToGroupEnd moves the composer past this group's slots, which it needs when the
            // body does not run.
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-74958949, changed, -1, "androidx.constraintlayout.compose.ConstraintLayout.<anonymous> (ConstraintLayout.kt:371)")
        }
        // Writing Unit tells readers of contentTracker that the content ran again; whether that
        // notifies them depends on the equality policy the caller gave the state.
        contentTracker.value = Unit
        // Only the first source is recorded. Once the value is something other than Unknown, it is
        // left alone.
        if (compositionSource.value === CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Refs and chains from the previous pass are cleared here, so each run rebuilds them from
        // an empty scope.
        scope.reset()
        // The replace group opened here closes at endReplaceGroup after the sixth tile, and every
        // tile's remember and composition sits inside it.
        composer.startReplaceGroup(-1708295501)
        sourceInformation(
            composer,
            "C101@3779L134,100@3662L252,108@4040L127,107@3919L249,115@4298L129,114@4173L255,122@4550L134,121@4433L252,129@4808L127,128@4690L246,136@5058L127,135@4941L245:GYGPage.kt#2ie4lo",
        )
        // createRefs hands out refs in order, so the six destructured names fix which ref belongs
        // to which tile.
        val refs = scope.createRefs()
        val strategyRef = refs.component1()
        val cosplayRef = refs.component2()
        val xiuxianRef = refs.component3()
        val wuxiaRef = refs.component4()
        val sanguoRef = refs.component5()
        val kapaiRef = refs.component6()
        // The top row spreads strategy, cosplay and xiuxian evenly. The vertical chain below
        // places wuxia under strategy, and SpreadInside pushes the pair to the container edges.
        scope.createHorizontalChain(
            strategyRef,
            cosplayRef,
            xiuxianRef,
            chainStyle = ChainStyle.Spread,
        )
        // strategyRef belongs to both chains, so it anchors the top row horizontally and the left
        // column vertically.
        scope.createVerticalChain(
            strategyRef,
            wuxiaRef,
            chainStyle = ChainStyle.SpreadInside,
        )

        // 每个条目的约束块按其引用的布局引用缓存
        sourceInformationMarkerStart(composer, -1579118778, "CC(remember):GYGPage.kt#9igjgp")
        // Each tile's constraint block is remembered and rebuilt only when a ref it links to
        // changes. Otherwise the same block instance is passed on every pass.
        val strategyChanged = composer.changed(wuxiaRef) or composer.changed(cosplayRef)
        // rememberedValue returns whatever this slot held on the last pass, or Composer.Empty on
        // the first; the block is kept unless wuxiaRef or cosplayRef changed.
        var strategyConstraints = composer.rememberedValue()
        if (strategyChanged || strategyConstraints === Composer.Empty) {
            val block: ConstrainScope.() -> Unit = {
                bottom.linkTo(wuxiaRef.top, margin = 4.dp)
                end.linkTo(cosplayRef.start, margin = 4.dp)
            }
            strategyConstraints = block
            composer.updateRememberedValue(strategyConstraints)
        }
        sourceInformationMarkerEnd(composer)
        // compose passes this composer and changed 0. Tile 1 gets the strategy icon and label, and
        // cb goes to every tile unchanged.
        composer.compose { TopicGridClassicItem(
            1,
            R.mipmap.celue,
            "策略",
            with(scope) {
                // rememberedValue is untyped, so the block is cast back to its lambda type;
                // with(scope) is needed because constrainAs is a ConstraintLayoutScope member.
                Modifier.constrainAs(strategyRef, strategyConstraints as ConstrainScope.() -> Unit)
            },
            cb,
        ) }

        sourceInformationMarkerStart(composer, -1579110433, "CC(remember):GYGPage.kt#9igjgp")
        // Cosplay's block reads only strategyRef, but it is rebuilt when either strategyRef or
        // cosplayRef changes.
        val cosplayChanged = composer.changed(strategyRef) or composer.changed(cosplayRef)
        var cosplayConstraints = composer.rememberedValue()
        if (cosplayChanged || cosplayConstraints === Composer.Empty) {
            // For example, cosplay starts 4 dp after strategy's end and shares its vertical
            // centre, so both sit on one line.
            val block: ConstrainScope.() -> Unit = {
                centerVerticallyTo(strategyRef)
                start.linkTo(strategyRef.end, margin = 4.dp)
            }
            cosplayConstraints = block
            composer.updateRememberedValue(cosplayConstraints)
        }
        sourceInformationMarkerEnd(composer)
        composer.compose { TopicGridClassicItem(
            2,
            R.mipmap.cosplay,
            "角色扮演",
            with(scope) {
                Modifier.constrainAs(cosplayRef, cosplayConstraints as ConstrainScope.() -> Unit)
            },
            cb,
        ) }

        sourceInformationMarkerStart(composer, -1579102175, "CC(remember):GYGPage.kt#9igjgp")
        // Xiuxian is keyed on the same two refs as cosplay and chains off cosplay's end with the
        // same 4 dp gap.
        val xiuxianChanged = composer.changed(cosplayRef) or composer.changed(strategyRef)
        var xiuxianConstraints = composer.rememberedValue()
        if (xiuxianChanged || xiuxianConstraints === Composer.Empty) {
            val block: ConstrainScope.() -> Unit = {
                centerVerticallyTo(strategyRef)
                start.linkTo(cosplayRef.end, margin = 4.dp)
            }
            xiuxianConstraints = block
            composer.updateRememberedValue(xiuxianConstraints)
        }
        sourceInformationMarkerEnd(composer)
        composer.compose { TopicGridClassicItem(
            3,
            R.mipmap.xiuxianyule,
            "休闲娱乐",
            with(scope) {
                Modifier.constrainAs(xiuxianRef, xiuxianConstraints as ConstrainScope.() -> Unit)
            },
            cb,
        ) }

        sourceInformationMarkerStart(composer, -1579094106, "CC(remember):GYGPage.kt#9igjgp")
        // Wuxia depends only on strategyRef: it aligns its start with strategy and sits 4 dp below
        // it.
        val wuxiaChanged = composer.changed(strategyRef)
        var wuxiaConstraints = composer.rememberedValue()
        if (wuxiaChanged || wuxiaConstraints === Composer.Empty) {
            val block: ConstrainScope.() -> Unit = {
                start.linkTo(strategyRef.start)
                top.linkTo(strategyRef.bottom, margin = 4.dp)
            }
            wuxiaConstraints = block
            composer.updateRememberedValue(wuxiaConstraints)
        }
        sourceInformationMarkerEnd(composer)
        // Tile 4 is the first tile of the second row, placed under strategy by both its own block
        // and the vertical chain.
        composer.compose { TopicGridClassicItem(
            4,
            R.mipmap.wuxia,
            "武侠",
            with(scope) {
                Modifier.constrainAs(wuxiaRef, wuxiaConstraints as ConstrainScope.() -> Unit)
            },
            cb,
        ) }

        sourceInformationMarkerStart(composer, -1579085857, "CC(remember):GYGPage.kt#9igjgp")
        // Sanguo and kapai form the second row. They align their starts with cosplay and xiuxian
        // and share wuxia's vertical centre.
        val sanguoChanged = composer.changed(cosplayRef) or composer.changed(wuxiaRef)
        var sanguoConstraints = composer.rememberedValue()
        if (sanguoChanged || sanguoConstraints === Composer.Empty) {
            val block: ConstrainScope.() -> Unit = {
                start.linkTo(cosplayRef.start)
                centerVerticallyTo(wuxiaRef)
            }
            sanguoConstraints = block
            composer.updateRememberedValue(sanguoConstraints)
        }
        sourceInformationMarkerEnd(composer)
        composer.compose { TopicGridClassicItem(
            5,
            R.mipmap.sanguo,
            "三国",
            with(scope) {
                Modifier.constrainAs(sanguoRef, sanguoConstraints as ConstrainScope.() -> Unit)
            },
            cb,
        ) }

        sourceInformationMarkerStart(composer, -1579077857, "CC(remember):GYGPage.kt#9igjgp")
        // Kapai repeats sanguo's pattern one column over: its start follows xiuxian and its centre
        // follows wuxia.
        val kapaiChanged = composer.changed(xiuxianRef) or composer.changed(wuxiaRef)
        var kapaiConstraints = composer.rememberedValue()
        if (kapaiChanged || kapaiConstraints === Composer.Empty) {
            val block: ConstrainScope.() -> Unit = {
                start.linkTo(xiuxianRef.start)
                centerVerticallyTo(wuxiaRef)
            }
            kapaiConstraints = block
            composer.updateRememberedValue(kapaiConstraints)
        }
        sourceInformationMarkerEnd(composer)
        composer.compose { TopicGridClassicItem(
            6,
            R.mipmap.kapai,
            "卡牌",
            with(scope) {
                Modifier.constrainAs(kapaiRef, kapaiConstraints as ConstrainScope.() -> Unit)
            },
            cb,
        ) }
        // Closes the group opened before the tiles; a missing or extra end would misalign the
        // composer's groups.
        composer.endReplaceGroup()

        sourceInformationMarkerStart(composer, -1730039667, "CC(remember):ConstraintLayout.kt#9igjgp")
        // The effect is rebuilt only when the scope or channel instance changes. It reads start
        // and end when it runs, not when it is created.
        val effectChanged = composer.changedInstance(scope) or composer.changedInstance(channel)
        // This slot sits after the six tile slots, so it keeps the same position on every pass.
        var sideEffect = composer.rememberedValue()
        // On the first pass the slot is Composer.Empty, so the effect is built even when nothing
        // changed.
        if (effectChanged || sideEffect === Composer.Empty) {
            val block: () -> Unit = update@{
                // The set is cloned so that a later reset of the scope cannot alter a set already
                // handed to start, end or channel.
                val newConstraintSet = RawConstraintSet(scope.containerObject.clone())
                // On the first pass either state may still be null. Both are set to the same
                // constraint set so that layout has something to use, and the channel is bypassed.
                if (start.value == null || end.value == null) {
                    start.value = newConstraintSet
                    // Both states now hold the same instance, and this block leaves them alone
                    // afterwards, sending later sets only on channel.
                    end.value = start.value
                    return@update
                }
                // Later sets go through the channel. trySend never suspends, and its result is
                // ignored, so a set is dropped if the channel is full or closed.
                channel.trySend(newConstraintSet)
            }
            // The remembered lambda captures scope, channel, start and end by reference, so one
            // instance serves every pass until scope or channel changes.
            sideEffect = block
            composer.updateRememberedValue(sideEffect)
        }
        sourceInformationMarkerEnd(composer)
        // SideEffect runs only after the composition is applied, so a constraint set is published
        // only for content that was actually committed.
        composer.compose { SideEffect(sideEffect as () -> Unit) }
        // Closes the trace event started near the top when tracing is on.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
