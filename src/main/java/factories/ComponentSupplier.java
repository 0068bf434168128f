/*
 * Supplier whose result depends on a kind fixed at construction. Kinds 0 through 28 each call the
 * Providers.componentForKind method with the same number, and any other value, including
 * negatives, falls through to Providers.defaultComponent. The supplier keeps no other state, so
 * every get call delegates again. Whether repeated calls return the same object is up to
 * Providers.
 */
package factories;

import com.byazt.up.Providers;

import java.util.function.Supplier;

public final class ComponentSupplier implements Supplier {
    /**
     * Fixed at construction and read on every get; for example, kind 7 makes get call
     * componentForKind7.
     */
    public final int kind;

    public ComponentSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object get() {
        // The cases map one to one onto provider methods, so adding a kind means adding a case
        // here, before default.
        switch (this.kind) {
            case 0:
                return Providers.componentForKind0();
            case 1:
                return Providers.componentForKind1();
            case 2:
                return Providers.componentForKind2();
            case 3:
                return Providers.componentForKind3();
            case 4:
                return Providers.componentForKind4();
            case 5:
                return Providers.componentForKind5();
            case 6:
                return Providers.componentForKind6();
            case 7:
                return Providers.componentForKind7();
            case 8:
                return Providers.componentForKind8();
            case 9:
                return Providers.componentForKind9();
            case 10:
                return Providers.componentForKind10();
            case 11:
                return Providers.componentForKind11();
            case 12:
                return Providers.componentForKind12();
            case 13:
                return Providers.componentForKind13();
            case 14:
                return Providers.componentForKind14();
            case 15:
                return Providers.componentForKind15();
            case 16:
                return Providers.componentForKind16();
            case 17:
                return Providers.componentForKind17();
            case 18:
                return Providers.componentForKind18();
            case 19:
                return Providers.componentForKind19();
            case 20:
                return Providers.componentForKind20();
            case 21:
                return Providers.componentForKind21();
            case 22:
                return Providers.componentForKind22();
            case 23:
                return Providers.componentForKind23();
            case 24:
                return Providers.componentForKind24();
            case 25:
                return Providers.componentForKind25();
            case 26:
                return Providers.componentForKind26();
            case 27:
                return Providers.componentForKind27();
            case 28:
                return Providers.componentForKind28();
            // Catches 29 and above as well as negative kinds.
            default:
                return Providers.defaultComponent();
        }
    }
}
