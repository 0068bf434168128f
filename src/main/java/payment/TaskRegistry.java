/*
 * One static ConcurrentHashMap shared across threads; as that class requires, keys and values
 * cannot be null.
 */
package payment;

import java.util.concurrent.ConcurrentHashMap;

public abstract class TaskRegistry {

    public static final ConcurrentHashMap tasks = new ConcurrentHashMap<>();
}
