package app.agent.flow

import app.binding.ActivityNodeBinding
import ai.galdenix.agentclaw.ui.node.NodeActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Activity
import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.x_2
import app.account.AppUtils
import app.backend.BackendResponse
import app.chat.ChatMessageMapper
import app.components.ContextImpl
import app.components.ContextSource
import app.context.EventContext
import app.core.AppContainer
import creation.gallery.MediaTypeHandler
import app.device.io.UsbTransport
import app.encoding.JsonLongReader
import app.events.DropReason
import app.events.DroppedEventsResult
import app.guard.EventSink
import app.inject.ByteReceiver
import app.input.ContentInfoSource
import app.metrics.DroppedEventsCollector
import app.metrics.DroppedEventsSummary
import app.priority.PriorityMapper
import app.result.RequestBackend
import app.scheduling.EventStoreHolder
import app.scheduling.TransportContextCleaner
import app.storage.EventStore
import app.sync.NodeGatewayLaunchTask
import app.transport.CctTransportConfig
import app.transport.DeleteRequest
import app.view.walk.ContentInfoBuilder
import app.view.walk.InputContentCompat
import app.view.walk.LegacyContentInfoBuilder
import com.felhr.usbserial.UsbSerialInterface
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.encoders.EncodingException
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.TasksKt
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util
import org.apache.commons.compress.compressors.lz77support.AbstractLZ77CompressorInputStream
import org.apache.commons.compress.compressors.lz77support.LZ77Compressor
import org.apache.commons.compress.compressors.snappy.FramedSnappyCompressorInputStream
import org.apache.commons.compress.compressors.snappy.SnappyCompressorOutputStream
import org.apache.commons.compress.utils.ByteUtils

/**
 * Shared implementation of many small callbacks; [kind] selects which behaviour an
 * entry point performs and [target] is the object it acts on.
 */
