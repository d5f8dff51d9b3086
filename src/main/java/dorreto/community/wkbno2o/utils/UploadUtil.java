package dorreto.community.wkbno2o.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file with form fields as a multipart/form-data POST. The call blocks, so it runs on
 * a worker thread; the listener hears the file size, the bytes sent so far and, at the end, the
 * HTTP status with the reply body (or 0 and the error's text when nothing came back). Each
 * getInstance() gives a new uploader, so every screen that keeps one hears only its own uploads.
 */
public class UploadUtil {

    public interface OnUploadProcessListener {
        /** The upload ended: the HTTP status and the reply body. */
        void onUploadDone(int responseCode, String message);

        /** Bytes of the file sent so far. */
        void onUploadProcess(int uploadSize);

        /** The upload starts with a file of this many bytes. */
        void initUpload(int fileSize);
    }

    private static final String CHARSET = "UTF-8";
    private static final String LINE_END = "\r\n";
    private OnUploadProcessListener onUploadProcessListener;

    private UploadUtil() {
    }

    public static UploadUtil getInstance() {
        return new UploadUtil();
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * Posts the file under the field fileKey, with params as plain fields (a null value is left
     * out), to requestURL.
     */
    public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, String> params) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.exists()) {
            sendMessage(0, "文件不存在");
            return;
        }
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            StringBuilder fields = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    fields.append("--").append(boundary).append(LINE_END)
                            .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
                            .append(LINE_END).append(LINE_END)
                            .append(entry.getValue()).append(LINE_END);
                }
            }
            fields.append("--").append(boundary).append(LINE_END)
                    .append("Content-Disposition: form-data; name=\"").append(fileKey)
                    .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END)
                    .append("Content-Type: image/jpeg").append(LINE_END).append(LINE_END);
            out.write(fields.toString().getBytes(CHARSET));

            if (onUploadProcessListener != null) {
                onUploadProcessListener.initUpload((int) file.length());
            }
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int sent = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (onUploadProcessListener != null) {
                        onUploadProcessListener.onUploadProcess(sent);
                    }
                }
            } finally {
                in.close();
            }
            out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes(CHARSET));
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            InputStream reply = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (reply != null) {
                byte[] b = new byte[4096];
                for (int n; (n = reply.read(b)) != -1; ) {
                    body.write(b, 0, n);
                }
                reply.close();
            }
            sendMessage(code, new String(body.toByteArray(), CHARSET));
        } catch (Exception e) {
            sendMessage(0, "上传失败：" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void sendMessage(int responseCode, String message) {
        if (onUploadProcessListener != null) {
            onUploadProcessListener.onUploadDone(responseCode, message);
        }
    }
}
