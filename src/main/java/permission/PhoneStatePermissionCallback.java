/*
 * Callback for a TTDelegateActivity whose two overrides each log under the TMe tag, hand a mode-0
 * StartupTask to com.byazt.kgt.x_2.ao and finish the activity.
 */
package permission;

import com.byazt.al.x_2;
import com.byazt.kgt.g;
import com.bytedance.msdk.api.activity.TTDelegateActivity;

public final class PhoneStatePermissionCallback extends x_2 {

    public final TTDelegateActivity activity;

    public PhoneStatePermissionCallback(TTDelegateActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void b() {

        g.b("TMe", "-------=----- onGranted");
        // A mode-0 StartupTask returns from run without doing anything.
        com.byazt.kgt.x_2.ao(new StartupTask(0));
        this.activity.finish();
    }

    @Override
    public final void b(String str) {

        g.b("TMe", "-------=----- onDenied: " + str);
        if ("android.permission.READ_PHONE_STATE".equals(str)) {

        }
        com.byazt.kgt.x_2.ao(new StartupTask(0));
        this.activity.finish();
    }
}
