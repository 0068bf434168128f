/*
 * Collects the app shell's views: the sidebar with agent info, the artifacts section, navigation
 * items and version row; the top bar with title, profile button, tab list and thought row; the
 * chat, create, profile and ideas tabs; and the usage row, session list and the
 * FragmentContainerView startupModel. inflate delegates to ActivityShellInflater's instance, which
 * supplies twenty-six views to the constructor. The constructor then resolves sixteen more by id
 * under rootLayout. The root is itself a public field, and getRoot returns it.
 */
package app.binding;

import ai.galdenix.agentclaw.R;
import ai.galdenix.agentclaw.ui.widget.SidebarNavItemView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.auth.ActivityShellInflater;

/**
 * Views of activity_shell: the sidebar, the top bar, the destination tabs and the host of the
 * destination fragments. The views past the inflater's arguments are looked up from the root.
 */
public final class ActivityShellBinding implements ViewBinding {
  /**
   * The root view, held in a public field and also returned by getRoot; it is the view the lookups
   * below search.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView agentIcon;

  @NonNull
  public final LinearLayout agentInfo;

  @NonNull
  public final TextView agentName;

  @NonNull
  public final ImageView agentSelector;

  @NonNull
  public final LinearLayout artifactsHeader;

  @NonNull
  public final TextView artifactsHeaderTitle;

  @NonNull
  public final ImageView artifactsIndicatorIcon;

  @NonNull
  public final LinearLayout artifactsSection;

  @NonNull
  public final TextView artifactsTitle;

  @NonNull
  public final ImageButton closeArtifactsBtn;

  @NonNull
  public final SidebarNavItemView navChat;

  @NonNull
  public final SidebarNavItemView navSchedule;

  @NonNull
  public final SidebarNavItemView navSettings;

  @NonNull
  public final SidebarNavItemView navWebLocal;

  @NonNull
  public final LinearLayout sidebar;

  @NonNull
  public final TextView sidebarVersion;

  @NonNull
  public final ImageButton sidebarVersionSettings;

  @NonNull
  public final LinearLayout tabContent;

  @NonNull
  public final ImageButton topBarProfile;

  @NonNull
  public final LinearLayout topBarRow;

  @NonNull
  public final LinearLayout topBarSpacer;

  @NonNull
  public final TextView topBarTitle;

  @NonNull
  public final RecyclerView topTabList;

  @NonNull
  public final LinearLayout topThoughtRow;

  @NonNull
  public final TextView topThoughtText;

  /**
   * Fields from here down are not constructor parameters; the constructor fills them with
   * findViewById. That call returns null for an id missing from the layout, so each field is
   * non-null only while the layout keeps its id.
   */
  @NonNull
  public final LinearLayout chatTab;

  @NonNull
  public final LinearLayout createTab;

  @NonNull
  public final LinearLayout profileTab;

  /**
   * ideasTab has a container field but no matching icon or label field, unlike the chat, create
   * and profile tabs.
   */
  @NonNull
  public final LinearLayout ideasTab;

  @NonNull
  public final ImageView chatIcon;

  @NonNull
  public final ImageView createIcon;

  @NonNull
  public final ImageView profileIcon;

  @NonNull
  public final TextView chatLabel;

  @NonNull
  public final TextView createLabel;

  @NonNull
  public final TextView profileLabel;

  @NonNull
  public final LinearLayout usageContainer;

  @NonNull
  public final TextView usageText;

  @NonNull
  public final FragmentContainerView startupModel;

  @NonNull
  public final RecyclerView sessionList;

  @NonNull
  public final ImageButton sidebarToggle;

  @NonNull
  public final ImageButton searchButton;

