/*
 * Part of the host (the start and the tests): Android's HTTP stack percent-encodes, as UTF-8, what a URL may not hold
 * raw (characters outside ASCII, spaces, quotes, angle brackets), so the app's URLs with Chinese text in their query
 * reach the server. The JDK's http handler sends such characters raw, and the backend stand-in's server refuses them;
 * installed once per JVM, this handler encodes them first and hands on to the JDK's own handler.
 */
package start;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

public final class AndroidUrls {

    private static boolean installed;

    private AndroidUrls() {
    }

    public static synchronized void install() throws MalformedURLException {
        if (installed) return;
        final URL jdk = new URL("http://127.0.0.1/"); // made before the factory: it keeps the JDK's handler
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL(jdk, encode(u.toExternalForm())).openConnection();
                }
            });
        } catch (Error e) {
            // already installed by this class as loaded in another Robolectric sandbox of the same JVM
        }
        installed = true;
    }

    static String encode(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || c == '"' || c == '<' || c == '>') out.append(String.format("%%%02X", c));
            else out.append((char) c);
        }
        return out.toString();
    }
}
