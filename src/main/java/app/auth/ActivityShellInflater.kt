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
import androidx.viewbinding.ViewBindings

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
    val agentIcon: ImageView? = ViewBindings.findChildViewById(root, i)
    if (agentIcon != null) {
      i = R.id.agentInfo
      val agentInfo: LinearLayout? = ViewBindings.findChildViewById(root, i)
      if (agentInfo != null) {
        i = R.id.agentName
        val agentName: TextView? = ViewBindings.findChildViewById(root, i)
        if (agentName != null) {
          i = R.id.agentSelector
          val agentSelector: ImageView? = ViewBindings.findChildViewById(root, i)
          if (agentSelector != null) {
            i = R.id.artifactsHeader
            val artifactsHeader: LinearLayout? = ViewBindings.findChildViewById(root, i)
            if (artifactsHeader != null) {
              i = R.id.artifactsHeaderTitle
              val artifactsHeaderTitle: TextView? = ViewBindings.findChildViewById(root, i)
              if (artifactsHeaderTitle != null) {
                i = R.id.artifactsIndicator
                val artifactsIndicator: LinearLayout? = ViewBindings.findChildViewById(root, i)
                if (artifactsIndicator != null) {
                  i = R.id.artifactsIndicatorIcon
                  val artifactsIndicatorIcon: ImageView? = ViewBindings.findChildViewById(root, i)
                  if (artifactsIndicatorIcon != null) {
                    i = R.id.artifactsSection
                    val artifactsSection: LinearLayout? = ViewBindings.findChildViewById(root, i)
                    if (artifactsSection != null) {
                      i = R.id.artifactsTitle
                      val artifactsTitle: TextView? = ViewBindings.findChildViewById(root, i)
                      if (artifactsTitle != null) {
                        i = R.id.chatArea
                        val chatArea: LinearLayout? = ViewBindings.findChildViewById(root, i)
                        if (chatArea != null) {
                          i = R.id.closeArtifactsBtn
                          val closeArtifactsBtn: ImageButton? = ViewBindings.findChildViewById(root, i)
                          if (closeArtifactsBtn != null) {
                            i = R.id.navChat
                            val navChat: SidebarNavItemView? = ViewBindings.findChildViewById(root, i)
                            if (navChat != null) {
                              i = R.id.navSchedule
                              val navSchedule: SidebarNavItemView? = ViewBindings.findChildViewById(root, i)
                              if (navSchedule != null) {
                                i = R.id.navSettings
                                val navSettings: SidebarNavItemView? = ViewBindings.findChildViewById(root, i)
                                if (navSettings != null) {
                                  i = R.id.navWebLocal
                                  val navWebLocal: SidebarNavItemView? = ViewBindings.findChildViewById(root, i)
                                  if (navWebLocal != null) {
                                    i = R.id.sidebar
                                    val sidebar: LinearLayout? = ViewBindings.findChildViewById(root, i)
                                    if (sidebar != null) {
                                      i = R.id.sidebarVersion
                                      val sidebarVersion: TextView? = ViewBindings.findChildViewById(root, i)
                                      if (sidebarVersion != null) {
                                        i = R.id.sidebarVersionSettings
                                        val sidebarVersionSettings: ImageButton? = ViewBindings.findChildViewById(root, i)
                                        if (sidebarVersionSettings != null) {
                                          i = R.id.startupModel
                                          val startupModel: FragmentContainerView? = ViewBindings.findChildViewById(root, i)
                                          if (startupModel != null) {
                                            // The root must be a LinearLayout or this cast throws
                                            // ClassCastException. The cast runs only after all
                                            // earlier views were found.
                                            val rootLayout: LinearLayout = root as LinearLayout

                                            i = R.id.tabContent
                                            val tabContent: LinearLayout? = ViewBindings.findChildViewById(root, i)
                                            if (tabContent != null) {
                                              i = R.id.topBarProfile
                                              val topBarProfile: ImageButton? = ViewBindings.findChildViewById(root, i)
                                              if (topBarProfile != null) {
                                                i = R.id.topBarRow
                                                val topBarRow: LinearLayout? = ViewBindings.findChildViewById(root, i)
                                                if (topBarRow != null) {
                                                  i = R.id.topBarSpacer
                                                  val topBarSpacer: LinearLayout? = ViewBindings.findChildViewById(root, i)
                                                  if (topBarSpacer != null) {
                                                    i = R.id.topBarTitle
                                                    val topBarTitle: TextView? = ViewBindings.findChildViewById(root, i)
                                                    if (topBarTitle != null) {
                                                      i = R.id.topTabList
                                                      val topTabList: RecyclerView? = ViewBindings.findChildViewById(root, i)
                                                      if (topTabList != null) {
                                                        i = R.id.topThoughtRow
                                                        val topThoughtRow: LinearLayout? = ViewBindings.findChildViewById(root, i)
                                                        if (topThoughtRow != null) {
                                                          i = R.id.topThoughtText
                                                          val topThoughtText: TextView? = ViewBindings.findChildViewById(root, i)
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
