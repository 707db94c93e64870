/*
 * Builds in code a round image over a disc background, at the bottom end, and a "♪" note at the
 * bottom start. start() cancels any running animation, then spins the disc endlessly and makes the
 * note rise and fade in a loop. cancel() stops both and puts every animated property back, so both
 * animations keep running until cancel is called.
 */
package com.beldarix.helloapp.widget.musicanim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.CircleImageView
import com.beldarix.helloapp.R

/**
 * 视频右下角的唱片：播放时头像唱片旋转，音符向上飘出
 */
class MusicalNoteLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val discImg = CircleImageView(context)
    private val noteText = TextView(context)
    private var rotationAnim: ObjectAnimator? = null
    private var noteAnim: Animator? = null

    init {
        val discSize = StringUtil.dp2px(36f)
        // The padding keeps the round image inset inside the disc background.
        val padding = StringUtil.dp2px(8f)
        discImg.setBackgroundResource(R.drawable.g2_music_disc)
        discImg.setPadding(padding, padding, padding, padding)
        addView(discImg, LayoutParams(discSize, discSize, Gravity.BOTTOM or Gravity.END))
        noteText.text = "♪"
        noteText.setTextColor(Color.WHITE)
        noteText.textSize = 14f
        // The note stays hidden until start() animates it.
        noteText.alpha = 0f
        addView(noteText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
    }

    fun setImageUrl(url: String?) {
        discImg.setCircleImageUrl(url)
    }

    fun start() {
        // Cancelling first keeps repeated start calls from stacking animators on the same views.
        cancel()
        rotationAnim = ObjectAnimator.ofFloat(discImg, View.ROTATION, 0f, 360f).apply {
            // One full turn takes 4 seconds at a constant speed and repeats without end.
            duration = 4000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
        val rise = -StringUtil.dp2px(30f).toFloat()
        // AnimatorSet has no repeat of its own, so each child animator repeats itself.
        val up = ObjectAnimator.ofFloat(noteText, View.TRANSLATION_Y, 0f, rise).apply { repeatCount = ValueAnimator.INFINITE }
        val fade = ObjectAnimator.ofFloat(noteText, View.ALPHA, 1f, 0f).apply { repeatCount = ValueAnimator.INFINITE }
        noteAnim = AnimatorSet().apply {
            // The set's duration applies to both children: in each 2-second cycle the note rises
            // 30dp while fading from 1 to 0.
            duration = 2000
            interpolator = LinearInterpolator()
            playTogether(up, fade)
            start()
        }
    }

    fun cancel() {
        rotationAnim?.cancel()
        noteAnim?.cancel()
        rotationAnim = null
        noteAnim = null
        // Cancelling leaves the views at their last animated values, so rotation, offset and alpha
        // are reset here.
        discImg.rotation = 0f
        noteText.translationY = 0f
        noteText.alpha = 0f
    }
}
