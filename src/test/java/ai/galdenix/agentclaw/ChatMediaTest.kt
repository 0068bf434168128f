/*
 * Robolectric tests of the chat destination: attachments, image mode with its daily quota, saving
 * links from replies, exported files and image shrinking. Before each test, setUp starts a local
 * gateway, a loopback HTTP server for two fixed files, and an in-memory Downloads provider under
 * the MediaStore authority; it then points the app at the gateway's port. The tests drive the real
 * shell by clicks and poll the main looper until the chat manager, toasts or views reach the
 * expected state. Images are real PNGs made with ImageIO, and encoded output is decoded again to
 * check its size.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.domain.model.MessageSendStatus
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.auth.AttachmentMode
import app.chat.ChatFragment
import app.chat.ExportedFilesDialog
import app.chat.FileViewHolder
import app.chat.UriImageEncoder
import app.di.AppContainer
import app.vip.VipUpgradeDialog
import chat.ChatMessageAdapter
import chat.AssistantMessageItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import quota.DailyQuota
import standin.gateway.GatewayStandIn
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Date
import javax.imageio.ImageIO

/** Chat media and files, from the shell's chat destination. Images are decoded for real (native graphics). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp") // a wide screen: the shell keeps its sidebar beside the chat
class ChatMediaTest {
    private lateinit var gateway: GatewayStandIn
    private lateinit var files: HttpServer
    private lateinit var mediaStore: MediaStoreDownloads
    /**
     * Maps each path to a content type and its bytes; any other path gets a 404 with no body,
     * which the failed download needs.
     */
    private val served = mapOf("/cat.png" to ("image/png" to png(8, 8)), "/clip.mp4" to ("video/mp4" to "not really a video".toByteArray()))
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The app's synced chat manager; the polls watch its messages and its generating flag.
     */
    private val manager get() = AppContainer.syncedChatWsManager
    /**
     * openclaw_prefs is the store where PaymentApi keeps vip_active and the server limits; the
     * quota keys here are written into it as well.
     */
    private val quota get() = MMKV.mmkvWithID("openclaw_prefs")

    @Before
    fun setUp() {
        gateway = GatewayStandIn.start()
        // Port 0 lets the system pick a free loopback port; the tests read it back from
        // files.address.
        files = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val (type, body) = served[exchange.requestURI.path] ?: ("text/plain" to null)
                exchange.responseHeaders.add("Content-Type", type)
                // A length of -1 sends no body, which the 404 needs; otherwise the exact byte
                // count is sent.
                exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                body?.let { exchange.responseBody.write(it) }
                exchange.close()
            }
            start()
        }
        // Registered under MediaStore.AUTHORITY, so the app's inserts, queries and file opens on
        // Downloads reach this provider.
        mediaStore = Robolectric.setupContentProvider(MediaStoreDownloads::class.java, MediaStore.AUTHORITY)
        // Points the app at the local gateway's port.
        AppContainer.mmkv.encode("node_gateway_port", gateway.port)
    }

    @After
    fun tearDown() {
        gateway.close()
        files.stop(0)
        mediaStore.shutdown()
    }

    /**
     * Unlike the shared idleUntil, this one returns without failing after 200 rounds, so the
     * assertions that follow report the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(5)
        }
    }

    /** The shell with the chat destination picked from its tab. */
    private fun openChat(): Pair<ShellActivity, ChatFragment> {
        val shell = startShell()
        shell.binding.chatTab.performClick()
        // Waiting for isVisible lets the transaction that shows the fragment under tag CHAT
        // finish.
        val chat = shell.supportFragmentManager.findFragmentByTag("CHAT") as ChatFragment
        idleUntil { chat.isVisible }
        return shell to chat
    }

    private fun send(chat: ChatFragment, text: String) {
        chat.binding.composerInput.setText(text)
        chat.binding.sendButton.performClick()
        // Done when an assistant message equals the gateway's reply to this text and generation
        // has stopped.
        idleUntil { manager.messages.value.any { it.role == "assistant" && GatewayStandIn.replyTo(text) == it.content } && !manager.isGenerating.value }
    }

    /** The holder of the finished reply to [text] in the message list. */
    private fun replyRow(chat: ChatFragment, text: String): ChatMessageAdapter.MessageHolder {
        val list = chat.binding.messageList
        var row: ChatMessageAdapter.MessageHolder? = null
        idleUntil {
            // Only rows already laid out have holders, so this polls until the matching reply row
            // is bound.
            row = (0 until chat.messageAdapter.itemCount).firstNotNullOfOrNull { i ->
                (list.findViewHolderForAdapterPosition(i) as ChatMessageAdapter.MessageHolder?)
                    ?.takeIf { (chat.messageAdapter.currentList[i] as? AssistantMessageItem)?.content == GatewayStandIn.replyTo(text) }
            }
            row != null
        }
        return row!!
    }

    private fun chosen(shell: ShellActivity): Intent {
        // Opens and shares go through a chooser; the intent inside it carries the real action.
        val chooser = shadowOf(shell).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun attachAnImageFromTheMenuAndSendItShrunkThroughTheGateway() {
        val (shell, chat) = openChat()
        val picture = File(app.cacheDir, "photo.png").apply { writeBytes(png(800, 600)) }
        fun pick(option: Int): Intent {
            chat.binding.attachButton.performClick()
            val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
            sheet.findViewById<View>(option)!!.performClick()
            // Picking an option closes the sheet before the picker starts.
            assertFalse(sheet.isShowing)
            // The picker was started for a result; attach answers its intent through
            // receiveResult.
            return shadowOf(shell).nextStartedActivityForResult.intent
        }
        fun attach(request: Intent, result: Intent) {
            shadowOf(shell).receiveResult(request, Activity.RESULT_OK, result)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, chat.binding.attachmentContainer.visibility)
            assertTrue(chat.binding.sendButton.isEnabled)
        }
        // An image from the gallery, then removed.
        val gallery = pick(R.id.attachGallery)
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        attach(gallery, Intent().setData(Uri.fromFile(picture)))
        chat.binding.removeAttachmentButton.performClick()
        assertNull(chat.pendingUri)
        assertEquals(View.GONE, chat.binding.attachmentContainer.visibility)
        assertFalse(chat.binding.sendButton.isEnabled)

        // A photo: the camera writes it through the app's FileProvider; it is sent without text.
        val camera = pick(R.id.attachCamera)
        @Suppress("DEPRECATION")
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The camera output URI belongs to the app's FileProvider, whose authority is the package
        // name plus .provider; the test writes the photo there as the camera would.
        assertEquals("${app.packageName}.provider", output.authority)
        app.contentResolver.openOutputStream(output)!!.use { it.write(png(2000, 1500)) }
        // The camera result carries no data, so the app must use the output URI it chose.
        attach(camera, Intent())
        chat.binding.sendButton.performClick()
        assertNull(chat.pendingUri)
        assertEquals(View.GONE, chat.binding.attachmentContainer.visibility)
        // Waits for the image message to reach SENT.
        idleUntil { manager.messages.value.any { it.imageBase64 != null && it.sendStatus == MessageSendStatus.SENT } }
        assertTrue("chat.send" in gateway.received)
        val jpeg = Base64.decode(manager.messages.value.first { it.role == "user" }.imageBase64, Base64.NO_WRAP)
        // FF D8 is the JPEG start-of-image marker, so the PNG was re-encoded as JPEG.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), jpeg.copyOf(2))
        val sent = ImageIO.read(jpeg.inputStream())
        // The 2000×1500 photo is scaled so its longer side is 1024: 1500 × 1024 / 2000 = 768.
        assertEquals(1024 to 768, sent.width to sent.height)
    }

    @Test
    fun imageModeCountsTodaysUseAndPastTheLimitShowsTheVipDialogInstead() {
        val today = DailyQuota.dateFormat.format(Date())
        // 86,400,000 ms is one day, so the stored date is yesterday's, with a full count of 10.
        quota.encode("quota_image_date", DailyQuota.dateFormat.format(Date(System.currentTimeMillis() - 86_400_000)))
        quota.encode("quota_image_count", 10)
        val (shell, chat) = openChat()
        chat.binding.imageModeButton.performClick()
        idleUntil { chat.attachmentMode == AttachmentMode.IMAGE }
        assertEquals(View.VISIBLE, chat.binding.hintView.visibility)

        // Yesterday's use does not count: the send goes out and starts today's count.
        send(chat, "draw a cat")
        // The send rewrites the stored date to today and restarts the count at 1.
        assertEquals(today, quota.decodeString("quota_image_date"))
        assertEquals(1, quota.decodeInt("quota_image_count"))

        // 10 is the free image limit (dailyQuotaLimitsAndDayRollover allows 9 and refuses 10), so
        // the next send is refused.
        quota.encode("quota_image_count", 10)
        chat.binding.composerInput.setText("draw a dog")
        chat.binding.sendButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The refusal shows the VIP dialog, keeps the text in the composer and leaves the count at
        // 10.
        assertTrue(shell.supportFragmentManager.findFragmentByTag("vip_upgrade_image") is VipUpgradeDialog)
        assertEquals("draw a dog", chat.binding.composerInput.text.toString())
        assertEquals(10, quota.decodeInt("quota_image_count"))
        // Only the first send reached the gateway.
        assertEquals(1, gateway.received.count { it == "chat.send" })
    }

    @Test
    fun savingAReplysImageOrVideoLinkDownloadsItIntoAgentClawAndOpensIt() {
        val (shell, chat) = openChat()
        val base = "http://127.0.0.1:${files.address.port}"
        // Each case gives a path, the action button's label with its done toast, and the expected
        // MIME type.
        for ((path, texts, type) in listOf(
            Triple("/cat.png", R.string.chat_message_save_image to R.string.chat_download_done, "image/png"),
            Triple("/clip.mp4", R.string.chat_message_save_video to R.string.chat_save_done, "video/mp4"),
        )) {
            send(chat, "$base$path")
            val row = replyRow(chat, "$base$path")
            // The reply row's action button is labeled for the link's kind, image or video.
            assertEquals(app.getString(texts.first), row.action.text.toString())
            row.action.performClick()
            idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(texts.second) }
            // Runs the looper a little further after the toast before reading the chooser.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            val view = chosen(shell)
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(type, view.type)
            app.contentResolver.query(view.data!!, null, null, null, null)!!.use {
                it.moveToFirst()
                // The saved file is named after the link's last path segment and placed under
                // Download/AgentClaw/.
                assertEquals(path.drop(1), it.getString(it.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME)))
                assertEquals("Download/AgentClaw/", it.getString(it.getColumnIndexOrThrow(MediaStore.Downloads.RELATIVE_PATH)))
            }
            // The bytes read back through the provider equal the bytes the server sent.
            assertArrayEquals(served.getValue(path).second, app.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes() })
        }

        // A link the server does not have: the failure toast, nothing opened.
        send(chat, "$base/gone.jpg")
        replyRow(chat, "$base/gone.jpg").action.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.chat_download_failed) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Another 400 ms of looper time passes, and still no activity was started.
        assertNull(shadowOf(shell).nextStartedActivity)
    }

    @Test
    fun exportAMessagesFilesAndBrowseOpenAndShareTheExportedFilesNewestFirst() {
        val (shell, chat) = openChat()
        AppContainer.exportedPathStore.record("/workspace/report.html") // a file the agent reported
        send(chat, "write a report")
        assertEquals(View.VISIBLE, chat.binding.exportButton.visibility)

        // The reply's long-press menu: export its files (the gateway's files cannot be read here).
        replyRow(chat, "write a report").itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Position 1 of the long-press list is the export entry; when every file fails, the
        // all-failed toast appears.
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.chat_export_all_failed) }

        fun openFiles(): ExportedFilesDialog {
            chat.binding.exportButton.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return chat.childFragmentManager.findFragmentByTag("ExportedFilesDialog") as ExportedFilesDialog
        }
        var dialog = openFiles()
        // With no saved downloads, the divider shows and the badge is hidden; clicking the icon
        // closes the dialog.
        assertEquals(View.VISIBLE, dialog.binding!!.divider.visibility)
        assertEquals(View.GONE, dialog.binding!!.badge.visibility)
        dialog.binding!!.icon.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(chat.childFragmentManager.findFragmentByTag("ExportedFilesDialog"))

        // Three downloads, one of them in another folder: only the two under Download/AgentClaw/
        // are listed.
        val old = download("old.png", "Download/AgentClaw/", "image/png")
        download("notes.txt", "Download/Other/", "text/plain")
        val report = download("report.html", "Download/AgentClaw/", "text/html")
        dialog = openFiles()
        val list = dialog.binding!!.badge as androidx.recyclerview.widget.RecyclerView
        fun row(i: Int): FileViewHolder {
            idleUntil { list.findViewHolderForAdapterPosition(i) != null }
            return list.findViewHolderForAdapterPosition(i) as FileViewHolder
        }
        assertEquals(2, list.adapter!!.itemCount)
        // Newest first: report.html was inserted last, so it has the larger date_modified.
        assertEquals(listOf("report.html", "old.png"), listOf(0, 1).map { row(it).binding.fileName.text.toString() })
        assertEquals("HTML", row(0).binding.typeBadge.text.toString())

        row(0).binding.root.performClick()
        val open = chosen(shell)
        // Tapping a row opens that file's content URI with its MIME type.
        assertEquals(Intent.ACTION_VIEW to report, open.action to open.data)
        assertEquals("text/html", open.type)
        row(1).binding.shareAction.performClick()
        val share = chosen(shell)
        assertEquals(Intent.ACTION_SEND, share.action)
        @Suppress("DEPRECATION")
        assertEquals(old, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The share intent grants the receiver read access to the URI.
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun dailyQuotaLimitsAndDayRollover() {
        val today = DailyQuota.dateFormat.format(Date())
        val yesterday = DailyQuota.dateFormat.format(Date(System.currentTimeMillis() - 86_400_000))
        fun use(kind: String, count: Int, date: String = today) {
            quota.encode("quota_${kind}_date", date)
            quota.encode("quota_${kind}_count", count)
        }
        // With no counts stored, both quotas are open.
        assertTrue(DailyQuota.isImageQuotaAvailable(app) && DailyQuota.isVideoQuotaAvailable(app))
        use("image", 9)
        assertTrue(DailyQuota.isImageQuotaAvailable(app))
        use("image", 10)
        // The free image limit allows 9 uses and refuses 10; a count dated yesterday reads as 0.
        assertFalse(DailyQuota.isImageQuotaAvailable(app))
        use("image", 10, yesterday)
        assertEquals(0, DailyQuota.getImageCountToday(app))
        assertTrue(DailyQuota.isImageQuotaAvailable(app))
        use("video", 1)
        // The free video limit is one a day.
        assertFalse(DailyQuota.isVideoQuotaAvailable(app))

        // Members get 50 images and 5 videos; a limit the server sends replaces the default.
        quota.encode("vip_active", true)
        use("video", 4)
        assertTrue(DailyQuota.isVideoQuotaAvailable(app))
        use("video", 5)
        assertFalse(DailyQuota.isVideoQuotaAvailable(app))
        use("image", 49)
        assertTrue(DailyQuota.isImageQuotaAvailable(app))
        quota.encode("server_vip_image_daily", 20)
        // The server's limit of 20 replaces the member default of 50, so the 49 uses already made
        // exceed it.
        assertFalse(DailyQuota.isImageQuotaAvailable(app))
        quota.encode("vip_active", false)
        quota.encode("server_free_image_daily", 0)
        use("image", 0)
        // A server free limit of 0 refuses even the first image.
        assertFalse(DailyQuota.isImageQuotaAvailable(app))
    }

    @Test
    fun imageEncoderKeepsBothSidesWithin1024Pixels() {
        val (_, chat) = openChat()
        fun encode(bytes: ByteArray): Pair<Int, Int>? {
            val file = File.createTempFile("input", ".img", app.cacheDir).apply { writeBytes(bytes) }
            @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
            val encoded = UriImageEncoder(GlobalScope, chat, Uri.fromFile(file)).encode() ?: return null
            val image = ImageIO.read(Base64.decode(encoded, Base64.NO_WRAP).inputStream())
            return image.width to image.height
        }
        // For 1000×3000, the height is capped at 1024 and the width becomes 1000 × 1024 / 3000 ≈
        // 341. An image of exactly 1024 and smaller ones keep their size, and bytes that are not
        // an image give null.
        assertEquals(341 to 1024, encode(png(1000, 3000)))
        assertEquals(1024 to 1024, encode(png(1024, 1024)))
        assertEquals(800 to 600, encode(png(800, 600)))
        assertNull(encode("not an image".toByteArray()))
    }

    /** Writes a file into the device's Downloads the way a download does; returns its content URI. */
    private fun download(name: String, folder: String, type: String): Uri {
        // The provider gives each row a date_modified from its counter, so later inserts sort as
        // newer.
        val uri = app.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, name)
            put(MediaStore.Downloads.MIME_TYPE, type)
            put(MediaStore.Downloads.RELATIVE_PATH, folder)
        })!!
        // Each file's content is the bytes of its own name.
        app.contentResolver.openOutputStream(uri)!!.use { it.write(name.toByteArray()) }
        return uri
    }

    /**
     * A black RGB image of the given size, PNG-encoded.
     */
    private fun png(width: Int, height: Int): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    /** The device's MediaStore Downloads collection, as far as the app uses it: rows in SQLite, bytes in files. */
    class MediaStoreDownloads : ContentProvider() {
        // In-memory database made in onCreate and closed by shutdown in tearDown.
        private lateinit var db: SQLiteDatabase
        // Raised by one on every insert, so each row's date_modified is larger than the one
        // before.
        private var clock = 1_700_000_000L

        override fun onCreate(): Boolean {
            db = SQLiteDatabase.create(null)
            // Columns use the MediaStore names, so the app's ContentValues and projections map
            // onto them directly.
            db.execSQL("CREATE TABLE d(_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT, relative_path TEXT, is_pending INTEGER, _size INTEGER, date_modified INTEGER)")
            return true
        }

        // The bytes live in a cache file named after the row id at the end of the URI.
        private fun file(uri: Uri) = File(context!!.cacheDir, "media/${uri.lastPathSegment}").apply { parentFile!!.mkdirs() }

        override fun insert(uri: Uri, values: ContentValues?): Uri =
            ContentUris.withAppendedId(uri, db.insert("d", null, ContentValues(values).apply { put("date_modified", clock++) }))

        // Every update also stores the file's current length as _size; the row is picked by the
        // URI's id, and the caller's selection is ignored.
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int =
            db.update("d", ContentValues(values).apply { put("_size", file(uri).length()) }, "_id = ?", arrayOf(uri.lastPathSegment))

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
            // A URI ending in a numeric id returns that row; the collection URI is queried with
            // the caller's selection and sort order.
            val id = uri.lastPathSegment!!.toLongOrNull()
            return if (id != null) db.query("d", projection, "_id = ?", arrayOf(id.toString()), null, null, null)
            else db.query("d", projection, selection, args, null, null, sortOrder)
        }

        // ParcelFileDescriptor.parseMode turns mode strings such as "r" or "w" into open flags.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

        override fun getType(uri: Uri): String? = null

        // Deletes nothing and reports 0 rows.
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int = 0

        override fun shutdown() = db.close()
    }
}
