package pay;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cs.csgamesdk.util.ResourceUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** The pay page's part and what the SDK logs, for the pay tests. */
final class Game {
    private Game() {}

    /** Lets the main looper's clock run on (heartbeats, delayed posts). */
    static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The pay page's WebView in the latest dialog. */
    static WebView payPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        FrameLayout container = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "layout_container"));
        return (WebView) container.getChildAt(0);
    }

    /**
     * Does what the page does (the WebView runs none): fetches the URL that the dialog loaded from the
     * server and calls the bridge method that the page's script calls, with what it carries.
     * Returns the page.
     */
    static String runPayPage(WebView webView) throws Exception {
        String page;
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            page = out.toString(StandardCharsets.UTF_8.name());
        }
        Matcher call = Pattern.compile("CSImpl\\.(\\w+)\\('([^']*)'\\)").matcher(page);
        if (call.find()) {
            Object bridge = shadowOf(webView).getJavascriptInterface("CSImpl");
            bridge.getClass().getMethod(call.group(1), String.class).invoke(bridge, call.group(2));
        }
        return page;
    }

    /** How many times the tag logged a message containing the text. */
    static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }
}
