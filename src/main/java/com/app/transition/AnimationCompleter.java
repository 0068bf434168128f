/*
 * Looks up a view by the "id" param under the parent of this task's container, starts that view's
 * animation, and calls complete() once the animation ends; a missing param, parent or non-animated
 * view returns without completing.
 */
package com.app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;

import com.byazt.widget.AnimatedView;
import com.byazt.meta.MetaInfo;
import com.byazt.view.ViewContainer;
import com.byazt.task.BaseTask;
import com.byazt.attr.Attributes;

import java.util.Map;

/**
 * 按 id 找到可动画的 View，播放其动画，并在动画结束后完成任务
 */
@MetaInfo(values = {0, 1, 1014, 7})
public class AnimationCompleter extends BaseTask {

    public AnimationCompleter(ViewContainer uiContainer, String path, Attributes.Builder builder) {
        super(uiContainer, path, builder);
    }

    @Override public void finishAnimatedItem() {
        final Map<String, Object> currentParams = params;
        // Null or empty params, a null id, or an id whose string form is empty all end the method
        // silently, leaving the task uncompleted.
        if (currentParams == null || currentParams.isEmpty()) return;
        final Object idVal = params.get("id");
        if (idVal == null) return;
        final String id = String.valueOf(idVal);
        if (TextUtils.isEmpty(id)) return;
        final ViewContainer current = container;
        final ViewContainer parent = current.findParent(current);
        if (parent == null) return;
        // The lookup runs among the parent's children, not the container's own.
        final ViewContainer child = parent.findChildById(id);
        if (!(child instanceof AnimatedView)) return;
        final AnimatedView animatedView = (AnimatedView) child;
        animatedView.runAnimation();
        // complete() runs from onAnimationEnd, so completion waits for the animation instead of
        // happening when this method returns.
        animatedView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AnimationCompleter.this.complete();
            }
        });
    }

    @Override public void onFinish() {}
}
