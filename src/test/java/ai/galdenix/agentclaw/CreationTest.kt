/*
 * Robolectric tests that drive the shell's create destination against PaymentStandIn. openGallery
 * stores its baseUrl in MMKV, starts the shell and taps the create tab, then waits until the
 * member status is written to openclaw_prefs, so every test begins with a settled gallery. The
 * first test clicks a video card, plays and pauses it in CreationViewerActivity, and hands the
 * viewer's result back to the shell, which must land in chat with video mode selected. The second
 * pinches the photo viewer to check its zoom bounds, and the last two set a member expiry before
 * opening and read the reminder dialog.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.ui.creation.CreationViewerActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.auth.ShellDestination
import app.chat.ChatFragment
import app.di.AppContainer
import com.tencent.mmkv.MMKV
import creation.gallery.MediaTypeHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import payment2.PaymentApi
import standin.payment.PaymentStandIn
import java.time.Duration
import java.time.LocalDate

/** The creation gallery of the shell, its viewer and the VIP expiry reminder. */
@RunWith(RobolectricTestRunner::class)
class CreationTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own PaymentStandIn, and
     * stop closes it after every test.
     */
    private val payment = PaymentStandIn.start()

    @After
    fun stop() = payment.close()

    /**
     * Advances the main looper in 50 ms steps for up to 200 rounds (10 s of looper time) and
     * returns as soon as done holds. The short real sleep lets background threads post their
     * results. If done never holds it just returns, so the caller's next assertion is what fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(5)
        }
    }

    /** The shell, past terms and onboarding, with the create tab clicked. */
    private fun openGallery(): Pair<ShellActivity, MediaTypeHandler> {
        // Written before the shell starts, so the shell's payment calls use PaymentStandIn's
        // baseUrl from their first request.
        AppContainer.mmkv.encode(PaymentApi.KEY_BASE_URL, payment.baseUrl)
        val shell = startShell()
        shell.binding.createTab.performClick()
        // The tab switch is applied through the looper, so the lookup by tag waits for the
        // destination to change first.
        idleUntil { shell.shellState.currentDestination == ShellDestination.CREATE }
        val gallery = shell.supportFragmentManager.findFragmentByTag(ShellDestination.CREATE.name) as MediaTypeHandler
        // The member status is fetched in the background and kept as openclaw_prefs/vip_active.
        idleUntil { MMKV.mmkvWithID("openclaw_prefs").containsKey("vip_active") }
        // After the status is stored, the short sleep and a full idle let any follow-up work
        // posted after that write reach the main thread before the caller inspects the screen.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        return shell to gallery
    }

    /**
     * The gallery's content holds one RecyclerView per page: index 0 holds the images and index 1
     * the videos, matching imageTab and videoTab.
     */
    private fun page(gallery: MediaTypeHandler, index: Int) = gallery.requireBinding().content.getChildAt(index) as RecyclerView

    @Test
    fun cardOpensTheViewerWhoseResultOpensChatInThatMode() {
        val (shell, gallery) = openGallery()
        // No setMember call here, so the account has no expiry date and no reminder may appear.
        assertNull(ShadowAlertDialog.getLatestAlertDialog()) // no member, no expiry reminder
        assertTrue(gallery.isVisible)
        assertEquals(4, page(gallery, 0).adapter!!.itemCount)
        assertEquals(2, page(gallery, 1).adapter!!.itemCount)
        assertTrue(gallery.requireBinding().imageTab.isSelected)
        gallery.requireBinding().videoTab.performClick()
        // currentPage changes once the click is handled, and displayedChild 1 then shows the video
        // page.
        idleUntil { gallery.currentPage == 1 }
        assertEquals(1, gallery.requireBinding().content.displayedChild)
        assertTrue(gallery.requireBinding().videoTab.isSelected)
        assertFalse(gallery.requireBinding().imageTab.isSelected)
        val videos = page(gallery, 1)
        // findViewHolderForAdapterPosition returns null until layout binds the row, so the test
        // waits before clicking.
        idleUntil { videos.findViewHolderForAdapterPosition(1) != null }
        videos.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The card starts the viewer for a result, so its outcome is fed back through
        // receiveResult later. Video position 1 maps to creation_02.mp4.
        val started = shadowOf(shell).nextStartedActivityForResult
        assertEquals(CreationViewerActivity::class.java.name, started.intent.component!!.className)
        assertEquals("creation/videos/creation_02.mp4", started.intent.getStringExtra("creation_asset_path"))
        assertEquals("VIDEO", started.intent.getStringExtra("creation_media_type"))

        // The viewer is built from the captured intent, so it reads the same asset path and media
        // type extras.
        val viewer = Robolectric.buildActivity(CreationViewerActivity::class.java, started.intent).setup().get()
        assertEquals(View.VISIBLE, viewer.binding.videoPlayer.visibility)
        assertEquals(View.GONE, viewer.binding.photoView.visibility)
        // Robolectric draws no TextureView: hand the player a surface as the system would. Closing
        // the asset's fd afterwards needs java.io opened to Robolectric (not on this JVM's command
        // line), so that last step's error is let pass: the player exists by then.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // With MediaInfo(1000, 0) every source reports a 1000 ms clip with no preparation delay,
        // so the player can prepare and start on the looper.
        val texture = viewer.binding.videoPlayer.binding.textureView
        texture.setSurfaceTexture(SurfaceTexture(false))
        // runCatching swallows the closing error described above. The wait on the next line checks
        // that playback really began.
        runCatching { texture.surfaceTextureListener!!.onSurfaceTextureAvailable(texture.surfaceTexture!!, 320, 480) }
        idleUntil { viewer.binding.videoPlayer.mediaPlayer?.isPlaying == true }
        // The button's description names the action it will take: a playing video shows pause, the
        // first click pauses it and the second resumes it.
        assertEquals(viewer.getString(R.string.creation_viewer_pause), viewer.binding.playButton.contentDescription)
        viewer.binding.playButton.performClick()
        assertFalse(viewer.binding.videoPlayer.mediaPlayer!!.isPlaying)
        assertEquals(viewer.getString(R.string.creation_viewer_play), viewer.binding.playButton.contentDescription)
        viewer.binding.playButton.performClick()
        assertTrue(viewer.binding.videoPlayer.mediaPlayer!!.isPlaying)
        // Use finishes the viewer with RESULT_OK. The two activities were built separately, so the
        // test hands the result to the shell by hand.
        viewer.binding.useButton.performClick()
        assertTrue(viewer.isFinishing)
        val result = shadowOf(viewer)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(shell).receiveResult(started.intent, result.resultCode, result.resultIntent)
        // The shell answers the result by switching to chat, and the chat fragment then selects
        // video mode, the media type the viewer was opened with.
        idleUntil { shell.shellState.currentDestination == ShellDestination.CHAT }
        val chat = shell.supportFragmentManager.findFragmentByTag(ShellDestination.CHAT.name) as ChatFragment
        idleUntil { chat.binding.videoModeButton.isSelected }
        assertTrue(chat.isVisible)
        assertTrue(chat.binding.videoModeButton.isSelected)
        assertFalse(chat.binding.imageModeButton.isSelected)
    }

    /**
     * Builds a two-finger pinch centred at x=200, y=300, with the fingers half apart on either
     * side. For from=40 and to=180, the span grows from 80 to 360 px over ten move events.
     */
    private fun pinch(view: View, from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun ev(action: Int, half: Float, count: Int): MotionEvent {
            val coords = Array(count) { i -> MotionEvent.PointerCoords().apply { x = 200f + (if (i == 0) -half else half); y = 300f; pressure = 1f; size = 1f } }
            // Every event shares the down time t, and the coords array length always equals the
            // pointer count passed to obtain.
            return MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, from, 1))
        // The second finger goes down as pointer index 1, which is shifted into the action's index
        // bits.
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), from, 2))
        // The moves come in ten equal steps. For example, step 5 of 40→180 puts half at 110.
        for (i in 1..10) view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, 2))
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), to, 2))
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, to, 1))
    }

    @Test
    fun pinchZoomStaysWithinOneToFiveTimes() {
        val (shell, gallery) = openGallery()
        // Image position 0 opens the viewer in photo mode, so the video player stays hidden.
        page(gallery, 0).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(shell).nextStartedActivityForResult
        val viewer = Robolectric.buildActivity(CreationViewerActivity::class.java, started.intent).setup().get()
        assertEquals(View.GONE, viewer.binding.videoPlayer.visibility)
        // The span ratio of this pinch is 4.5, yet the assertion only bounds the zoom between 1.5
        // and 5.
        pinch(viewer.binding.mediaFrame, 40f, 180f)
        val once = viewer.zoomScale
        assertTrue("$once", once > 1.5f && once < 5f)
        assertEquals(once, viewer.binding.photoView.scaleX)
        // Three more outward pinches would compound far past 5, so equality with exactly 5 shows
        // the upper clamp, and scaleY follows it.
        repeat(3) { pinch(viewer.binding.mediaFrame, 40f, 180f) }
        assertEquals(5f, viewer.zoomScale)
        assertEquals(5f, viewer.binding.photoView.scaleY)
        // Each inward pinch has a span of 380→180, about 0.47×. Four of them from 5 would reach
        // about 0.24 without the lower clamp at 1.
        repeat(4) { pinch(viewer.binding.mediaFrame, 190f, 90f) }
        assertEquals(1f, viewer.zoomScale)
        assertEquals(1f, viewer.binding.photoView.scaleX)
    }

    /**
     * Resets the dialog record so that a dialog from an earlier test or loop round is not taken
     * for this one. It then sets the expiry as an ISO date before opening the gallery, since the
     * status is fetched during openGallery.
     */
    private fun reminder(expiresAt: LocalDate): Pair<ShellActivity, AlertDialog> {
        ShadowAlertDialog.reset()
        payment.setMember(expiresAt.toString())
        val (shell, _) = openGallery()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        return shell to dialog
    }

    @Test
    fun memberNearExpirySeesTheDaysLeftAndRenewOpensVip() {
        // An expiry of tomorrow counts as one day left, and the positive button starts
        // VipActivity.
        val (shell, dialog) = reminder(LocalDate.now().plusDays(1))
        assertEquals("会员还有 1 天到期，续费后不间断享受权益", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { shadowOf(shell).peekNextStartedActivity() != null }
        assertEquals(VipActivity::class.java.name, shadowOf(shell).nextStartedActivity.component!!.className)
    }

    @Test
    fun expiryTodayOrBeforeCountsAsExpired() {
        // This is the boundary case: an expiry of today already gets the expired text, not a
        // zero-day count. Each round opens a fresh shell.
        for (day in listOf(LocalDate.now(), LocalDate.now().minusDays(1))) {
            assertEquals("会员已到期，续费后继续享受会员权益", shadowOf(reminder(day).second).message.toString())
        }
    }
}
