/*
 * Keeps the VIP screen's views: back and help controls, label and status texts, a loading bar, a
 * plans button and two more buttons, the agreement check mark and text, and an action button.
 * inflate inflates the layout with no parent and finds all eleven children under the root. It then
 * passes them to the constructor, which stores them as given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ai.galdenix.agentclaw.R;

/** The VIP screen (layout activity_vip); avatarImage is the agreement check mark. */
public final class ActivityVipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * helpButton is declared as a TextView, so the layout's view with that id must be a TextView or
   * a subclass of it.
   */
  @NonNull
  public final TextView helpButton;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final Button plansButton;

  @NonNull
  public final Button alipayButton;

  @NonNull
  public final Button wechatButton;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final Button actionButton;

  /**
   * Argument order matters here. labelText, statusText, helpButton and agreementText are all
   * TextViews, and the four Buttons share one type, so swaps among them compile and bind the wrong
   * view.
   */
  public ActivityVipBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull TextView helpButton, @NonNull TextView labelText, @NonNull TextView statusText,
      @NonNull ProgressBar loadingBar, @NonNull Button plansButton, @NonNull Button alipayButton,
      @NonNull Button wechatButton, @NonNull ImageView avatarImage,
      @NonNull TextView agreementText, @NonNull Button actionButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.helpButton = helpButton;
    this.labelText = labelText;
    this.statusText = statusText;
    this.loadingBar = loadingBar;
    this.plansButton = plansButton;
    this.alipayButton = alipayButton;
    this.wechatButton = wechatButton;
    this.avatarImage = avatarImage;
    this.agreementText = agreementText;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_vip, null, false);
    // findViewById infers each return type from the parameter it fills. An id whose view has
    // another type still compiles, then throws ClassCastException here at run time.
    return new ActivityVipBinding(root, root.findViewById(R.id.backButton),
        root.findViewById(R.id.helpButton), root.findViewById(R.id.labelText),
        root.findViewById(R.id.statusText), root.findViewById(R.id.loadingBar),
        root.findViewById(R.id.plansButton), root.findViewById(R.id.alipayButton),
        root.findViewById(R.id.wechatButton), root.findViewById(R.id.avatarImage),
        root.findViewById(R.id.agreementText), root.findViewById(R.id.actionButton));
  }
}
