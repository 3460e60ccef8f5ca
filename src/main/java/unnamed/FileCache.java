/*
 * Turns stored media references into usable URLs and local files. A bearer token read from shared
 * preferences is attached only for https requests to the media host. normalizeUrl is the first
 * step both for resolveImageModel, which returns either the plain URL string or a GlideUrl
 * carrying the Authorization header, and for downloadToCache. downloadToCache fetches through a
 * lazily built OkHttp client into the app cache directory and reuses a non-empty file already
 * there.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCache {
    private static final String MEDIA_BASE_URL = "https://media.example";

    // The token is only sent over https to the media host
    private static boolean isMediaHostUrl(String url) {
        // Scheme and host are compared ignoring case. An http scheme, another host or a URL
        // without a host does not match, and port and path are not compared.
        Uri uri = Uri.parse(url);
        String baseHost = Uri.parse(MEDIA_BASE_URL).getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && baseHost != null && baseHost.equalsIgnoreCase(uri.getHost());
    }

    public static Map getAuthHeaders(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ru.norlaza.prefs", 0);
        String string = sharedPreferences.getString("auth_token", "");
        // A null token is handled the same way as an empty one.
        if (string == null) {
            string = "";
        }
        // A blank token gives ResultKind.EMPTY, so no Authorization header with an empty bearer
        // value is ever built.
        if (StringUtils.isBlank(string)) {
            return ResultKind.EMPTY;
        }
        return Collections.singletonMap("Authorization", "Bearer ".concat(string));
    }

    /**
     * Built on first getValue and then shared by every download.
     */
    public static final Lazy httpClientProvider = LazyKt.lazy(new ClientFactory(3));

    public static Object resolveImageModel(Context context, String str) {
        String url = normalizeUrl(str);
        SharedPreferences sharedPreferences = context.getSharedPreferences("ru.norlaza.prefs", 0);
        String string = sharedPreferences.getString("auth_token", "");
        if (string == null) {
            string = "";
        }
        // The plain string is returned when there is no token, when the normalized URL does not
        // start with http (for example content, file or the empty string from blank input), or
        // when it is not the media host.
        if (StringUtils.isBlank(string) || !SenderMatcher.startsWith(url, "http", true) || !isMediaHostUrl(url)) {
            return url;
        }
        LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
        headersBuilder.addHeader("Authorization", "Bearer ".concat(string));
        return new GlideUrl(url, headersBuilder.build());
    }

    public static String normalizeUrl(String str) {
        String trim = StringUtils.sanitize(StringUtils.trim(str).toString());
        // Blank input and the literals null and undefined, in any case, become the empty string.
        // http, https, content and file URLs keep their form, and anything else is treated as a
        // path under the media base.
        if (!StringUtils.isBlank(trim) && !trim.equalsIgnoreCase("null") && !trim.equalsIgnoreCase("undefined")) {
            if (!SenderMatcher.startsWith(trim, "http://", true) && !SenderMatcher.startsWith(trim, "https://", true)
                    && !SenderMatcher.startsWith(trim, "content://", true) && !SenderMatcher.startsWith(trim, "file://", true)) {
                // Relative paths are resolved against the media host
                String replace = trim.replace('\\', '/');
                String path = StringUtils.removePrefix(replace, "./");
                // Example: .\img\a b.png becomes ./img/a b.png, then img/a b.png, and then the
                // base plus /img/a%20b.png. Only spaces are escaped; other characters pass through
                // as they are.
                return SenderMatcher.replace(StringUtils.removeSuffix(MEDIA_BASE_URL, "/").concat(!SenderMatcher.startsWith(path, "/", false) ? "/".concat(path) : path), " ", "%20");
            }
            return SenderMatcher.replace(trim, " ", "%20");
        }
        return "";
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is not checked at run time, so the original throwable propagates unchanged. The
        // return type only lets callers write throw.
        throw (T) thrown;
    }

    public static File downloadToCache(Context context, String str, String str2) {
        try {
            String normalizeUrl = normalizeUrl(str);
            // A blank or null-like URL returns null without touching the cache or the network.
            if (StringUtils.isBlank(normalizeUrl)) {
                return null;
            }
            // Replace characters that are not safe in a file name
            ArrayList list = new ArrayList<>(str2.length());
            for (int i = 0; i < str2.length(); i++) {
                char charAt = str2.charAt(i);
                // Example: a/b c.jpg becomes a_b_c.jpg. Letters and digits outside ASCII are kept
                // because isLetterOrDigit accepts them. A null name throws here and is rethrown
                // like any other failure.
                if (!Character.isLetterOrDigit(charAt) && charAt != '.' && charAt != '_' && charAt != '-') {
                    charAt = '_';
                }
                list.add(Character.valueOf(charAt));
            }
            String safeName = CollectionUtils.joinToString(list, "", null, null, null, 62);
            // A name that is empty after joining falls back to media_cache, so all such names
            // share one file.
            if (StringUtils.isBlank(safeName)) {
                safeName = "media_cache";
            }
            File file = new File(context.getCacheDir(), safeName);
            // An existing non-empty file is returned without a request, so this method never
            // refreshes a cached copy. A zero-length file is fetched again.
            if (file.exists() && file.length() > 0) {
                return file;
            }
            Request.Builder builder = new Request.Builder();
            builder.url(normalizeUrl);
            // Uses the same host check as resolveImageModel, so absolute URLs on other hosts get
            // no token.
            if (isMediaHostUrl(normalizeUrl)) {
                for (Map.Entry entry : (Set<Map.Entry>) getAuthHeaders(context).entrySet()) {
                    builder.header((String) entry.getKey(), (String) entry.getValue());
                }
            }
            // OkHttp's execute blocks until the response arrives, so this method must not run on
            // Android's main thread.
            Response response = ((OkHttpClient) httpClientProvider.getValue()).newCall(builder.build()).execute();
            File result = null;
            try {
                ResponseBody body;
                // A failed status or a missing body leaves result null: the caller gets null and
                // no file is created.
                if (response.isSuccessful() && (body = response.body()) != null) {
                    FileOutputStream stream = new FileOutputStream(file);
                    try {
                        InputStream input = body.byteStream();
                        try {
                            // On failure each open resource is closed before the throwable is
                            // rethrown. On success they close in the order input, stream,
                            // response.
                            StreamCopier.copy(input, stream);
                        } catch (Throwable e) {
                            RangeUtils.closeFinally(input, e);
                            throw e;
                        }
                        input.close();
                    } catch (Throwable e) {
                        RangeUtils.closeFinally(stream, e);
                        // A partly written file must not be served from the cache later
                        file.delete();
                        throw e;
                    }
                    stream.close();
                    // The file is handed back only after the stream has closed without error.
                    result = file;
                }
            } catch (Throwable e) {
                RangeUtils.closeFinally(response, e);
                throw e;
            }
            response.close();
            return result;
        } catch (Throwable t) {
            // Any failure, including network and disk IO errors, reaches the caller as the
            // original throwable even though no exception is declared.
            throw sneakyThrow(t);
        }
    }
}
