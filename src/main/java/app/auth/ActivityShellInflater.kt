package app.auth

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.widget.SidebarNavItemView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityShellBinding

/**
 * Inflates activity_shell and binds every required child by id. If any id is not found, it throws
 * NullPointerException naming that id instead of returning a partial binding.
 */
public class ActivityShellInflater : Function1<LayoutInflater, ActivityShellBinding> {
  public override fun invoke(inflater: LayoutInflater): ActivityShellBinding {
    // Inflated with no parent and attachToRoot false, so the caller must attach the returned root
    // itself.
    val root: View = inflater.inflate(R.layout.activity_shell, null, false)
    // Before each lookup, i is set to the id being looked up. When a check fails and control drops
    // out of the nesting, i still names the first missing view.
    var i: Int
    i = R.id.agentIcon
    // A null result from a lookup skips every remaining check and goes straight to the throw at
    // the end.
    val agentIcon: ImageView? = v2.g.g(i, root)
    if (agentIcon != null) {
      i = R.id.agentInfo
      val agentInfo: LinearLayout? = v2.g.g(i, root)
      if (agentInfo != null) {
        i = R.id.agentName
        val agentName: TextView? = v2.g.g(i, root)
        if (agentName != null) {
          i = R.id.agentSelector
          val agentSelector: ImageView? = v2.g.g(i, root)
          if (agentSelector != null) {
            i = R.id.artifactsHeader
            val artifactsHeader: LinearLayout? = v2.g.g(i, root)
            if (artifactsHeader != null) {
              i = R.id.artifactsHeaderTitle
              val artifactsHeaderTitle: TextView? = v2.g.g(i, root)
              if (artifactsHeaderTitle != null) {
                i = R.id.artifactsIndicator
                val artifactsIndicator: LinearLayout? = v2.g.g(i, root)
                if (artifactsIndicator != null) {
                  i = R.id.artifactsIndicatorIcon
                  val artifactsIndicatorIcon: ImageView? = v2.g.g(i, root)
                  if (artifactsIndicatorIcon != null) {
                    i = R.id.artifactsSection
                    val artifactsSection: LinearLayout? = v2.g.g(i, root)
                    if (artifactsSection != null) {
                      i = R.id.artifactsTitle
                      val artifactsTitle: TextView? = v2.g.g(i, root)
                      if (artifactsTitle != null) {
                        i = R.id.chatArea
                        val chatArea: LinearLayout? = v2.g.g(i, root)
                        if (chatArea != null) {
                          i = R.id.closeArtifactsBtn
                          val closeArtifactsBtn: ImageButton? = v2.g.g(i, root)
                          if (closeArtifactsBtn != null) {
                            i = R.id.navChat
                            val navChat: SidebarNavItemView? = v2.g.g(i, root)
                            if (navChat != null) {
                              i = R.id.navSchedule
                              val navSchedule: SidebarNavItemView? = v2.g.g(i, root)
                              if (navSchedule != null) {
                                i = R.id.navSettings
                                val navSettings: SidebarNavItemView? = v2.g.g(i, root)
                                if (navSettings != null) {
                                  i = R.id.navWebLocal
                                  val navWebLocal: SidebarNavItemView? = v2.g.g(i, root)
                                  if (navWebLocal != null) {
                                    i = R.id.sidebar
                                    val sidebar: LinearLayout? = v2.g.g(i, root)
                                    if (sidebar != null) {
                                      i = R.id.sidebarVersion
                                      val sidebarVersion: TextView? = v2.g.g(i, root)
                                      if (sidebarVersion != null) {
                                        i = R.id.sidebarVersionSettings
                                        val sidebarVersionSettings: ImageButton? = v2.g.g(i, root)
                                        if (sidebarVersionSettings != null) {
                                          i = R.id.startupModel
                                          val startupModel: FragmentContainerView? = v2.g.g(i, root)
                                          if (startupModel != null) {
                                            // The root must be a LinearLayout or this cast throws
                                            // ClassCastException. The cast runs only after all
                                            // earlier views were found.
                                            val rootLayout: LinearLayout = root as LinearLayout

                                            i = R.id.tabContent
                                            val tabContent: LinearLayout? = v2.g.g(i, root)
                                            if (tabContent != null) {
                                              i = R.id.topBarProfile
                                              val topBarProfile: ImageButton? = v2.g.g(i, root)
                                              if (topBarProfile != null) {
                                                i = R.id.topBarRow
                                                val topBarRow: LinearLayout? = v2.g.g(i, root)
                                                if (topBarRow != null) {
                                                  i = R.id.topBarSpacer
                                                  val topBarSpacer: LinearLayout? = v2.g.g(i, root)
                                                  if (topBarSpacer != null) {
                                                    i = R.id.topBarTitle
                                                    val topBarTitle: TextView? = v2.g.g(i, root)
                                                    if (topBarTitle != null) {
                                                      i = R.id.topTabList
                                                      val topTabList: RecyclerView? = v2.g.g(i, root)
                                                      if (topTabList != null) {
                                                        i = R.id.topThoughtRow
                                                        val topThoughtRow: LinearLayout? = v2.g.g(i, root)
                                                        if (topThoughtRow != null) {
                                                          i = R.id.topThoughtText
                                                          val topThoughtText: TextView? = v2.g.g(i, root)
                                                          if (topThoughtText != null) {
                                                            // Argument order must match the ActivityShellBinding
                                                            // constructor exactly, because several neighbouring
                                                            // parameters share a view type and a swap would
                                                            // still compile.
                                                            return ActivityShellBinding(rootLayout,agentIcon,agentInfo,agentName,agentSelector,artifactsHeader,artifactsHeaderTitle,artifactsIndicatorIcon,artifactsSection,artifactsTitle,closeArtifactsBtn,navChat,navSchedule,navSettings,navWebLocal,sidebar,sidebarVersion,sidebarVersionSettings,tabContent,topBarProfile,topBarRow,topBarSpacer,topBarTitle,topTabList,topThoughtRow,topThoughtText)
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // The message uses the full resource name of the first missing id, in package:id/entry form.
    val missingId: String = root.resources.getResourceName(i)
    throw NullPointerException("Missing required view with ID: ".plus(missingId))
  }


  /**
   * The inflater holds no state, so one shared instance serves every caller.
   */
  public companion object {
    @JvmField
    public val instance: ActivityShellInflater = ActivityShellInflater()
  }
}