  /**
   * Twenty-six views arrive in this order. Many LinearLayouts, TextViews, ImageViews and
   * SidebarNavItemViews share a type, so a swap such as navChat with navSchedule compiles and
   * binds the wrong item.
   */
  public ActivityShellBinding(@NonNull LinearLayout rootLayout,
      @NonNull ImageView agentIcon,
      @NonNull LinearLayout agentInfo,
      @NonNull TextView agentName,
      @NonNull ImageView agentSelector,
      @NonNull LinearLayout artifactsHeader,
      @NonNull TextView artifactsHeaderTitle,
      @NonNull ImageView artifactsIndicatorIcon,
      @NonNull LinearLayout artifactsSection,
      @NonNull TextView artifactsTitle,
      @NonNull ImageButton closeArtifactsBtn,
      @NonNull SidebarNavItemView navChat,
      @NonNull SidebarNavItemView navSchedule,
      @NonNull SidebarNavItemView navSettings,
      @NonNull SidebarNavItemView navWebLocal,
      @NonNull LinearLayout sidebar,
      @NonNull TextView sidebarVersion,
      @NonNull ImageButton sidebarVersionSettings,
      @NonNull LinearLayout tabContent,
      @NonNull ImageButton topBarProfile,
      @NonNull LinearLayout topBarRow,
      @NonNull LinearLayout topBarSpacer,
      @NonNull TextView topBarTitle,
      @NonNull RecyclerView topTabList,
      @NonNull LinearLayout topThoughtRow,
      @NonNull TextView topThoughtText) {
    this.rootLayout = rootLayout;
    this.agentIcon = agentIcon;
    this.agentInfo = agentInfo;
    this.agentName = agentName;
    this.agentSelector = agentSelector;
    this.artifactsHeader = artifactsHeader;
    this.artifactsHeaderTitle = artifactsHeaderTitle;
    this.artifactsIndicatorIcon = artifactsIndicatorIcon;
    this.artifactsSection = artifactsSection;
    this.artifactsTitle = artifactsTitle;
    this.closeArtifactsBtn = closeArtifactsBtn;
    this.navChat = navChat;
    this.navSchedule = navSchedule;
    this.navSettings = navSettings;
    this.navWebLocal = navWebLocal;
    this.sidebar = sidebar;
    this.sidebarVersion = sidebarVersion;
    this.sidebarVersionSettings = sidebarVersionSettings;
    this.tabContent = tabContent;
    this.topBarProfile = topBarProfile;
    this.topBarRow = topBarRow;
    this.topBarSpacer = topBarSpacer;
    this.topBarTitle = topBarTitle;
    this.topTabList = topTabList;
    this.topThoughtRow = topThoughtRow;
    this.topThoughtText = topThoughtText;
    // These lookups read only rootLayout, which is set first. findViewById matches the root itself
    // as well as every descendant, so a looked-up view may sit at any depth.
    this.chatTab = rootLayout.findViewById(R.id.chatTab);
    this.createTab = rootLayout.findViewById(R.id.createTab);
    this.profileTab = rootLayout.findViewById(R.id.profileTab);
    this.ideasTab = rootLayout.findViewById(R.id.ideasTab);
    this.chatIcon = rootLayout.findViewById(R.id.chatIcon);
    this.createIcon = rootLayout.findViewById(R.id.createIcon);
    this.profileIcon = rootLayout.findViewById(R.id.profileIcon);
    this.chatLabel = rootLayout.findViewById(R.id.chatLabel);
    this.createLabel = rootLayout.findViewById(R.id.createLabel);
    this.profileLabel = rootLayout.findViewById(R.id.profileLabel);
    this.usageContainer = rootLayout.findViewById(R.id.usageContainer);
    this.usageText = rootLayout.findViewById(R.id.usageText);
    this.startupModel = rootLayout.findViewById(R.id.startupModel);
    this.sessionList = rootLayout.findViewById(R.id.sessionList);
    this.sidebarToggle = rootLayout.findViewById(R.id.sidebarToggle);
    this.searchButton = rootLayout.findViewById(R.id.searchButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityShellBinding inflate(@NonNull LayoutInflater inflater) {
    // The inflater's shared instance owns inflation and the twenty-six required lookups; this
    // method is a pass-through, and all changes to construction belong there.
    return ActivityShellInflater.instance.invoke(inflater);
  }
}