class DispatchCallback(val target: Any?, val kind: Int) :
    RequestBackend,
    EventListener.Factory,
    ByteReceiver,
    UsbSerialInterface.UsbReadCallback,
    EventSink,
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>,
    OnCompleteListener<Any?>,
    ByteUtils.ByteSupplier,
    LZ77Compressor.Callback {
    /**
     * The kind passed at construction picks the branch in every entry point, and any value not
     * listed falls to that method's else branch. The unchecked casts of target and result throw
     * ClassCastException when a callback gets a kind meant for another entry point.
     */
    override fun handleResult(result: Any?) {
        when (kind) {
            0 -> {
                val activity = target as NodeActivity
                if ((activity.getBinding() as ActivityNodeBinding).customGatewayCheckBox.isChecked) {
                    activity.saveCustomGateway()
                } else {
                    // Fall back to the local default gateway and reconnect.
                    AppUtils.putString(AppContainer.settings().store, "node_gateway_host", "127.0.0.1")
                    // The port pairs with the loopback host above. The gateway token is cleared so
                    // the earlier token is not sent to the default gateway.
                    AppContainer.settings().store.encode("node_gateway_port", 18789)
                    AppContainer.settings().setGatewayToken(null)
                    val controller = AppContainer.nodeController()
                    controller.scope.launch(block = NodeGatewayLaunchTask(controller, null))
                }
            }
            1 -> {
                val activityResult = result as ActivityResult
                // Missing data, a missing extra or a whitespace-only value all become an empty
                // string, which the blank check below rejects.
                val key = activityResult.data?.getStringExtra("extra_result_session_key")?.trim().orEmpty()
                if (activityResult.resultCode == Activity.RESULT_OK && key.isNotBlank()) {
                    (target as ShellActivity).openSession(key)
                }
            }
            else -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    // The type is null when the result has no data, and that case takes the
                    // default branch.
                    val type = activityResult.data?.getStringExtra("creation_media_type")
                    val handler = target as MediaTypeHandler
                    if (type == "VIDEO") {
                        handler.handleVideoResult()
                    } else {
                        handler.handleDefaultResult()
                    }
                }
            }
        }
    }
    override fun accept(block: LZ77Compressor.Block) {
        SnappyCompressorOutputStream.d(target as SnappyCompressorOutputStream, block)
    }
    override fun getDelegate(source: ContextSource): Any? {
        return target as ContextImpl
    }
    fun postRequest(o: Any?): BackendResponse {
        val request = o as DeleteRequest
        val config = target as CctTransportConfig
        val url: URL = request.url
        val tag = AppUtils.logTag("CctTransportBackend")
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val connection = request.url.openConnection() as HttpURLConnection
        // Only the connect timeout is fixed, at 30 s. The read timeout comes from config.
        connection.connectTimeout = 30000 // Int (milliseconds)
        connection.readTimeout = config.readTimeout // Int (milliseconds)
        connection.doOutput = true
        // Redirects are not followed here. The 301/302/307 branch below returns the Location URL
        // so the caller can retry there.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.3.0"))
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.apiKey
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        // Closing the gzip stream writes its trailer. The body must be fully written and closed
        // before responseCode is read.
        try {
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    config.encoder.encode(request.body, BufferedWriter(OutputStreamWriter(gzipOutputStream)))
                }
            }
        } catch (e: ConnectException) {
            AppUtils.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return BackendResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            AppUtils.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return BackendResponse(500, null, 0L)
        } catch (e: EncodingException) {
            AppUtils.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return BackendResponse(400, null, 0L)
        } catch (e: IOException) {
            AppUtils.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return BackendResponse(400, null, 0L)
        }
        // From here on, I/O errors are not caught and reach the caller.
        val responseCode = connection.responseCode
        val tag1 = AppUtils.logTag("CctTransportBackend")
        if (Log.isLoggable(tag1, Log.INFO)) {
            Log.i(tag1, String.format("Status Code: %d", responseCode))
        }
        AppUtils.logDebug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        AppUtils.logDebug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val headerField = connection.getHeaderField("Location")
            return BackendResponse(responseCode, URL(headerField), 0L)
        }
        // Any status other than 200, including other 2xx codes, returns without reading the body,
        // with nextRequestMillis 0.
        if (responseCode != 200) {
            return BackendResponse(responseCode, null, 0L)
        }
        return connection.inputStream.use {
            // The body is decompressed only when the server declared gzip. Otherwise the raw
            // stream is parsed.
            val inputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(it)
            } else {
                it
            }
            inputStream.use { stream ->
                val nextRequestMillis = JsonLongReader.read(BufferedReader(InputStreamReader(stream))).nextRequestMillis
                BackendResponse(responseCode, null, nextRequestMillis)
            }
        }
    }
    override fun create(call: Call): EventListener {
        return Util.a(target as EventListener, call)
    }
    fun commitContent(inputContent: ChatMessageMapper, flags: Int, bundle: Bundle?): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        var extras = bundle
        // Bit 1 of flags asks for a read-permission grant before the content is delivered. This
        // applies only on API 25 and above.
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (inputContent.contentInfo as ContentInfoSource).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val inputContentInfo = (inputContent.contentInfo as ContentInfoSource).getInputContentInfo() as Parcelable
            if (extras == null) {
                extras = Bundle()
            } else {
                // A copy is made so the extra is not added to the caller's bundle.
                extras = Bundle(extras)
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }
        val info = inputContent.contentInfo as ContentInfoSource
        val clip = ClipData(info.getDescription(), ClipData.Item(info.getContentUri()))
        val builder: ContentInfoBuilder
        // API 31 and above use the platform-backed builder. Older releases set the same clip and
        // source on the legacy builder.
        if (sdkInt >= 31) {
            builder = ChatMessageMapper(clip, 2)
        } else {
            val legacyBuilder = LegacyContentInfoBuilder()
            builder = legacyBuilder
            legacyBuilder.clip = clip
            legacyBuilder.source = 2
        }
        builder.setLinkUri(info.getLinkUri())
        builder.setExtras(extras)
        val payload = builder.build()
        // performReceiveContent returns the part nobody consumed. Null means everything was
        // accepted.
        return InputContentCompat.performReceiveContent(target as x_2, payload) == null
    }
    override fun execute(): Any? {
        when (kind) {
            7 -> {
                val store = (target as EventStoreHolder).store as EventStore
                val db = store.database()
                // Clearing the dropped counts and stamping the upload time share one transaction,
                // so either both apply or neither does.
                db.beginTransaction()
                try {
                    db.compileStatement("DELETE FROM log_event_dropped").execute()
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.now()).execute()
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
            8 -> {
                val store = target as EventStore
                val summary = DroppedEventsSummary()
                summary.window = null
                summary.entries = ArrayList()
                summary.totals = null
                summary.namespace = ""
                val droppedCounts = HashMap<Any?, Any?>()
                val db = store.database()
                db.beginTransaction()
                // The read runs inside a transaction so all rows come from one consistent
                // snapshot.
                val result = try {
                    val droppedEvents = EventStore.readCursor(
                        db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                        DroppedEventsCollector(store, droppedCounts, summary, 5)
                    ) as DroppedEventsResult
                    db.setTransactionSuccessful()
                    droppedEvents
                } finally {
                    db.endTransaction()
                }
                return result
            }
            9 -> {
                val store = target as EventStore
                // Example: now 1,000,000 ms and TTL 600,000 ms give a cutoff of 400,000. Only
                // events strictly older than that are expired.
                val cutoff = store.clock.now() - store.config.eventTtlMillis
                val db = store.database()
                db.beginTransaction()
                val deleted = try {
                    // The count and the delete use the same cutoff inside one transaction. This
                    // keeps the recorded drops equal to the rows removed.
                    val args = arrayOf(cutoff.toString())
                    val cursor = db.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        // Record every expired event as dropped before removing it.
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    val deletedRows = db.delete("events", "timestamp_ms < ?", args)
                    db.setTransactionSuccessful()
                    deletedRows
                } finally {
                    db.endTransaction()
                }
                // Returns the number of deleted event rows. The other kinds return null below.
                return deleted
            }
            else -> {
                val cleaner = target as TransportContextCleaner
                val db = (cleaner.store as EventStore).database()
                db.beginTransaction()
                val contexts = try {
                    // The join keeps only contexts that still have events. DISTINCT yields each
                    // context once, however many events it has.
                    val cursor = db.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>()
                    )
                    val result = try {
                        val list = ArrayList<EventContext>()
                        while (cursor.moveToNext()) {
                            val builder = EventContext.builder()
                            builder.setBackendName(cursor.getString(1))
                            builder.priority = PriorityMapper.fromValue(cursor.getInt(2))
                            val blob = cursor.getString(3)
                            // Base64 flag 0 is the default alphabet. A null column leaves extras
                            // null rather than empty.
                            builder.extras = if (blob == null) null else Base64.decode(blob, 0)
                            list.add(builder.build())
                        }
                        list
                    } finally {
                        cursor.close()
                    }
                    db.setTransactionSuccessful()
                    result
                } finally {
                    db.endTransaction()
                }
                // Scheduling runs after the transaction has ended, so the database is not held
                // while scheduling.
                for (transportContext in contexts) {
                    cleaner.scheduler.schedule(transportContext, 1, false)
                }
            }
        }
        return null
    }
    override fun getAsByte(): Int {
        when (kind) {
            20 -> return (target as AbstractLZ77CompressorInputStream).readOneByte()
            else -> return FramedSnappyCompressorInputStream.d(target as FramedSnappyCompressorInputStream)
        }
    }
    override fun handle(provider: Provider<Any?>) {
        when (kind) {
            13 -> CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, provider)
            else -> RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
        }
    }
    override fun onComplete(task: Task<Any?>) {
        TasksKt.b(target as CompletableDeferred<*>, task)
    }
    override fun onReceivedData(bytes: ByteArray) {
        val transport = target as UsbTransport
        // Chunks are appended in arrival order while the buffer's lock is held. Readers must take
        // the same lock to see whole chunks.
        synchronized(transport.buffer) { transport.buffer.addAll(bytes.toList()) }
    }
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            15 -> return SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
            16 -> return Utils.a(target as CountDownLatch, task)
            17 -> return CrashlyticsWorker.e(target as Runnable, task)
            else -> return CrashlyticsWorker.f(target as SuccessContinuation<*, *>, task)
        }
    }
}
