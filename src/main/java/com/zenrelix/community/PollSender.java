/*
 * Uploads a poll to the community server in several steps on a background AsyncTask and reports
 * the outcome to a PollListener. SendPollTask first builds a local ItemData preview. It then
 * creates the poll with a GET whose parameters are URL path segments, uploads each choice as a
 * multipart POST tagged with the returned poll id, and finally calls the finish endpoint. The
 * preview lives in the shared pendingItem field, which is filled in during the background work,
 * handed to the listener on the main thread and then cleared. A ban reply from the server ends the
 * run before any choice is sent.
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

public class PollSender {
    /**
     * The three endpoint URLs are built once, when the class is loaded, from the community base
     * URL in AppPreferences at that moment.
     */
    static final String sendPollUrl = AppPreferences.getInstance().getCommUrl() + "/sendpoll/";
    static final String finishPollUrl = AppPreferences.getInstance().getCommUrl() + "/finishpost/";
    static final String sendPollOptionUrl = AppPreferences.getInstance().getCommUrl() + "/sendpolloption2/";
    PollListener listener;
    /**
     * These are the pieces of the multipart body. Each part starts with "--", the boundary and a
     * CRLF, and the body ends with "--", the boundary, "--" and a CRLF.
     */
    String lineEnd = "\r\n";
    String twoHyphens = "--";
    String boundary = "*****";
    String separator = "!!!";
    Context context;

    /**
     * Holds the local preview of the poll being sent. initPendingItem creates it, updateItemData
     * extends it, and onPostExecute passes it to the listener and then sets it back to null.
     */
    ItemData pendingItem;

    /**
     * Chunk length for chunked streaming, 512 * 1024 = 524288 bytes, so the request body is
     * streamed instead of buffered to learn its length.
     */
    int chunkSize = 512*1024;


    public PollSender(PollListener listener, Context c) {
        this.listener = listener;
        this.context = c;
    }


    /**
     * Each call starts a new task. doInBackground reads only the first vararg, so the extra null
     * has no effect.
     */
    public void send(PollRequest request) {
        SendPollTask task = new SendPollTask();
        task.execute(request, null);
    }

    class SendPollTask extends AsyncTask<PollRequest, Void, Boolean> {


        SendPollTask() {

        }


        /**
         * Builds a relative date-time string for the current locale and keeps only the text before
         * the first comma, so "X, Y" becomes "X". A comma at index 0 is not cut, and any exception
         * gives null.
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
                Log.e("SendPoll", "getLocalizedDate", e);
            }
            return null;
        }

        // pre-populate item things that don't need to be sent to server
        private void initPendingItem(PollRequest request) {
            // The preview's title holds the send time in milliseconds as text, content holds its
            // localized date and createdDate holds the poll title before encoding; the user's
            // name, photo and id come from AppPreferences.
            pendingItem = new ItemData();
            long t = System.currentTimeMillis();
            pendingItem.title = "" + t;
            pendingItem.content = getLocalizedDate(t);
            pendingItem.createdDate = request.title;
            pendingItem.category = AppPreferences.getInstance().getUserName();
            pendingItem.videoUrl = AppPreferences.getInstance().getUserPhoto();
            pendingItem.priority = AppPreferences.getInstance().getUserId();
        }

        // Returns poll id > 0 if success, or 0 in case of error
        // return value of 1 means the user is banned
        private int sendPoll(PollRequest request) {

            // encode string as URL, escaping the slash character
            request.title = Uri.encode(request.title, "utf-back");

            // Stays 0 if the status is not 200, the JSON has no integer pollid, or any call
            // throws; doInBackground treats 0 as failure.
            int postId = 0;
            try {
                // Every parameter is a key/value pair of path segments. Only the title is escaped,
                // and the escaped form overwrites request.title, so later readers of the request
                // see the encoded text.
                String url = sendPollUrl +
                        "apikey/" + request.apiKey +
                        "/apisecret/" + request.apiSecret +
                        "/applicationid/" + request.applicationId +
                        "/userid/" + request.userId +
                        "/groupid/" + request.groupId +
                        "/title/" + request.title +
                        "/locale/" + Locale.getDefault().getLanguage();

                // communicate with remote server

                HttpResponse response = new RestDownloader().fetchJson(url);
                if (response.statusCode == 200) {
                    String result = response.body;
                    JSONObject obj = new JSONObject(result);
                    postId = obj.getInt("pollid");
                }
            } catch (Exception e) {
                Log.e("SendPoll", "sendPoll", e);
            }
            return postId;
        }

        /**
         * Uploads one poll choice as a multipart POST: the option text travels URL-encoded in the
         * x-optiontext header and the image as a JPEG file part. The status starts at 500 and
         * becomes 200 only after a 200 reply has been read in full, so any exception or other code
         * returns 500 and makes doInBackground stop.
         */
        private HttpResponse sendPollChoice(PollRequest request, ComposeViewHolder obj, int id) {
            HttpResponse response = new HttpResponse();
            response.statusCode = 500;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(sendPollOptionUrl)
                        .openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setChunkedStreamingMode(chunkSize);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("x-apikey", request.apiKey);
                connection.setRequestProperty("x-apisecret", request.apiSecret);
                connection.setRequestProperty("x-appid", "" + request.applicationId);
                connection.setRequestProperty("x-postid", "" + id);
                connection.setRequestProperty("x-optiontext", Uri.encode(obj.text, "utf-back"));

                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                DataOutputStream output = new DataOutputStream(connection.getOutputStream());

                String src = twoHyphens + boundary + lineEnd;
                output.writeBytes(src);
                String disposition =   "Content-Disposition: form-data; name=\"upfile\";filename=\"" + "nekoime" + "\"" + lineEnd +
                        "Content-Type: image/jpeg" + lineEnd;
                output.writeBytes(disposition);
                output.writeBytes(lineEnd);

                // Without an image, the space between the part headers and the closing boundary
                // stays empty, but the part is still sent.
                if (obj.image != null) {
                    ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
                    // The bitmap is compressed to JPEG at quality 70 in memory first, so its byte
                    // count is known for the write.
                    obj.image.compress(Bitmap.CompressFormat.JPEG, 70, imgStream);
                    output.write(imgStream.toByteArray(), 0, imgStream.size());
                    imgStream.close();
                }

                output.writeBytes(lineEnd);
                output.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                output.flush();
                output.close();

                // Reading the response code waits for the server's reply to the completed body.
                int rd = connection.getResponseCode();
                if (rd == 200) {
                    InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder result = new StringBuilder();
                    String inputLine;
                    // Line breaks are dropped while the reply is joined, which JSON parsing does
                    // not need.
                    while ((inputLine = reader.readLine()) != null) {
                        result.append(inputLine);
                    }
                    reader.close();
                    response.body = result.toString();
                    response.statusCode = 200;
                    // The preview gains a choice only for uploads the server accepted, in the
                    // order they were sent.
                    updateItemData(response.body, request, obj, id);
                }
            } catch (Exception e) {
                Log.e("SendPoll", "sendPollChoice", e);
            } finally {
                if (connection != null) {
                    // The connection is released on every path, including after an exception.
                    connection.disconnect();
                }
            }

            return response;
        }

        /**
         * Adds one PollData to the preview, creating the list on first use. The literal text
         * "null" in fullpath becomes a real null, so choices without an image have no URL. A parse
         * error is only logged: the choice is missing from the preview, but the upload still
         * counts as successful.
         */
        private void updateItemData(String body, PollRequest request, ComposeViewHolder obj, int id) {
            try {
                if (pendingItem.pollList == null) {
                    pendingItem.pollList = new ArrayList<PollData>();
                }
                PollData item = new PollData();
                JSONObject jObj = new JSONObject(body);
                item.imageUrl = jObj.getString("fullpath");
                if (item.imageUrl.contentEquals("null")) {
                    item.imageUrl = null;
                }
                item.optionId = jObj.getInt("pollchoiceid");
                item.text = obj.text;
                item.pollId = id;
                pendingItem.pollList.add(item);
            } catch (Exception e) {
                Log.e("SendPoll", "updateItemData", e);
            }
        }

        /**
         * Completes the poll on the server with parent post 0. Returns true only for a 200 reply,
         * and false on any other status or exception.
         */
        private boolean finishPoll(PollRequest request, int id) {

            try {
                String url = finishPollUrl +
                        "apikey/" + request.apiKey +
                        "/apisecret/" + request.apiSecret +
                        "/applicationid/" + request.applicationId +
                        "/postid/" + id +
                        "/parentpost/" + 0;

                // communicate with remote server

                HttpResponse response = new RestDownloader().fetchJson(url);
                if (response.statusCode == 200) {
                    return true;
                }
            } catch (Exception e) {
                Log.e("SendPoll", "finishPoll", e);
            }
            return false;
        }

        @Override
        protected Boolean doInBackground(PollRequest... objects) {
            boolean success = false;
            PollRequest request = objects[0];
            initPendingItem(request);
            try {
                int id = sendPoll(request);
                // sendPoll returns 0 on failure, and any non-positive id is handled the same way.
                if (id <= 0) {
                    return false;
                }

                // check if we are banned
                boolean banned = UserBanManager.isUserBanned(context.getApplicationContext());

                // An id of 1 is the ban reply: the flag is stored if it is new, the transaction
                // status is reported with 1, and true is returned without uploading choices. The
                // listener then gets a preview with no id or choices.
                if (id == 1) {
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
                    // Status 0 is reported only when a stored ban is lifted, not on every poll.
                    AdvertIdManager.updateTransactionStatus(context, request.userId,
                            request.apiKey, request.apiSecret, request.applicationId, 0);
                }

                // The preview gets the real poll id only after the ban check, so a banned run
                // leaves it unset.
                pendingItem.id = id;


                // send each item separately
                int len = request.pollChoices.size();

                for (int j = 0; j < len; j++) {
                    // Entries are cast to ComposeViewHolder, so pollChoices may hold only that
                    // type or null; null entries are skipped.
                    ComposeViewHolder obj = (ComposeViewHolder) request.pollChoices.get(j);
                    if (obj != null) {
                        HttpResponse response = sendPollChoice(request, obj, id);
                        if (response.statusCode != 200) {
                            return false;
                        }
                    }
                }

                success = finishPoll(request, id);

            } catch (Exception e) {
                Log.e("SendPoll", "doInBackground", e);
            }

            // Stays false when finishPoll fails or when an exception escapes the steps above.
            return success;
        }

        /**
         * Runs on the main thread. The listener gets the preview whether or not the run succeeded,
         * with error code and tab both 0, and the field is then cleared. If the listener throws,
         * the exception is logged and the field is not cleared.
         */
        protected void onPostExecute(Boolean result) {
            try {
                listener.onResult(0, result, 0, pendingItem);
                pendingItem = null;
            } catch (Exception e) {
                Log.e("SendPoll", "onPostExecute", e);
            }
        }
    }

    /**
     * Called once per run; result is the value returned by doInBackground.
     */
    public interface PollListener {
        void onResult(int errorCode, boolean result, int selectedTab, ItemData pendingItem);
    }
}
