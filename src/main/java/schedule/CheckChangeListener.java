/*
 * Forwards a CompoundButton's checked changes to a two-argument Kotlin callback along with the
 * bound ScheduledTaskUiModel.
 */
package schedule;

import kotlin.jvm.functions.Function2;

import android.widget.CompoundButton;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final Function2<Object, Object, Object> callback;
    public final ScheduledTaskUiModel item;

    public CheckChangeListener(Function2<Object, Object, Object> actionHandler, ScheduledTaskUiModel scheduledTaskUiModel) {

        this.callback = actionHandler;
        this.item = scheduledTaskUiModel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Function2<Object, Object, Object> actionHandler = this.callback;
        // A null callback makes check changes a no-op; otherwise the item and the boxed isChecked
        // go in that order and the return value is ignored.
        if (actionHandler != null) {
            actionHandler.invoke(this.item, Boolean.valueOf(isChecked));
        }
    }
}
