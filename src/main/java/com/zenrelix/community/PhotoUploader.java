/*
 * Sends one bitmap as a JPEG in a multipart POST. upload starts an AsyncTask; doUpload runs on a
 * background thread with the headers from the UploadRequest and stores the reply in the task's
 * response. onPostExecute then gives that response to the UploadCallback on the main thread. The
 * response starts at status 500 and becomes 200, with the body, only on an HTTP 200 reply.
 */
package com.zenrelix.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.HttpResponse;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhotoUploader {
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    private String boundary = "*****";
    private String separatorMarker = "!!!";
    /**
     * Chunk size in bytes for chunked streaming (512 KiB), so the body is sent without a
     * Content-Length being computed first.
     */
    private int chunkSize = 1024*512;
    Context context;

    public interface UploadCallback {
        void onUploadFinished(int tag, boolean result, HttpResponse response);
    }

    /**
     * Built once, when the class is first initialized, from the community URL that AppPreferences
     * holds at that moment. AppPreferences must be ready before PhotoUploader is first used, and
     * later URL changes are not picked up.
     */
    private static final String uploadUrl = AppPreferences.getInstance().getCommUrl() + "/uploadphoto/";

    public PhotoUploader(UploadCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    UploadCallback callback;

    public void upload(UploadRequest request) {
        UploadTask task = new UploadTask();
        task.execute(request, null);
    }

    class UploadTask extends AsyncTask<UploadRequest, Integer, Boolean> {
        /** Each task has its own response, so a second upload cannot replace the first one's. */
        HttpResponse response;

        private Boolean uploadInBackground(UploadRequest... params) {
            doUpload(params[0]);
            return false;
        }

        private HttpResponse doUpload(UploadRequest request) {
            response = new HttpResponse();
            // 500 is the default outcome: an exception, or any non-200 reply such as 201 or 404,
            // returns this status with no body.
            response.statusCode = 500;
            Bitmap bitmap = request.bitmap;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(uploadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                conn.setRequestMethod("POST");
                conn.setChunkedStreamingMode(chunkSize);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("x-apikey", request.apiKey);
                conn.setRequestProperty("x-apisecret", request.apiSecret);
                conn.setRequestProperty("x-appid", "" + request.appId);
                conn.setRequestProperty("x-userid", "" + request.userId);
                // The boundary in the Content-Type must match the "--" + boundary lines written
                // below; the closing line adds a trailing "--" to end the body.
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                DataOutputStream output = new DataOutputStream(conn.getOutputStream());

                output.writeBytes(twoHyphens + boundary + lineEnd);
                output.writeBytes("Content-Disposition: form-data; name=\"upfile\";filename=\"nekoime\"" + lineEnd);
                output.writeBytes("Content-Type: image/jpeg" + lineEnd);
                output.writeBytes(lineEnd);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The bitmap is compressed at JPEG quality 70 into memory, then sent as the one
                // file part, named upfile. A null bitmap throws here and ends in the 500 response.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                output.write(stream.toByteArray(), 0, stream.size());
                output.writeBytes(lineEnd);

                output.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                stream.close();
                output.flush();
                output.close();
                int serverResponseCode = conn.getResponseCode();
                if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = new BufferedInputStream(conn.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined without their line breaks, so a reply of several lines
                    // reaches body as one line.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    response.body = sb.toString();
                    response.statusCode = 200;
                    return response;
                } else {
                    return response;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return response;
            } finally {
                // Runs on every path, including after the returns inside the try.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected Boolean doInBackground(UploadRequest... params) {
            return uploadInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            postUpload(result);
        }

        private void postUpload(Boolean result) {
            try {
                // The only call passes tag 0; any exception the callback throws is caught and
                // printed.
                callback.onUploadFinished(0, result, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
