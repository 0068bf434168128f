/*
 * Abstract local Binder base for RemoteService, with a default code constant of 0.
 */
package ipc;

import android.os.Binder;

public abstract class BinderStub extends Binder implements RemoteService {

    public static final int CODE_DEFAULT;

    static {
        CODE_DEFAULT = 0;
    }
}
