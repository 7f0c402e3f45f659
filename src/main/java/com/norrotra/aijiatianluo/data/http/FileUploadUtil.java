/*
 * Uploads a group of local files plus the app's shared request parameters as one multipart form
 * POST and hands the raw response text to a callback. uploadFile blocks on the network and calls
 * the callback on the same thread, so it has to run off Android's main thread.
 */
package com.norrotra.aijiatianluo.data.http;

import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FileUploadUtil {

    public static void uploadFile(String postURL, String paramsKey, List<String> filePath, MediaType type, final ResponseCallback uploadCallback) {
        try {
            OkHttpClient mHttpClient = new OkHttpClient.Builder()
                    .build();

            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            // Duplicate paths collapse, so [a.jpg, a.jpg, b.jpg] sends two parts; HashSet
            // iteration means the parts need not follow the list order.
            Set<String> paths = new HashSet<>();
            for (String path : filePath) {
                paths.add(path);
            }

            for (String fPath : paths) {
                File f = new File(fPath);
                // Paths that do not exist are skipped; if none exist, the form still goes out
                // carrying only the shared parameters.
                if (f.exists()) {
                    builder.addFormDataPart(paramsKey,
                            f.getName(),
                            RequestBody.create(type, f));
                }
            }
            Map<String, String> otherParams = StringUtils.getRequestPublicParams();
            for (Map.Entry<String, String> entry : otherParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            MultipartBody requestBody = builder.build();

            Request request = new Request.Builder()
                    .url(postURL)
                    .post(requestBody)
                    .build();
            // OkHttp does not throw on HTTP error statuses, so an error page body also reaches
            // response; only an IOException leads to onError.
            String json = mHttpClient.newCall(request)
                    .execute()
                    .body()
                    .string();
            uploadCallback.response(json);
        } catch (IOException e) {
            uploadCallback.onError();
            L.e("upload", e.getMessage());
        }
    }

    public interface ResponseCallback {
        void response(String json);

        void onError();
    }
}
