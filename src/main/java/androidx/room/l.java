/*
 * Function0 whose result depends on a: codes 0 and 1 return Unit, and any other code returns a
 * Boolean computed from the owner.
 */
package androidx.room;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class l implements Function0 {
    public final int a;
    public final r b;

    public l(r owner, int i) {
        this.a = i;
        this.b = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            default:
                r owner = this.b;
                // True unless owner.a is in compatibility mode and is not open.
                return Boolean.valueOf(!owner.a.inCompatibilityMode$room_runtime_release() || owner.a.isOpenInternal());
        }
    }
}
