/*
 * Suspend function that runs a gift comment's staggered entry animation inside the caller's
 * coroutine scope. The spring animations arrive already configured, and invoke only shows the
 * views and drives each spring to its final position. Child coroutines are launched with delays,
 * so the comment text appears at 50 ms (only for a non-blank message), the gift Lottie view at 300
 * ms and the price label at 500 ms. The price label later fades and slides away, and completion
 * runs only after that.
 */
package com.talnotec.app.main.livestream

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.dynamicanimation.animation.SpringAnimation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class LiveCommentsAdapterLiveCommentViewHolderPlayEntryAnimationClosure(
    private val holder: LiveCommentsAdapter.LiveCommentViewHolder,
    private val giftBackgroundAnimation: SpringAnimation,
    private val commentAnimation: SpringAnimation,
    private val giftAnimationX: SpringAnimation,
    private val giftAnimationY: SpringAnimation,
    private val priceAnimationX: SpringAnimation,
    private val priceAnimationY: SpringAnimation,
    private val completion: (() -> Unit)?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        holder.giftContainerView.alpha = 1.0f
        giftBackgroundAnimation.animateToFinalPosition(0f)
        if (holder.liveComment?.msg?.isNotBlank() == true) {
            scope.launch {
                delay(50)
                holder.commentTextView.alpha = 1.0f
                commentAnimation.animateToFinalPosition(0f)
            }
        }
        scope.launch {
            delay(300)
            holder.giftLottieView.visibility = View.VISIBLE
            giftAnimationX.animateToFinalPosition(1f)
            giftAnimationY.animateToFinalPosition(1f)
        }
        scope.launch {
            delay(500)
            holder.giftPriceTextView.visibility = View.VISIBLE
            priceAnimationX.animateToFinalPosition(1f)
            priceAnimationY.animateToFinalPosition(1f)
            delay(1200)

            // Saved so the end listener can put the label back at its post-spring position, ready
            // for the next use of the holder.
            val translationX = holder.giftPriceTextView.translationX

            // Starts 1.2 s after the price appears, fading it over 600 ms while shifting it right
            // by a quarter of the container's measured width, for example 100 px for a 400 px
            // container.
            holder.giftPriceTextView.animate()
                .setDuration(600)
                .alpha(0f)
                .translationXBy(holder.containerView.measuredWidth / 4f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Alpha and translation are restored while the view is gone, so the next
                        // entry animation starts from a clean state.
                        holder.giftPriceTextView.alpha = 1.0f
                        holder.giftPriceTextView.visibility = View.GONE
                        holder.giftPriceTextView.translationX = translationX

                        completion?.invoke()
                    }
                })
        }
    }
}
