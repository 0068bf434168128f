/*
 * Inflates the profile layout and gathers its views. inflate builds the view tree, optionally adds
 * it to a parent, and hands the root to the private constructor, which looks up each field by id
 * under that root. Instances are only made through inflate; callers then read the fields and use
 * getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ai.galdenix.agentclaw.R;

/** The profile destination (layout fragment_profile): account, menu rows and the skill list. */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView accountPhoneText;

  @NonNull
  public final TextView accountLoginButton;

  @NonNull
  public final View menuVip;

  @NonNull
  public final View menuPhoneSetting;

  @NonNull
  public final View menuUsage;

  @NonNull
  public final View menuSkillHelp;

  @NonNull
  public final View menuAbout;

  @NonNull
  public final View menuAgreement;

  @NonNull
  public final View menuPrivacy;

  @NonNull
  public final View skillMoreButton;

  @NonNull
  public final EditText skillSearchInput;

  @NonNull
  public final LinearLayout skillList;

  @NonNull
  public final TextView skillEmptyText;

  @NonNull
  public final TextView icpText;

  /**
   * Each field is found by id among rootView and its descendants, so the layout must contain every
   * one of these ids for the fields to be non-null.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
    this.accountPhoneText = rootView.findViewById(R.id.accountPhoneText);
    this.accountLoginButton = rootView.findViewById(R.id.accountLoginButton);
    this.menuVip = rootView.findViewById(R.id.menuVip);
    this.menuPhoneSetting = rootView.findViewById(R.id.menuPhoneSetting);
    this.menuUsage = rootView.findViewById(R.id.menuUsage);
    this.menuSkillHelp = rootView.findViewById(R.id.menuSkillHelp);
    this.menuAbout = rootView.findViewById(R.id.menuAbout);
    this.menuAgreement = rootView.findViewById(R.id.menuAgreement);
    this.menuPrivacy = rootView.findViewById(R.id.menuPrivacy);
    this.skillMoreButton = rootView.findViewById(R.id.skillMoreButton);
    this.skillSearchInput = rootView.findViewById(R.id.skillSearchInput);
    this.skillList = rootView.findViewById(R.id.skillList);
    this.skillEmptyText = rootView.findViewById(R.id.skillEmptyText);
    this.icpText = rootView.findViewById(R.id.icpText);
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach false still lets the inflater build the root's layout params from
    // its layout_* attributes without adding it; adding happens below only when asked.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast requires the layout's root element to be a ScrollView.
    return new FragmentProfileBinding((ScrollView) root);
  }
}
