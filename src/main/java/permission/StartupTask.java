/*
 * A Runnable whose mode picks one of three jobs: 0 does nothing, 1 copies the system screen xdpi
 * into app and system DisplayMetrics, and any other mode loads the emoji registry inside a trace
 * section. The reflected DisplayMetrics fields are found once and kept in f_2.v, so later mode-1
 * runs skip the class scan.
 */
package permission;

import android.content.res.Resources;
import android.os.Trace;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.f_2;

import emoji.EmojiRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;

import tracing.TraceState;

public final class StartupTask implements Runnable {
    public final int mode;

    public StartupTask(int mode) {

        this.mode = mode;
    }

    private final void noOp() {}

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                return;
            case 1: {
                // Sync xdpi of every DisplayMetrics held by the system Resources with the system value
                Resources system = Resources.getSystem();
                // The system value is the source; writing it to the system metrics and to the
                // Resources from f_2.a() makes both agree with it.
                float xdpi = Resources.getSystem().getDisplayMetrics().xdpi;
                system.getDisplayMetrics().xdpi = xdpi;
                f_2.a().getResources().getDisplayMetrics().xdpi = xdpi;
                ArrayList metricsFields = f_2.v;
                // A null list means no scan has happened yet; a non-null list, even an empty one,
                // makes later runs use only the recorded fields.
                if (metricsFields == null) {
                    f_2.v = new ArrayList<>();
                    Class type = system.getClass();
                    // Walks from the runtime class of the system Resources up its superclasses,
                    // stopping at the top of the hierarchy or at the first class that declares no
                    // fields.
                    for (Field[] declaredFields = type.getDeclaredFields(); declaredFields != null
                            && declaredFields.length > 0; declaredFields = type.getDeclaredFields()) {
                        int length = declaredFields.length;
                        for (int i = 0; i < length; i++) {
                            Field field = declaredFields[i];
                            // isAssignableFrom also matches fields declared as a supertype such as
                            // Object; a value that is not a DisplayMetrics fails the cast inside
                            // the try and is skipped.
                            if (field.getType().isAssignableFrom(DisplayMetrics.class)) {
                                field.setAccessible(true);
                                DisplayMetrics metrics = null;
                                try {
                                    metrics = (DisplayMetrics) field.get(system);
                                } catch (Exception e) {}
                                // Fields that read as null are not recorded, even if they are set
                                // later.
                                if (metrics != null) {
                                    f_2.v.add(field);
                                    metrics.xdpi = xdpi;
                                }
                            }
                        }
                        type = type.getSuperclass();
                        if (type == null) {
                            return;
                        }
                    }
                    return;
                }
                for (Field field : (ArrayList<Field>) metricsFields) {
                    try {
                        DisplayMetrics metrics = (DisplayMetrics) field.get(system);
                        if (metrics != null) {
                            metrics.xdpi = xdpi;
                        }
                    } catch (Exception e) {
                        // A failed read only prints the stack trace; the remaining fields are
                        // still updated.
                        e.printStackTrace();
                    }
                }
                return;
            }
            default:
                try {
                    int level = TraceState.level;
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (EmojiRegistry.instance != null) {
                        EmojiRegistry.get().load();
                    }
                } finally {
                    // endSection in finally keeps it paired with beginSection even if load throws.
                    Trace.endSection();
                }
                return;
        }
    }
}
