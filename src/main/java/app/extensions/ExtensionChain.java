/*
 * Builds the final extension setup from an ExtensionBuckets. Its block factories are the bucket's
 * own, followed by one looked up per enabled type. Processors and postProcessors are taken over as
 * the same list objects. It then creates a parser factory and builds a context from the
 * processors.
 */
package app.extensions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import p5.g;
import p5.l;

import z4.f_2;

public final class ExtensionChain {
    public final ArrayList blockFactories;
    public final ArrayList processors;
    public final f_2 parserFactory;
    public final ArrayList postProcessors;

    public ExtensionChain(ExtensionBuckets extensionBuckets) {
        ArrayList factories = extensionBuckets.blockFactories;
        Set enabledTypes = extensionBuckets.enabledTypes;
        LinkedHashSet defaults = g.p;
        ArrayList arrayList = new ArrayList();
        // A new list is made, so factories added to the buckets after this point never reach
        // blockFactories. The order is bucket factories first, then lookups in the set's iteration
        // order, which for the buckets' LinkedHashSet is insertion order.
        arrayList.addAll(factories);
        // Each enabled type contributes its registered factory.
        Iterator it = enabledTypes.iterator();
        while (it.hasNext()) {
            arrayList.add(g.q.get((Class) it.next()));
        }
        this.blockFactories = arrayList;
        this.parserFactory = new f_2(23);
        // These two lists are shared with the buckets, not copied.
        this.postProcessors = extensionBuckets.postProcessors;
        // Must be assigned before the next line, which reads this.processors; read any earlier,
        // the field would still be null.
        this.processors = extensionBuckets.processors;
        U1.a_2 context = new U1.a_2(21, this.processors, Collections.emptyMap());
        new l(context);
    }
}
