/*
 * Callback tied to a TTDelegateActivity and a permission name; both overrides pass the permission
 * (and, in the second, the extra string) to com.byazt.al.b_2.b and then finish the activity.
 */
package permission;

import com.byazt.al.x_2;
import com.bytedance.msdk.api.activity.TTDelegateActivity;

public final class FinishingPermissionCallback extends x_2 {

    public final TTDelegateActivity activity;
    public final String permission;

    public FinishingPermissionCallback(TTDelegateActivity tTDelegateActivity, String str) {

        this.activity = tTDelegateActivity;
        this.permission = str;
    }

    @Override
    public final void b() {
        com.byazt.al.b_2.b(this.permission);
        this.activity.finish();
    }

    @Override
    public final void b(String str) {
        com.byazt.al.b_2.b(this.permission, str);
        this.activity.finish();
    }
}
