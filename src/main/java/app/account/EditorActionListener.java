/*
 * Runs the skill search when the keyboard's search or done action fires or Enter is pressed. It
 * filters with the current text of the controller's search field and then hides the keyboard.
 */
package app.account;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.util.KeyboardUtils;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final AccountController controller;

    public EditorActionListener(AccountController accountController) {
        this.controller = accountController;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Reacts to the search or done action, or to an Enter key press.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE && (keyEvent == null || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER || keyEvent.getAction() != KeyEvent.ACTION_DOWN)) {
            // Returning false leaves other editor actions to the default handling.
            return false;
        }
        EditText editText = this.controller.searchInput;
        Editable text = editText != null ? editText.getText() : null;
        String query = text != null ? text.toString() : null;
        // A missing field or text becomes the empty string, so filterSkills always gets a non-null
        // query.
        this.controller.filterSkills(query == null ? "" : query);
        EditText editText2 = this.controller.searchInput;
        if (editText2 != null) {
            KeyboardUtils.hideKeyboard(editText2);
        }
        // Returning true marks the action as consumed.
        return true;
    }
}
