package capability

/** Handle to the bound capability service (see ipc.BoundServiceConnection, kind 2). */
typealias CapabilityClient = ipc.RemoteService
