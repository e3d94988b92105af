/*
 * Sends one community or news action to the server off the main thread and reports the outcome to
 * a ResultListener. execute wraps the ApiRequest in a new UpdateWorker on the thread-pool
 * executor. doInBackground picks the action by actionType, builds a path-style URL from the
 * AppPreferences base URLs and the request's fields, and calls RestDownloader. onPostExecute then
 * reads the fields that doInBackground left on the outer instance and passes them to the listener
 * on the main thread. Those fields belong to the task instance, not the worker, so overlapping
 * executes on one instance write the same fields.
 */
package com.zenrelix.common;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrelix.community.UserBanManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Async task that fires an action to the community server
 *
 */

public class SocialUpdateTask {

    FavoritesStore favorites;
    ResultListener listener;
    Context context;

    /**
     * Called on the main thread with the action, the background result and, for user actions, the
     * server's user id and name or a status word.
     */
    public interface ResultListener {
        void onResult(int action, boolean success, int id, String name, ArrayList items);
    }

    /**
     * Written at the start of doInBackground and read in onPostExecute. AsyncTask runs the first
     * before the second, so the read sees the action of the same run.
     */
    int actionType = 0;

    /**
     * Filled only by the add-user actions from the server reply. Both are reset to 0 and empty
     * before each such request, so a failed reply reports 0 and "".
     */
    int userId = 0;
    String userName = "";


    /**
     * Set only by ACTION_UPDATE_USERNAME, to "success", "usernameForbidden" or "usernameTaken". It
     * keeps its previous value when the status is none of 200, 403 or 422.
     */
    String statusMessage = "";

    ArrayList items;


    public SocialUpdateTask(ResultListener listener,
                            Context ctx,
                            FavoritesStore favorites)
    {
        this.listener = listener;
        this.context = ctx;
        this.favorites = favorites;
    }

