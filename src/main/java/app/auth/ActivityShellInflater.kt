/*
 * Builds the view binding for the activity_shell layout. invoke inflates the layout without a
 * parent, then looks up each required child view by id in a fixed order. Only when every lookup
 * succeeds does it wrap the root and the found views into an ActivityShellBinding. The first id
 * that is not found ends the search and is reported in a NullPointerException that names that
 * resource. The class keeps no state, so the shared companion instance can be passed wherever a
 * function from LayoutInflater to the binding is expected.
 */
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
 * Implementing Function1 lets the inflater itself be handed over as the binding factory, so
 * inflating and binding happen in one call.
 */
public class ActivityShellInflater : Function1<LayoutInflater, ActivityShellBinding> {
  /**
   * Each call builds a new view tree. Lookups run in alphabetical order of the id names, each
   * nested inside the previous success, so if both navChat and topBarTitle are absent the
   * exception names navChat, the one checked first.
   */
  public override fun invoke(inflater: LayoutInflater): ActivityShellBinding {
    // With a null parent and attachToRoot false, the tree stays detached. The root's layout_
    // attributes therefore have no parent to resolve against here, and the receiver of the binding
    // decides where the root goes.
    val root: View = inflater.inflate(R.layout.activity_shell, null, false)
    // Before each lookup, id is set to the id being looked up. When a check fails and control drops
    // out of the nesting, id still names the first missing view.
    var id: Int
    // Every level below repeats the same pairing: assign id, then look it up. A new lookup has to
    // keep that pairing, or the error message would name the wrong view.
    id = R.id.agentIcon
    // findChildViewById searches the views under root and yields null instead of throwing when the
    // id is absent, which is what lets each level simply test for null.
    val agentIcon: ImageView? = ViewBindings.findChildViewById(root, id)
    if (agentIcon != null) {
      id = R.id.agentInfo
      val agentInfo: LinearLayout? = ViewBindings.findChildViewById(root, id)
      if (agentInfo != null) {
        id = R.id.agentName
        val agentName: TextView? = ViewBindings.findChildViewById(root, id)
        if (agentName != null) {
          id = R.id.agentSelector
          val agentSelector: ImageView? = ViewBindings.findChildViewById(root, id)
          if (agentSelector != null) {
            id = R.id.artifactsHeader
            val artifactsHeader: LinearLayout? = ViewBindings.findChildViewById(root, id)
            if (artifactsHeader != null) {
              id = R.id.artifactsHeaderTitle
              val artifactsHeaderTitle: TextView? = ViewBindings.findChildViewById(root, id)
              if (artifactsHeaderTitle != null) {
                id = R.id.artifactsIndicator
                val artifactsIndicator: LinearLayout? = ViewBindings.findChildViewById(root, id)
                if (artifactsIndicator != null) {
                  id = R.id.artifactsIndicatorIcon
                  val artifactsIndicatorIcon: ImageView? = ViewBindings.findChildViewById(root, id)
                  if (artifactsIndicatorIcon != null) {
                    id = R.id.artifactsSection
                    val artifactsSection: LinearLayout? = ViewBindings.findChildViewById(root, id)
                    if (artifactsSection != null) {
                      id = R.id.artifactsTitle
                      val artifactsTitle: TextView? = ViewBindings.findChildViewById(root, id)
                      if (artifactsTitle != null) {
                        id = R.id.chatArea
                        val chatArea: LinearLayout? = ViewBindings.findChildViewById(root, id)
                        if (chatArea != null) {
                          id = R.id.closeArtifactsBtn
                          val closeArtifactsBtn: ImageButton? = ViewBindings.findChildViewById(root, id)
                          if (closeArtifactsBtn != null) {
                            id = R.id.navChat
                            // The typed assignment casts the found view, so a view with this id
                            // but of another class throws ClassCastException here instead of
                            // coming back null.
                            val navChat: SidebarNavItemView? = ViewBindings.findChildViewById(root, id)
                            if (navChat != null) {
                              id = R.id.navSchedule
                              val navSchedule: SidebarNavItemView? = ViewBindings.findChildViewById(root, id)
                              if (navSchedule != null) {
                                id = R.id.navSettings
                                val navSettings: SidebarNavItemView? = ViewBindings.findChildViewById(root, id)
                                if (navSettings != null) {
                                  id = R.id.navWebLocal
                                  val navWebLocal: SidebarNavItemView? = ViewBindings.findChildViewById(root, id)
                                  if (navWebLocal != null) {
                                    id = R.id.sidebar
                                    val sidebar: LinearLayout? = ViewBindings.findChildViewById(root, id)
                                    if (sidebar != null) {
                                      id = R.id.sidebarVersion
                                      val sidebarVersion: TextView? = ViewBindings.findChildViewById(root, id)
                                      if (sidebarVersion != null) {
                                        id = R.id.sidebarVersionSettings
                                        val sidebarVersionSettings: ImageButton? = ViewBindings.findChildViewById(root, id)
                                        if (sidebarVersionSettings != null) {
                                          id = R.id.startupModel
                                          val startupModel: FragmentContainerView? = ViewBindings.findChildViewById(root, id)
                                          if (startupModel != null) {
                                            // The root cast sits between the startupModel and
                                            // tabContent checks. A root that is not a LinearLayout
                                            // therefore throws ClassCastException once the first
                                            // twenty views are found, before the last eight are
                                            // checked, and that error never reaches the missing-id
                                            // message below.
                                            val rootLayout: LinearLayout = root as LinearLayout

                                            id = R.id.tabContent
                                            val tabContent: LinearLayout? = ViewBindings.findChildViewById(root, id)
                                            if (tabContent != null) {
                                              id = R.id.topBarProfile
                                              val topBarProfile: ImageButton? = ViewBindings.findChildViewById(root, id)
                                              if (topBarProfile != null) {
                                                id = R.id.topBarRow
                                                val topBarRow: LinearLayout? = ViewBindings.findChildViewById(root, id)
                                                if (topBarRow != null) {
                                                  id = R.id.topBarSpacer
                                                  val topBarSpacer: LinearLayout? = ViewBindings.findChildViewById(root, id)
                                                  if (topBarSpacer != null) {
                                                    id = R.id.topBarTitle
                                                    val topBarTitle: TextView? = ViewBindings.findChildViewById(root, id)
                                                    if (topBarTitle != null) {
                                                      id = R.id.topTabList
                                                      // This method only finds the list; it sets no
                                                      // adapter or layout manager on it.
                                                      val topTabList: RecyclerView? = ViewBindings.findChildViewById(root, id)
                                                      if (topTabList != null) {
                                                        id = R.id.topThoughtRow
                                                        val topThoughtRow: LinearLayout? = ViewBindings.findChildViewById(root, id)
                                                        if (topThoughtRow != null) {
                                                          id = R.id.topThoughtText
                                                          val topThoughtText: TextView? = ViewBindings.findChildViewById(root, id)
                                                          if (topThoughtText != null) {
                                                            // Reached only when all twenty-eight lookups
                                                            // succeeded. The binding receives the cast root
                                                            // first, then views in the order they were checked.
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
    // getResourceName turns the leftover id into its full package:type/entry name. For example, it
    // ends in id/agentName when agentIcon and agentInfo were found but agentName was not.
    val missingId: String = root.resources.getResourceName(id)
    // Throwing instead of returning null means a caller gets either a complete binding or an
    // exception, never a partial binding.
    throw NullPointerException("Missing required view with ID: ".plus(missingId))
  }


  /**
   * One shared instance is enough, because invoke reads and writes no fields.
   */
  public companion object {
    @JvmField
    public val instance: ActivityShellInflater = ActivityShellInflater()
  }
}
