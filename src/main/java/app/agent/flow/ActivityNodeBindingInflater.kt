package app.agent.flow

import app.binding.ActivityNodeBinding
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBindings

/** Inflates the node screen and binds its required child views, failing on the first missing one. */
object ActivityNodeBindingInflater : (LayoutInflater) -> ActivityNodeBinding {
    /**
     * The inflated root is not attached to a parent, because the parent argument is null and
     * attach is false.
     */
    override fun invoke(inflater: LayoutInflater): ActivityNodeBinding {
        val root = inflater.inflate(2131558437, null, false)
        var id = 2131361898
        // do-while(false) with a labeled break acts as a jump to the error path after the first
        // lookup that returns null.
        missingView@ do {
            val imageButton = ViewBindings.findChildViewById<View>(root, 2131361898) as ImageButton? ?: break@missingView
            // id is updated before each lookup. When a lookup fails, id names that view in the
            // exception.
            id = 2131361939
            val firstLayout = ViewBindings.findChildViewById<View>(root, 2131361939) as LinearLayout? ?: break@missingView
            id = 2131362026
            // This view must exist, but it is not passed to the binding.
            ViewBindings.findChildViewById<View>(root, 2131362026) as TextView? ?: break@missingView
            id = 2131362027
            val firstText = ViewBindings.findChildViewById<View>(root, 2131362027) as TextView? ?: break@missingView
            id = 2131362031
            val firstButton = ViewBindings.findChildViewById<View>(root, 2131362031) as Button? ?: break@missingView
            id = 2131362066
            val secondButton = ViewBindings.findChildViewById<View>(root, 2131362066) as Button? ?: break@missingView
            id = 2131362079
            val secondText = ViewBindings.findChildViewById<View>(root, 2131362079) as TextView? ?: break@missingView
            id = 2131362122
            val thirdText = ViewBindings.findChildViewById<View>(root, 2131362122) as TextView? ?: break@missingView
            id = 2131362156
            val firstInput = ViewBindings.findChildViewById<View>(root, 2131362156) as EditText? ?: break@missingView
            id = 2131362219
            val firstCheckBox = ViewBindings.findChildViewById<View>(root, 2131362219) as CheckBox? ?: break@missingView
            id = 2131362246
            val fourthText = ViewBindings.findChildViewById<View>(root, 2131362246) as TextView? ?: break@missingView
            id = 2131362406
            val fifthText = ViewBindings.findChildViewById<View>(root, 2131362406) as TextView? ?: break@missingView
            id = 2131362426
            val secondInput = ViewBindings.findChildViewById<View>(root, 2131362426) as EditText? ?: break@missingView
            id = 2131362462
            val thirdButton = ViewBindings.findChildViewById<View>(root, 2131362462) as Button? ?: break@missingView
            id = 2131362466
            val secondLayout = ViewBindings.findChildViewById<View>(root, 2131362466) as LinearLayout? ?: break@missingView
            id = 2131362467
            val secondCheckBox = ViewBindings.findChildViewById<View>(root, 2131362467) as CheckBox? ?: break@missingView
            id = 2131362542
            val fourthButton = ViewBindings.findChildViewById<View>(root, 2131362542) as Button? ?: break@missingView
            id = 2131362611
            val sixthText = ViewBindings.findChildViewById<View>(root, 2131362611) as TextView? ?: break@missingView
            id = 2131362686
            val thirdInput = ViewBindings.findChildViewById<View>(root, 2131362686) as EditText? ?: break@missingView
            // The root is cast to ScrollView only after every child lookup has succeeded.
            return ActivityNodeBinding(
                root as ScrollView,
                imageButton,
                firstLayout,
                firstText,
                firstButton,
                secondButton,
                secondText,
                thirdText,
                firstInput,
                firstCheckBox,
                fourthText,
                fifthText,
                secondInput,
                thirdButton,
                secondLayout,
                secondCheckBox,
                fourthButton,
                sixthText,
                thirdInput
            )
        } while (false)
        // Only reached through a break, so id holds the first missing view.
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
