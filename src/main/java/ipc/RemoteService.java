package ipc;

/** A service interface reached through a binder, in-process or through {@link BinderProxy}. */
public interface RemoteService extends android.os.IInterface {
}
