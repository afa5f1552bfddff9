/*
 * Plays the transition that zooms from the face preview toward an eye on a liveness fragment.
 * startAnimationSequence first shows the two eye image views and starts their drawable animations.
 * It then waits one second in the fragment's view lifecycle scope. After that, it scales and
 * shifts the preview while shifting the eye views by the same base offset, all over 1300 ms, and
 * calls onAnimationEnd when that set ends. layoutInstruction separately pins the instruction text
 * above the target anchor view. Both drawable animations are created by property initializers, so
 * the fragment must be attached and have its eye views when this object is constructed.
 */
package com.bribetra.dot.capture

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bribetra.dot.face.commons.R
import com.bribetra.dot.face.liveness.magnifeye.MagnifEyeLivenessFragment
import com.bribetra.dot.ui.animation.Animation
import com.bribetra.dot.ui.animation.AnimationFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min

class EyeZoomAnimator(
    private val magnifEyeLivenessFragment: MagnifEyeLivenessFragment,
    private val targetEyePlaceholderAnchorView: View,
    internal val onAnimationEnd: () -> Unit
) {

    /**
     * Built during construction. requireContext throws if the fragment is not attached at that
     * moment.
     */
    private val eyeAnimation = createAnimation(
        magnifEyeLivenessFragment.eyePlaceholder.eyeImageView,
        R.drawable.animation_zoom_eye
    )

    private val placeholderAnimation = createAnimation(
        magnifEyeLivenessFragment.eyePlaceholder.eyePlaceholderImageView,
        R.drawable.animation_zoom_eye_placeholder
    )

    /**
     * Each view is made visible before its animation starts, so the first frame is not drawn into
     * a hidden view.
     */
    private fun startEyeAnimations() {
        magnifEyeLivenessFragment.eyePlaceholder.eyeImageView.visibility = View.VISIBLE
        eyeAnimation.start()
        magnifEyeLivenessFragment.eyePlaceholder.eyePlaceholderImageView.visibility = View.VISIBLE
        placeholderAnimation.start()
    }

    private fun startZoomAnimation() {
        // The offsets are fractions of 0.76 times the preview's shorter side. For a 1080 by 1920
        // preview, containerSize is 820.8, eyeMoveX is about 94.4 and eyeMoveY is about 28.7.
        val containerSize = min(magnifEyeLivenessFragment.previewView.width, magnifEyeLivenessFragment.previewView.height) * 0.76f
        val eyeMoveX = containerSize * 0.115f
        val eyeMoveY = containerSize * 0.035f
        // The preview's translation is multiplied by this factor while the eye views use the plain
        // offset. With the numbers above, the preview shifts about 141.6 horizontally and the eye
        // views about 94.4.
        val faceZoomFactor = 1.5f

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(
                magnifEyeLivenessFragment.previewView,
                View.SCALE_X,
                1f,
                faceZoomFactor
            ),
            ObjectAnimator.ofFloat(
                magnifEyeLivenessFragment.previewView,
                View.SCALE_Y,
                1f,
                faceZoomFactor
            ),
            ObjectAnimator.ofFloat(
                magnifEyeLivenessFragment.previewView,
                View.TRANSLATION_X,
                0f,
                eyeMoveX * faceZoomFactor
            ),
            ObjectAnimator.ofFloat(
                magnifEyeLivenessFragment.previewView,
                View.TRANSLATION_Y,
                0f,
                eyeMoveY * faceZoomFactor
            ),

            ObjectAnimator.ofFloat(
                magnifEyeLivenessFragment.eyePlaceholder.eyeImageView,
                View.TRANSLATION_X,
                0f,
                eyeMoveX
            ),
            ObjectAnimator.ofFloat(
                magnifEyeLivenessFragment.eyePlaceholder.eyeImageView,
                View.TRANSLATION_Y,
                0f,
                eyeMoveY
            ),
            ObjectAnimator.ofFloat(
                magnifEyeLivenessFragment.eyePlaceholder.eyePlaceholderImageView,
                View.TRANSLATION_X,
                0f,
                eyeMoveX
            ),
            ObjectAnimator.ofFloat(
                magnifEyeLivenessFragment.eyePlaceholder.eyePlaceholderImageView,
                View.TRANSLATION_Y,
                0f,
                eyeMoveY
            )
        )

        // The set's duration overrides each child animator's duration, so all eight run for 1300
        // ms together.
        animatorSet.duration = 1300
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            // Android also calls onAnimationEnd when an animator set is cancelled, so the callback
            // runs on cancel as well as on normal completion.
            override fun onAnimationEnd(animation: Animator) {
                this@EyeZoomAnimator.onAnimationEnd()
            }
        })
        animatorSet.start()
        // The face placeholder gets its own animate call: 2.6399999, both offsets scaled by it,
        // and the same 1300 value used as the set's duration.
        magnifEyeLivenessFragment.facePlaceholder.placeholderView.animate(
            2.6399999f,
            eyeMoveX * 2.6399999f,
            eyeMoveY * 2.6399999f,
            1300
        )
    }

    fun layoutInstruction() {
        ConstraintSet().apply {
            // The constraint set clones the current constraints, so only the instruction's bottom
            // link changes when it is applied back.
            clone(magnifEyeLivenessFragment.contentView)
            connect(
                magnifEyeLivenessFragment.instruction.instructionTextView.id,
                ConstraintSet.BOTTOM,
                targetEyePlaceholderAnchorView.id,
                ConstraintSet.TOP
            )
            applyTo(magnifEyeLivenessFragment.contentView)
        }

        // The value is 8 density units converted to pixels using the system display density. At a
        // density of 2.75 it becomes 22 pixels. It is written into the bottom margin slot below.
        val marginTop = (Resources.getSystem().displayMetrics.density * 8f).toInt()
        val params =
            magnifEyeLivenessFragment.instruction.instructionTextView.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, marginTop)
    }

    private fun createAnimation(view: ImageView, animationResId: Int): Animation {
        // The !! throws if the resource cannot be loaded.
        val drawable = ContextCompat.getDrawable(
            magnifEyeLivenessFragment.requireContext(),
            animationResId
        )!!
        view.setImageDrawable(drawable)
        return AnimationFactory.create(drawable)
    }

    fun startAnimationSequence() {
        // The coroutine is tied to the fragment's view lifecycle. If the view is destroyed during
        // the one-second delay, the zoom never starts.
        magnifEyeLivenessFragment.viewLifecycleOwner.lifecycleScope.launch {
            startEyeAnimations()
            delay(1000)
            startZoomAnimation()
        }
    }
}
