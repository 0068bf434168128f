/*
 * Thin static wrappers around Android platform calls for recording with a screen-capture service,
 * for building content info and for looking up display corner shapes. Each method forwards its
 * arguments unchanged to one platform constructor or method and returns that call's result, if
 * there is one.
 */
package app.media;

import ai.galdenix.agentclaw.service.capture.ScreenCaptureService;

import android.content.ClipData;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class ApiHelper {
    /**
     * The service serves as the Context that the recorder is created with.
     */
    public static MediaRecorder createMediaRecorder(ScreenCaptureService screenCaptureService) {
        return new MediaRecorder(screenCaptureService);
    }

    /**
     * These setter wrappers return nothing, so callers must keep their own reference to the
     * builder.
     */
    public static ContentInfo.Builder newContentInfoBuilder(ClipData clipData, int source) {
        return new ContentInfo.Builder(clipData, source);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        // The result is null when the display reports no rounded corner there.
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static void applyFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void applyLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void applyExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        // This corner may also be null.
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }
}
