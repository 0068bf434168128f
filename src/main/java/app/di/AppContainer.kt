package app.di

import android.content.Context
import com.tencent.mmkv.MMKV
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The app's one container. Callers reach it as AppContainer, AppContainer.instance,
 * AppContainer.instance() or AppContainer.get(), and its one MMKV store as mmkv, store, storage
 * or prefs. The Application calls [init] once at start.
 */
object AppContainer {
    lateinit var appContext: Context
        private set

    lateinit var mmkv: MMKV
        private set
    val store: MMKV get() = mmkv
    val storage: MMKV get() = mmkv
    val prefs: MMKV get() = mmkv

    val instance: AppContainer get() = this
    fun instance(): AppContainer = this
    fun get(): AppContainer = this

    fun init(context: Context) {
        appContext = context.applicationContext
        MMKV.initialize(appContext)
        mmkv = MMKV.defaultMMKV()
        perAppValues.forEach { it.reset() }
    }

    private val perAppValues = mutableListOf<PerApp<*>>()

    /** A lazy value built for the running Application; [init] forgets it, so a new start builds its own. */
    private class PerApp<T>(private val create: () -> T) : ReadOnlyProperty<Any?, T> {
        private var value = lazy(create)
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = value.value
        fun reset() { value = lazy(create) }
    }

    private fun <T> perApp(create: () -> T) = PerApp(create).also { perAppValues += it }

    // Members other parts of the app reach through the container go below.

    // Local AI chat and synced agent chat.
    val chatRepository: Lazy<app.sync.ChatRepository> by perApp { lazy { app.sync.ChatRepository(appContext) } }
    val chatClient: Lazy<app.sync.ChatClient> by perApp { lazy { app.sync.ChatClient(appContext) } }
    val chatSessionRepository: app.sync.ChatSessionRepository by perApp { app.sync.ChatSessionRepository(syncedChatWsManager) }

    // Account: the sign-in server's client.
    private val apiClientInstance by perApp { app.sync.ApiClient(appContext) }
    fun apiClient(): app.sync.ApiClient = apiClientInstance

    // Chat: the gateway chat connection and its Room cache; chatSync is the same manager (its events).
    val exportedPathStore: app.sync.ExportedPathStore by perApp { app.sync.ExportedPathStore(mmkv) }
    val syncedChatWsManager: app.sync.SyncedChatWsManager by perApp { app.sync.SyncedChatWsManager(appContext, mmkv, exportedPathStore) }
    val chatSync: Lazy<app.sync.SyncedChatWsManager> by perApp { lazy { syncedChatWsManager } }

    // Node gateway: one controller, reached as nodeGateway() and nodeController().
    private val nodeSettings by perApp { app.sync.NodeSettings(mmkv) }
    fun settings(): app.sync.NodeSettings = nodeSettings
    private val nodeGatewayController by perApp { app.sync.NodeGatewayController(appContext, nodeSettings) }
    fun nodeGateway(): app.sync.NodeGatewayController = nodeGatewayController
    fun nodeController(): app.sync.NodeGatewayController = nodeGatewayController
    val nodeState: kotlinx.coroutines.flow.StateFlow<ai.galdenix.agentclaw.domain.model.NodeState>
        get() = nodeGatewayController.stateFlow

    // Packages: the optional packages' install folder (the SSH screen's installDir is this one too).
    val sshInstallDir: app.packages.PackageInstallDir by perApp { app.packages.PackageInstallDir(java.io.File(appContext.filesDir, "packages")) }
    val installDirState: kotlinx.coroutines.flow.StateFlow<app.packages.PackageInstallDir> by perApp { kotlinx.coroutines.flow.MutableStateFlow(sshInstallDir) }

    // Providers: the provider config file; Java reads it as providerConfigStore.getValue(), Kotlin through app.sync's Lazy extensions.
    private val providerConfigStoreInstance by perApp { app.sync.ProviderConfigStore(appContext) }
    @JvmField val providerConfigStore: Lazy<app.sync.ProviderConfigStore> = object : Lazy<app.sync.ProviderConfigStore> {
        override val value get() = providerConfigStoreInstance
        override fun isInitialized() = true
    }

    // Settings reaches the MMKV store as preferences().mmkv; SSH: the SSH server's controller.
    fun preferences(): AppContainer = this
    private val sshControllerInstance by perApp { ai.galdenix.agentclaw.service.ssh.SshController(appContext, sshInstallDir, mmkv) }
    fun sshController(): ai.galdenix.agentclaw.service.ssh.SshController = sshControllerInstance
}