    /**
     * The trailing null only fills the varargs array; the worker reads params[0] alone.
     */
    public void execute(ApiRequest request)
    {
        UpdateWorker worker = new UpdateWorker();
        worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                request, null);

    }

    class UpdateWorker extends AsyncTask<ApiRequest, Void, Boolean> {

        @Override
        protected Boolean doInBackground(ApiRequest... params) {
            Boolean ret = Boolean.FALSE;
            actionType = params[0].actionType;
            try {

                // Vote, like, remove-like, spam-report, comment-like, report, block, unblock,
                // mute, community-spam and delete-comment send their request and return FALSE
                // whatever the server answers. A listener therefore sees success=false for them
                // even when the call went through.
                if(actionType == ApiRequest.ACTION_COMMUNITY_VOTE)
                {
                    String urlFirstAll = AppPreferences.getInstance().getCommUrl() + "/putcommunityvote/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/voteid/" + params[0].voteId
                            + "/up/" + params[0].voteUp;

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    return Boolean.FALSE;
                }

                else if(actionType == ApiRequest.ACTION_LIKE)
                {
                    // Like, remove-like, comment, spam report and comment-like go to the news URL;
                    // the other actions go to the community URL.
                    String urlFirstAll = AppPreferences.getInstance().getNewsUrl()
                            + "/putlike/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/userkey/" + params[0].itemKey;

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    return Boolean.FALSE;
                }
                else if(actionType == ApiRequest.ACTION_REMOVE_LIKE)
                {
                    String urlFirstAll = AppPreferences.getInstance().getNewsUrl()
                            + "/removelike/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/userkey/" + params[0].itemKey;

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    return Boolean.FALSE;
                }
                else if(actionType == ApiRequest.ACTION_COMMENT)
                {
                    String text = "";

                    try {
                        // Percent-encodes the comment so that slashes and spaces cannot split the
                        // path; characters listed in the second argument are left as they are. If
                        // encoding throws, text stays empty and the comment is sent blank.
                        text = Uri.encode(params[0].commentText, "utf-back");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The commenter's id comes from AppPreferences, not from the request.
                    String urlFirstAll = AppPreferences.getInstance().getNewsUrl()
                            + "/putcomment/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/userkey/" + params[0].itemKey
                            + "/userid/" + AppPreferences.getInstance().getUserId()
                            + "/text/" + text;

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    // Comment is the only one of these send-only actions whose result follows the
                    // status: TRUE on 200, FALSE otherwise.
                    if(responseAll.statusCode == HttpURLConnection.HTTP_OK)
                        return Boolean.TRUE;

                    return Boolean.FALSE;
                }
                else if(actionType == ApiRequest.ACTION_SPAM_REPORT)
                {
                    String urlFirstAll = AppPreferences.getInstance().getNewsUrl()
                            + "/putspamreport/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/commentid/" + params[0].commentId
                            + "/userid/" + AppPreferences.getInstance().getUserId();

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    return Boolean.FALSE;
                }
                else if(actionType == ApiRequest.ACTION_COMMENT_LIKE)
                {
                    String urlFirstAll = AppPreferences.getInstance().getNewsUrl()
                            + "/putcommentlike/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/commentid/" + params[0].commentId;

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    return Boolean.FALSE;
                }
                else if(actionType == ApiRequest.ACTION_REPORT_USER)
                {
                    // The target user travels as reportedid and the current user from
                    // AppPreferences as userid. Block, unblock and mute send the target as
                    // blockedid instead.
                    String urlFirstAll = AppPreferences.getInstance().getCommUrl()
                            + "/putreportuser/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/reportedid/" + params[0].userId
                            + "/userid/" + AppPreferences.getInstance().getUserId();

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    return Boolean.FALSE;
                }
                else if(actionType == ApiRequest.ACTION_BLOCK_USER)
                {
                    String urlFirstAll = AppPreferences.getInstance().getCommUrl()
                            + "/putblockuser/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/blockedid/" + params[0].userId
                            + "/userid/" + AppPreferences.getInstance().getUserId();

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    return Boolean.FALSE;
                }
                else if(actionType == ApiRequest.ACTION_UNBLOCK_USER)
                {
                    String urlFirstAll = AppPreferences.getInstance().getCommUrl()
                            + "/putunblockuser/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/blockedid/" + params[0].userId
                            + "/userid/" + AppPreferences.getInstance().getUserId();

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    return Boolean.FALSE;
                }
                else if(actionType == ApiRequest.ACTION_MUTE_USER)
                {
                    String urlFirstAll = AppPreferences.getInstance().getCommUrl()
                            + "/putmuteuser/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/blockedid/" + params[0].userId
                            + "/userid/" + AppPreferences.getInstance().getUserId();

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    return Boolean.FALSE;
                }
                else if(actionType == ApiRequest.ACTION_COMMUNITY_SPAM_REPORT) {
                    // Both community spam and delete comment pass itemKey as postid.
                    String urlFirstAll = AppPreferences.getInstance().getCommUrl()
                            + "/putcommunityspamreport/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/postid/" + params[0].itemKey
                            + "/userid/" + AppPreferences.getInstance().getUserId();

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    return Boolean.FALSE;

                }
                else if(actionType == ApiRequest.ACTION_DELETE_COMMENT) {
                    String urlFirstAll = AppPreferences.getInstance().getCommUrl()
                            + "/putdeletecomment/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/postid/" + params[0].itemKey
                            + "/userid/" + AppPreferences.getInstance().getUserId();

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    return Boolean.FALSE;

                }
                else if(actionType == ApiRequest.ACTION_ADD_USER || actionType == ApiRequest.ACTION_ADD_USER_ALT) {

                    // Reset first so that a failed or unparsable reply hands the listener 0 and an
                    // empty name rather than values from an earlier run.
                    userId = 0;
                    userName = "";

                    // The request's own fields are overwritten with their encoded forms. The same
                    // ApiRequest sent twice is therefore encoded twice: a space becomes %20 on the
                    // first pass and %2520 on the second.
                    params[0].name = Uri.encode(params[0].name , "utf-back");
                    params[0].email = Uri.encode(params[0].email , "utf-back");
                    params[0].password = Uri.encode(params[0].password , "utf-back");
                    params[0].thumbPath = Uri.encode(params[0].thumbPath , "utf-back");
                    params[0].gender = Uri.encode(params[0].gender , "utf-back");
                    params[0].dateOfBirth = Uri.encode(params[0].dateOfBirth , "utf-back");

                    // The locally stored ban state is sent as banflag 1 or 0.
                    boolean banFlag = UserBanManager.isUserBanned(context.getApplicationContext());

                    // Phone info and the advertising id are encoded like the other path segments.
                    String phone = Uri.encode(AdvertIdManager.getPhoneInfo(), "utf-back");
                    String transaction = Uri.encode(AdvertIdManager.getAdvertisingId(context), "utf-back");

                    String url = AppPreferences.getInstance().getCommUrl() + "/adduser2/apikey/" + params[0].apiKey +
                            "/apisecret/" + params[0].apiSecret +
                            "/applicationid/" + params[0].applicationId +
                            "/name/" + params[0].name +
                            "/email/" + params[0].email +
                            "/thumbpath/" + params[0].thumbPath +
                            "/gender/" + params[0].gender +
                            "/dob/" + params[0].dateOfBirth +
                            "/phone/" + phone +
                            "/banflag/" + (banFlag ? 1 : 0) +
                            "/transaction/" + transaction;

                    // The password goes in the POST body, not in the URL that servers and proxies log
                    RestDownloader downloaderAll = new RestDownloader();
                    // The password was already percent-encoded above, which fits the
                    // form-urlencoded body that fetchJson sends.
                    HttpResponse responseAll = downloaderAll.fetchJson(url, "password=" + params[0].password);
                    if (responseAll.statusCode == HttpURLConnection.HTTP_OK) {

                        JSONObject mainObject = null;
                        try {
                            mainObject = new JSONObject(responseAll.body);
                            Log.i("SocUpdAsyncTaskTaskFrag", responseAll.body);

                            // getInt and getString throw when userid or name is missing, and the
                            // method then returns FALSE. If only name is missing, userId already
                            // holds the server's id, and onPostExecute still passes it with
                            // success=false.
                            userId = mainObject.getInt("userid");
                            userName = mainObject.getString("name");

                            // A ban is only ever set here, never cleared; a missing or 0 "banned"
                            // value leaves the stored flag alone.
                            if(mainObject.has("banned") && mainObject.getInt("banned") == 1) {
                                // Server reports the user as banned - remember it
                                UserBanManager.setUserBanned(context, true);
                            }

                        } catch (JSONException e) {
                            Log.e("SocUpdAsyncTaskTaskFrag", "doInBackground - parsing return result", e);
                            return Boolean.FALSE;
                        }
                        try {
                            // An absent blocked_list stores an empty list, replacing any earlier
                            // one. A malformed entry is logged and the user is still reported as
                            // added, with the stored list left as before.
                            List<Integer> blockedUserList = new ArrayList<>(0);

                            if(mainObject.has("blocked_list")) {
                                JSONArray blockedList = mainObject.getJSONArray("blocked_list");

                                for (int i = 0; i < blockedList.length(); i++) {
                                    JSONObject object = blockedList.getJSONObject(i);
                                    // This local userId shadows the field, so the server's user id
                                    // set above is kept.
                                    int userId = object.getInt("blocked_user");

                                    blockedUserList.add(userId);
                                }

                                AppPreferences.getInstance().setBlockedUsers(blockedUserList);
                            }
                            else {
                                AppPreferences.getInstance().setBlockedUsers(blockedUserList);
                            }

                        } catch (Exception e) {
                            Log.e("SocUpdAsyncTaskTaskFrag", "doInBackground - parsing return result", e);
                        }

                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;

                }

                else if(actionType == ApiRequest.ACTION_UPDATE_USERNAME) {
                    // Encoded in place before it goes into the path, as with the add-user fields.
                    params[0].name = Uri.encode(params[0].name, "utf-back");

                    String urlFirstAll = AppPreferences.getInstance().getCommUrl()
                            + "/updateusername/apikey/"
                            + params[0].apiKey
                            + "/apisecret/" + params[0].apiSecret
                            + "/applicationid/" + params[0].applicationId
                            + "/userid/" + params[0].userId
                            + "/name/" + params[0].name;

                    RestDownloader downloaderAll = new RestDownloader();
                    HttpResponse responseAll = downloaderAll.fetchJson(urlFirstAll);

                    // 403 and 422 also return TRUE: success means the server answered, and
                    // statusMessage tells the listener which answer it was. Any other status falls
                    // through to FALSE.
                    if (responseAll.statusCode == HttpURLConnection.HTTP_OK) {
                        statusMessage = "success";
                        // Runs synchronously on the worker thread before the result is posted. It
                        // only sends anything when userId is positive and this device has a ban
                        // recorded.
                        updateBannedFlag(params[0].userId, params[0].apiKey, params[0].apiSecret, params[0].applicationId);

                        return Boolean.TRUE;
                    }
                    else if (responseAll.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        statusMessage = "usernameForbidden";
                        return Boolean.TRUE;
                    }
                    else if(responseAll.statusCode == 422) {
                        statusMessage = "usernameTaken";
                        return Boolean.TRUE;
                    }


                }
                else {

                    ret = Boolean.FALSE;


                }
            }
            catch (Exception e) {
                // An exception in any branch is logged and ends as FALSE.
                Log.e("SocUpdAsyncTaskTaskFrag" , "doInBackground" , e);
            }
            return ret;

        }


        @Override
        protected void onPostExecute(Boolean result) {

            // Exceptions thrown by the listener are logged here instead of reaching the main
            // thread.
            try {

                if(listener != null) {
                    String message = "";
                    // Actions other than add-user and update-username report id 0 and an empty
                    // string.
                    int tempUserId = 0;

                    if(actionType == ApiRequest.ACTION_ADD_USER || actionType == ApiRequest.ACTION_ADD_USER_ALT) {
                        tempUserId = userId;
                        message = userName;
                    }
                    else if(actionType == ApiRequest.ACTION_UPDATE_USERNAME) {
                        message = statusMessage;
                    }

                    listener.onResult(actionType, result, tempUserId, message, items);
                }
            }
            catch (Exception e) {
                Log.e("SocUpdAsyncTaskTaskFrag" , "onPostExecute"  , e);
            }
        }
    }



    /**
     * Tells the server that this user is banned, using path segments that UrlBuilder joins onto
     * the community URL. The reply is ignored and any exception is only logged.
     */
    private void updateBannedFlag(int userId, String apiKey, String apiSecret, int appId) {
        try {

            if (userId > 0 && UserBanManager.isUserBanned(context.getApplicationContext())) {
                ArrayList<String> params = new ArrayList<String>();

                params.add("updatebanned");

                params.add("apikey");
                params.add(apiKey);
                params.add("apisecret");
                params.add(apiSecret);
                params.add("applicationid");
                params.add(String.valueOf(appId));

                params.add("userid");
                params.add(String.valueOf(userId));


                String url = UrlBuilder.buildUrl(AppPreferences.getInstance().getCommUrl(), params);

                RestDownloader downloader = new RestDownloader();
                downloader.fetchJson(url);

            }
        }
        catch (Exception e) {
            Log.e("SocUpdAsyncTaskTaskFrag" , "updateBannedUserFlag" , e);
        }
    }


}
