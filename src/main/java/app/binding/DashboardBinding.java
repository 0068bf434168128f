/*
 * Holds the dashboard's views as final fields for the screen code to read. The caller finds each
 * view and passes it to the constructor, and getRoot returns the scrolling container at the top of
 * the screen. The object only stores references; it does no lookup, checking or event wiring of
 * its own.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ai.galdenix.agentclaw.ui.widget.StatusCardView;

/**
 * The dashboard screen (layout activity_dashboard), built by dashboard.ui.DashboardBindingInflater.
 * The tiles keep the names the screen uses; DashboardClickListener decides where each one goes.
 */
public final class DashboardBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, whose ScrollView return type narrows the ViewBinding
   * contract so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout configButton;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final LinearLayout conversationButton;

  @NonNull
  public final LinearLayout copyLogsButton;

  /**
   * statusCard is a custom StatusCardView, so what it can show and how it is updated come from
   * that widget, not from the framework.
   */
  @NonNull
  public final StatusCardView statusCard;

  @NonNull
  public final LinearLayout copyTokenButton;

  @NonNull
  public final LinearLayout editJsonButton;

  @NonNull
  public final LinearLayout logsButton;

  @NonNull
  public final LinearLayout moreButton;

  @NonNull
  public final LinearLayout nodeButton;

  @NonNull
  public final LinearLayout refreshButton;

  @NonNull
  public final LinearLayout stopServiceButton;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final LinearLayout userAgreementButton;

  /**
   * Arguments are matched by position only, and most of them are LinearLayout tiles. Swapping two
   * of them still compiles and silently makes a field point at the wrong tile.
   */
  public DashboardBinding(@NonNull ScrollView rootView, @NonNull LinearLayout configButton,
      @NonNull TextView statusLabel, @NonNull LinearLayout conversationButton,
      @NonNull LinearLayout copyLogsButton, @NonNull StatusCardView statusCard,
      @NonNull LinearLayout copyTokenButton, @NonNull LinearLayout editJsonButton,
      @NonNull LinearLayout logsButton, @NonNull LinearLayout moreButton,
      @NonNull LinearLayout nodeButton, @NonNull LinearLayout refreshButton,
      @NonNull LinearLayout stopServiceButton, @NonNull TextView versionText,
      @NonNull LinearLayout userAgreementButton) {
    this.rootView = rootView;
    this.configButton = configButton;
    this.statusLabel = statusLabel;
    this.conversationButton = conversationButton;
    this.copyLogsButton = copyLogsButton;
    this.statusCard = statusCard;
    this.copyTokenButton = copyTokenButton;
    this.editJsonButton = editJsonButton;
    this.logsButton = logsButton;
    this.moreButton = moreButton;
    this.nodeButton = nodeButton;
    this.refreshButton = refreshButton;
    this.stopServiceButton = stopServiceButton;
    this.versionText = versionText;
    this.userAgreementButton = userAgreementButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
