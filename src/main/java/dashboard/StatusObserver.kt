package dashboard

import androidx.lifecycle.DefaultLifecycleObserver

/** The dashboard's gateway-status observer; DashboardActivity launches its first load in the gateway's scope. */
class StatusObserver : DefaultLifecycleObserver
