package app.agent.flow

import app.binding.ActivityNodeBinding
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ui.ViewLookup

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
            val imageButton = ViewLookup.find(2131361898, root) as ImageButton? ?: break@missingView
            // id is updated before each lookup. When a lookup fails, id names that view in the
            // exception.
            id = 2131361939
            val firstLayout = ViewLookup.find(2131361939, root) as LinearLayout? ?: break@missingView
            id = 2131362026
            // This view must exist, but it is not passed to the binding.
            ViewLookup.find(2131362026, root) as TextView? ?: break@missingView
            id = 2131362027
            val firstText = ViewLookup.find(2131362027, root) as TextView? ?: break@missingView
            id = 2131362031
            val firstButton = ViewLookup.find(2131362031, root) as Button? ?: break@missingView
            id = 2131362066
            val secondButton = ViewLookup.find(2131362066, root) as Button? ?: break@missingView
            id = 2131362079
            val secondText = ViewLookup.find(2131362079, root) as TextView? ?: break@missingView
            id = 2131362122
            val thirdText = ViewLookup.find(2131362122, root) as TextView? ?: break@missingView
            id = 2131362156
            val firstInput = ViewLookup.find(2131362156, root) as EditText? ?: break@missingView
            id = 2131362219
            val firstCheckBox = ViewLookup.find(2131362219, root) as CheckBox? ?: break@missingView
            id = 2131362246
            val fourthText = ViewLookup.find(2131362246, root) as TextView? ?: break@missingView
            id = 2131362406
            val fifthText = ViewLookup.find(2131362406, root) as TextView? ?: break@missingView
            id = 2131362426
            val secondInput = ViewLookup.find(2131362426, root) as EditText? ?: break@missingView
            id = 2131362462
            val thirdButton = ViewLookup.find(2131362462, root) as Button? ?: break@missingView
            id = 2131362466
            val secondLayout = ViewLookup.find(2131362466, root) as LinearLayout? ?: break@missingView
            id = 2131362467
            val secondCheckBox = ViewLookup.find(2131362467, root) as CheckBox? ?: break@missingView
            id = 2131362542
            val fourthButton = ViewLookup.find(2131362542, root) as Button? ?: break@missingView
            id = 2131362611
            val sixthText = ViewLookup.find(2131362611, root) as TextView? ?: break@missingView
            id = 2131362686
            val thirdInput = ViewLookup.find(2131362686, root) as EditText? ?: break@missingView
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
