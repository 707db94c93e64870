// Stand-in for florent37 ViewAnimator (not served by any registry), on android.animation:
// ViewAnimator.animate(view).<property>(values...)....start() plays every builder's
// ObjectAnimators together in one AnimatorSet, each with its builder's duration, start delay and
// interpolator (300 ms, no delay, the platform's default interpolator when not given).
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    /**
     * The real library defaults to 3000 ms and applies duration, start delay and interpolator to
     * the whole AnimatorSet; here each animator takes its own builder's values, with 300 ms when
     * none is set.
     */
    private static final long DEFAULT_DURATION = 300;

    private final List<AnimationBuilder> builders = new ArrayList<>();
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;
    private AnimatorSet animatorSet;

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    ViewAnimator onStart(AnimationListener.Start listener) {
        startListener = listener;
        return this;
    }

    ViewAnimator onStop(AnimationListener.Stop listener) {
        stopListener = listener;
        return this;
    }

    public ViewAnimator start() {
        List<Animator> all = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            for (Animator animator : builder.animators) {
                animator.setDuration(builder.duration != null ? builder.duration : DEFAULT_DURATION);
                if (builder.startDelay != null) {
                    animator.setStartDelay(builder.startDelay);
                }
                if (builder.interpolator != null) {
                    animator.setInterpolator(builder.interpolator);
                }
                all.add(animator);
            }
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(all);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        animatorSet.start();
        return this;
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
