/*
 * Holds the startup screen's content layout, subtitle, progress bar, skip button, tip and title
 * texts, plus an error container with its text and retry button. The caller supplies seven views,
 * some under different parameter names. The constructor finds the three error views by id under
 * the root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ai.galdenix.agentclaw.R;

/**
 * The startup screen's views (activity_startup), built by R.StartupBindingInflater. The error row
 * sits inside the root and is looked up here.
 */
public final class ActivityStartupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button skip;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView tipsText;

  @NonNull
  public final TextView title2Text;

  @NonNull
  public final View errorContainer;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Button retryButton;

  /**
   * Parameters map to fields under new names: subtitleText becomes subtitleView, topProgressBar
   * becomes progressBar, and myTitleBar becomes skip.
   */
  public ActivityStartupBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView subtitleText,
      @NonNull ProgressBar topProgressBar, @NonNull Button myTitleBar, @NonNull TextView tipsText,
      @NonNull TextView title2Text) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.subtitleView = subtitleText;
    this.progressBar = topProgressBar;
    this.skip = myTitleBar;
    // tips and tipsText both hold the one TextView passed as tipsText, so setting text or
    // visibility through either changes the same view.
    this.tips = tipsText;
    this.tipsText = tipsText;
    this.title2Text = title2Text;
    // findViewById searches the root and all its descendants; an id missing from the layout leaves
    // the field null despite its annotation.
    this.errorContainer = rootView.findViewById(R.id.errorContainer);
    this.errorText = rootView.findViewById(R.id.errorText);
    this.retryButton = rootView.findViewById(R.id.retryButton);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
