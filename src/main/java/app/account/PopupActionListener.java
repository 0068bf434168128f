/*
 * Click handler for popup entries whose behaviour is fixed by the constructor that built it.
 * Action 0 opens ShellActivity with a skill creation draft and closes the popup. Action 1 closes
 * the popup and posts ControllerTask code 1.
 */
package app.account;

import ai.galdenix.agentclaw.R;
import ai.galdenix.agentclaw.ui.shell.ShellActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupActionListener implements View.OnClickListener {
    public final int action;
    public final PopupWindow popupWindow;
    public final AccountController controller;

    /**
     * Argument order (popup, controller) selects action 1.
     */
    public PopupActionListener(PopupWindow popupWindow, AccountController accountController) {
        this.action = 1;
        this.popupWindow = popupWindow;
        this.controller = accountController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Context context = this.controller.context;
                Intent intent = new Intent(context, (Class<?>) ShellActivity.class);
                intent.putExtra(ShellActivity.EXTRA_INITIAL_CHAT_DRAFT, context.getString(R.string.account_skill_create_draft));
                context.startActivity(intent);
                // The current screen is finished only when the context is an Activity; with any
                // other context the new screen just opens.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                this.popupWindow.dismiss();
                break;
            default:
                this.popupWindow.dismiss();
                // Posting defers the task until after this click returns, when the popup is
                // already dismissed.
                this.controller.mainHandler.post(new ControllerTask(this.controller, 1));
                break;
        }
    }

    /**
     * Reversed argument order (controller, popup) selects action 0.
     */
    public PopupActionListener(AccountController accountController, PopupWindow popupWindow) {
        this.action = 0;
        this.controller = accountController;
        this.popupWindow = popupWindow;
    }
}
