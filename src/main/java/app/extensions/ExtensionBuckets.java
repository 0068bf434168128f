/*
 * Collects the parts contributed by a set of extensions into lists and exposes a set of enabled
 * types. addExtensions fills the lists with one new part per matching extension. ExtensionChain's
 * constructor later reads the lists and the set.
 */
package app.extensions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import p5.g;

public final class ExtensionBuckets {
    public final ArrayList blockFactories = new ArrayList();
    public final ArrayList processors = new ArrayList();
    public final ArrayList postProcessors = new ArrayList();
    /**
     * Holds the same set object as g.p, not a copy, so a change made through either reference is
     * seen through the other.
     */
    public final LinkedHashSet enabledTypes = g.p;

    public final void addExtensions(Set set) {
        if (set == null) {
            throw new NullPointerException("extensions must not be null");
        }
        Iterator it = set.iterator();
        // A null element fails the instanceof test and is skipped, as is any element that is not
        // an l5.b_2; an element that is not a k5.a_2 fails the cast with ClassCastException.
        while (it.hasNext()) {
            k5.a_2 extension = (k5.a_2) it.next();
            if (extension instanceof l5.b_2) {
                // The extension's kind decides which list receives its part.
                if (((l5.b_2) extension).a == 0) {
                    this.processors.add(new m5.a_2());
                } else {
                    this.blockFactories.add(new o5.a_2(0));
                }
            }
        }
    }
}
