/*
 * Stand-in for the device WebView's script engine (Robolectric's WebView runs no JavaScript): clicks an element
 * of the page a WebView loaded by running its onclick, as far as that onclick calls the Java objects the app
 * added with addJavascriptInterface: statements of the form name.method(arg, ...), where each arg is a quoted
 * string, a number or true/false (calls on other objects, such as document, are skipped). Each call runs on a thread of its own, as on WebView's JavaBridge thread.
 * Used by the start command's "page" step and by the tests.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PageScript {
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\(((?:'(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\"|[^)'\"])*)\\)");
    private static final Pattern ARG = Pattern.compile("\\s*('(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\"|[^,]+?)\\s*(?:,|$)");
    /** The page each WebView shows: its last loaded url that was not a javascript: call into the page. */
    private static final Map<WebView, String> PAGES = new WeakHashMap<>();

    private PageScript() {
    }

    /** The url of the page the WebView shows. */
    public static String page(WebView view) {
        String last = shadowOf(view).getLastLoadedUrl();
        if (last != null && !last.startsWith("javascript:")) PAGES.put(view, last);
        return PAGES.get(view);
    }

    /** Runs the onclick of the element with this id; returns what its last call returned. */
    public static Object click(WebView view, String id) throws Exception {
        String html = read(page(view));
        Matcher tag = Pattern.compile("<[^>]*\\bid=\"" + Pattern.quote(id) + "\"[^>]*>").matcher(html);
        if (!tag.find()) throw new IllegalArgumentException("no element " + id + " on " + page(view));
        Matcher onclick = Pattern.compile("onclick=\"([^\"]*)\"").matcher(tag.group());
        if (!onclick.find()) throw new IllegalArgumentException("element " + id + " has no onclick");
        String script = onclick.group(1).replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        ShadowWebView web = shadowOf(view);
        Object result = null;
        Matcher call = CALL.matcher(script);
        while (call.find()) {
            Object target = web.getJavascriptInterface(call.group(1));
            // Calls on the page's own objects (document, ...) are the page's business, not played here.
            if (target == null) continue;
            result = invoke(target, call.group(2), args(call.group(3)));
        }
        return result;
    }

    private static Object invoke(Object target, String name, List<String> args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.size() || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                Class<?> type = m.getParameterTypes()[i];
                String a = args.get(i);
                values[i] = type == int.class ? Integer.parseInt(a) : type == boolean.class ? Boolean.parseBoolean(a) : a;
            }
            Object[] result = new Object[1];
            Throwable[] error = new Throwable[1];
            Thread bridge = new Thread(() -> {
                try {
                    result[0] = m.invoke(target, values);
                } catch (Throwable e) {
                    error[0] = e;
                }
            }, "JavaBridge");
            bridge.start();
            bridge.join();
            if (error[0] != null) throw new IllegalStateException(name + " failed", error[0]);
            return result[0];
        }
        throw new IllegalStateException("no @JavascriptInterface method " + name + " with " + args.size() + " arguments");
    }

    /** The argument texts: quoted strings without quotes and escapes, others as written. */
    private static List<String> args(String text) {
        List<String> out = new ArrayList<>();
        if (text.trim().isEmpty()) return out;
        Matcher m = ARG.matcher(text);
        while (m.find() && m.end() > m.start()) {
            String a = m.group(1);
            if (a.startsWith("'") || a.startsWith("\"")) {
                a = a.substring(1, a.length() - 1).replaceAll("\\\\(.)", "$1");
            }
            out.add(a);
            if (m.end() == text.length()) break;
        }
        return out;
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
