package ai.galdenix.agentclaw.data.remote.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/** The one HTTP client the app's REST calls share. */
object NetworkModule {
    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
