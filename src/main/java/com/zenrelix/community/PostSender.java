/*
 * Uploads a post, optionally with links and images, to the community server on a background
 * AsyncTask and reports to a PostListener. SendPostTask first builds a local ItemData preview,
 * then creates the post with a GET whose parameters are URL path segments. A post without images
 * is sent as published and is done after that one call. A post with images is sent unpublished;
 * each image then goes up as a multipart POST tagged with the new post id, and a finish call
 * completes it. The shared pendingItem field carries the preview from the worker thread to the
 * listener.
 */
package com.zenrelix.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import com.zenrelix.common.AdvertIdManager;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.HttpResponse;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemMediaData;
import com.zenrelix.common.RestDownloader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class PostSender {
    /**
     * The endpoint URLs are fixed when the class is loaded, from the base URL AppPreferences holds
     * at that moment.
     */
    private static final String sendPostUrl = AppPreferences.getInstance().getCommUrl() + "/sendpost/";
    private static final String finishPostUrl = AppPreferences.getInstance().getCommUrl() + "/finishpost/";
    private static final String sendPostImageUrl = AppPreferences.getInstance().getCommUrl() + "/sendpostimage/";
    private PostListener listener;
    /**
     * Holds the preview of the post being sent. initPendingItem sets it, sendPost and
     * updateItemData extend it, and onPostExecute hands it out and then clears it.
     */
    private ItemData pendingItem;
    Context context;

    PostSender(PostListener listener, Context c) {
        this.listener = listener;
        this.context = c;
    }


    /**
     * Each call starts a new task. doInBackground reads only the first argument, so the null has
     * no effect.
     */
    public void send(PostRequest request) {
        SendPostTask task = new SendPostTask();
        task.execute(request, null);
    }

    class SendPostTask extends AsyncTask<PostRequest, Void, Boolean> {

        SendPostTask() {

        }

        /**
         * Builds a locale-aware relative date-time string and keeps the part before the first
         * comma, so "X, Y" gives "X". A comma at index 0 is not cut, and any exception gives null.
         */
        private String getLocalizedDate(long time) {
            try {
                CharSequence time2 = DateUtils.getRelativeDateTimeString(context,
                        time,
                        android.text.format.DateUtils.MINUTE_IN_MILLIS,
                        android.text.format.DateUtils.WEEK_IN_MILLIS, 0);
                String sTime = (String) time2;
                int comma = sTime.indexOf(",");

                if (comma > 0) {
                    sTime = sTime.substring(0, comma);
                }
                return sTime;

            } catch (Exception e) {
                Log.e("SendPost", "getLocalizedDate", e);
            }
            return null;
        }

        // pre-populate item things that don't need to be sent to server
        private void initPendingItem(PostRequest request) {
            // Title gets the send time in milliseconds as text, content gets its localized date,
            // and createdDate and url get the post title and body in plain form, since encoding
            // happens later in sendPost. The user's name, photo and id come from AppPreferences.
            pendingItem = new ItemData();
            long t = System.currentTimeMillis();
            pendingItem.title = "" + t;
            pendingItem.content = getLocalizedDate(t);
            pendingItem.createdDate = request.title;
            pendingItem.url = request.body;
            pendingItem.category = AppPreferences.getInstance().getUserName();
            pendingItem.videoUrl = AppPreferences.getInstance().getUserPhoto();
            pendingItem.priority = AppPreferences.getInstance().getUserId();
        }

        /**
         * Uploads one bitmap as a multipart POST, with the credentials and post id in x- headers.
         * The status starts at 500 and becomes 200 only after a 200 reply has been read
         * completely, so doInBackground stops at the first image that fails or throws.
         */
        private HttpResponse sendImage(PostRequest request, Bitmap bm,int postId) {
            HttpResponse response = new HttpResponse();
            response.statusCode = 500;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(sendPostImageUrl)
                        .openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                // Chunked streaming in 524288-byte chunks (512 * 1024) sends the body without
                // buffering all of it to learn its length.
                connection.setChunkedStreamingMode(512*1024);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("x-apikey", request.apiKey);
                connection.setRequestProperty("x-apisecret", request.apiSecret);
                connection.setRequestProperty("x-appid", "" + request.applicationId);
                connection.setRequestProperty("x-postid", "" + postId);

                String boundary =  "*****";
                String lineEnd = "\r\n";
                String twoHyphens = "--";

                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                DataOutputStream output = new DataOutputStream(connection.getOutputStream());

                // The body is laid out as "--", the boundary and a CRLF, then the part headers, a
                // blank line, the JPEG bytes and a CRLF, and finally "--", the boundary, "--" and
                // a CRLF to close it.
                String src = twoHyphens + boundary + lineEnd;
                output.writeBytes(src);
                String disposition =   "Content-Disposition: form-data; name=\"upfile\";filename=\"" + "nekoime" + "\"" + lineEnd +
                "Content-Type: image/jpeg" + lineEnd;
                output.writeBytes(disposition);

                output.writeBytes(lineEnd);

                ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
                // The JPEG is built at quality 70 in memory so its length is known. A null bitmap
                // throws here, and the upload then counts as failed.
                bm.compress(Bitmap.CompressFormat.JPEG, 70, imgStream);
                output.write(imgStream.toByteArray(), 0, imgStream.size());
                output.writeBytes(lineEnd);
                output.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                output.flush();
                output.close();
                imgStream.close();

                // Reading the response code waits for the server's reply to the closed body.
                int rd = connection.getResponseCode();
                if (rd == 200) {
                    InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder result = new StringBuilder();
                    String inputLine;
                    while ((inputLine = reader.readLine()) != null) {
                        result.append(inputLine);
                    }
                    reader.close();
                    response.body = result.toString();
                    response.statusCode = 200;
                    // Each accepted image adds its server path to the preview, in upload order.
                    updateItemData(response.body);
                }
            } catch (Exception e) {
                Log.e("SendPost", "sendImage", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return response;
        }

        /**
         * Appends one ItemMediaData holding the reply's fullpath, creating the media list on first
         * use. A missing key or bad JSON is only logged, so the image is left out of the preview
         * but its upload still counts.
         */
        private void updateItemData(String body) {
            try {
                if (pendingItem.mediaList == null) {
                    pendingItem.mediaList = new ArrayList<ItemMediaData>();
                }
                ItemMediaData item = new ItemMediaData();
                JSONObject jObj = new JSONObject(body);
                item.fullPath = jObj.getString("fullpath");
                pendingItem.mediaList.add(item);
            } catch (Exception e) {
                Log.e("SendPost", "updateItemData", e);
            }
        }

        // Returns post id > 0 if success, or 0 in case of error
        // return value of 1 means the user is banned
        private int sendPost(PostRequest request, int published) {
            // Links are joined with "!!!" and the result is URL-encoded; for example, the URLs "a"
            // and "b" give "a!!!b" before encoding. Entries must be LinkItem. An empty or missing
            // list, or a joined string that is empty, yields "none", so the links segment always
            // has a value.
            String s_links = "";
            if (request.links != null && request.links.size() > 0) {
                int len, i;
                len = request.links.size();
                for (i = 0; i < len; i++) {
                    LinkItem li = (LinkItem) request.links.get(i);
                    String t_link = li.url;
                    s_links += t_link;
                    if (i < len - 1) {
                        s_links += "!!!";
                    }
                }
                // encode string as URL, escaping the slash character
                s_links = Uri.encode(s_links, "utf-back");
            }

            if (s_links.length() == 0) {
                s_links = "none";
            }
            // The preview keeps the encoded link string, not the raw URLs.
            pendingItem.location = s_links;

            // encode string as URL, escaping the slash character
            request.title = Uri.encode(request.title, "utf-back");
            // Title and body are overwritten in the request with their encoded forms, so each fits
            // in one path segment.
            request.body = Uri.encode(request.body, "utf-back");

            // Stays 0 if the status is not 200, postid is missing, or anything throws.
            int postId = 0;
            try {
                String url = sendPostUrl +
                        "apikey/" + request.apiKey +
                        "/apisecret/" + request.apiSecret +
                        "/applicationid/" + request.applicationId +
                        "/userid/" + request.userId +
                        "/groupid/" + request.groupId +
                        "/parentpost/" + request.parentPostId +
                        "/published/" + published +
                        "/title/" + request.title +
                        "/body/" + request.body +
                        "/links/" + s_links +
                        "/locale/" + Locale.getDefault().getLanguage();

                // communicate with remote server

                HttpResponse response = new RestDownloader().fetchJson(url);
                if (response.statusCode == 200) {
                    String result = response.body;
                    JSONObject obj = new JSONObject(result);
                    postId = obj.getInt("postid");
                }
            } catch (Exception e) {
                Log.e("SendPost", "sendPost", e);
            }
            return postId;
        }


        /**
         * Completes an unpublished post after its images, passing the parent post id along.
         * Returns true only for a 200 reply.
         */
        private boolean finishPost(PostRequest request, int postId) {

            try {
                String url = finishPostUrl +
                        "apikey/" + request.apiKey +
                        "/apisecret/" + request.apiSecret +
                        "/applicationid/" + request.applicationId +
                        "/postid/" + postId +
                        "/parentpost/" + request.parentPostId;

                // communicate with remote server

                HttpResponse response = new RestDownloader().fetchJson(url);
                if (response.statusCode == 200) {
                    return true;
                }
            } catch (Exception e) {
                Log.e("SendPost", "finishPost", e);
            }
            return false;
        }

        /**
         * Runs on a worker thread in this order: create the post, check the ban, then upload
         * images and finish. published is 1 only when there are no images, so such a post needs no
         * finish call and succeeds right after creation.
         */
        protected Boolean doInBackground(PostRequest... objects) {
            boolean success = false;
            PostRequest request = objects[0];
            initPendingItem(request);
            try {
                int published = 0;
                if (request.images == null || request.images.size() <= 0) {
                    published = 1;
                }
                int postId = sendPost(request, published);
                // sendPost returns 0 on failure, and any non-positive id is handled the same way.
                if (postId <= 0) {
                    return false;
                }

                // check if we are banned
                boolean banned = UserBanManager.isUserBanned(context.getApplicationContext());

                // An id of 1 is the ban reply: the flag is stored if it is new, the transaction
                // status is reported with 1, and true is returned. The listener then gets a
                // preview without an id or images.
                if (postId == 1) {
                    // user is banned
                    if (!banned) {
                        UserBanManager.setUserBanned(context.getApplicationContext(), true);
                    }
                    AdvertIdManager.updateTransactionStatus(context, request.userId,
                            request.apiKey, request.apiSecret, request.applicationId, 1);
                    return true;
                }

                // no longer banned: clear the stored ban flag
                if (banned) {
                    UserBanManager.setUserBanned(context.getApplicationContext(), false);
                    // Status 0 is reported only when a stored ban is lifted.
                    AdvertIdManager.updateTransactionStatus(context, request.userId,
                            request.apiKey, request.apiSecret, request.applicationId, 0);
                }

                // The real post id reaches the preview only for a non-ban reply.
                pendingItem.id = postId;
                if(published == 0) {
                    // send each image separately

                    int len = request.images.size();

                    for (int j = 0; j < len; j++) {
                        // Entries must be ImageItem, and null entries are skipped. The first
                        // failed upload returns false, so finishPost is never called for that
                        // post.
                        ImageItem obj = (ImageItem) request.images.get(j);
                        if (obj != null) {
                            HttpResponse response = sendImage(request, obj.bitmap, postId);
                            if (response.statusCode != 200) {
                                return false;
                            }
                        }
                    }

                    success = finishPost(request, postId);
                } else {
                    // Without images, the post was created as published, so nothing more is sent.
                    success = true;
                }

            } catch (Exception e) {
                Log.e("SendPost", "doInBackground", e);
            }


            // Also false when an exception escapes, even after the post was created.
            return success;
        }

        /**
         * Runs on the main thread. The listener gets the preview only on success and null
         * otherwise, with error code and tab both 0, and the field is then cleared. If the
         * listener throws, the exception is logged and the field is not cleared.
         */
        protected void onPostExecute(Boolean result) {
            try {
                if(result) {
                    listener.onResult(0, result, 0, pendingItem);
                } else {
                    listener.onResult(0, result, 0, null);
                }
                pendingItem = null;
            } catch (Exception e) {
                Log.e("SendPost", "onPostExecute", e);
            }
        }
    }

    /**
     * Called once per run; pendingItem is null whenever result is false.
     */
    public interface PostListener {
        void onResult(int errorCode, boolean result, int selectedTab, ItemData pendingItem);
    }
}
