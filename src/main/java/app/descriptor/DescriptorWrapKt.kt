package app.descriptor

// Returns the value as is when its descriptor's c() check holds, otherwise wraps it in T4.l.
fun wrapUnlessDescriptor(descriptable: P4.a_2): P4.a_2 =
    if (!descriptable.descriptor.c()) T4.l(descriptable) else descriptable
