/*
 * Sends a request to delete a user's account, posts or both when run as a Callable, and maps the
 * server's answer to a DeleteResult. call delegates to performDelete. performDelete first requires
 * a positive user id stored in AppPreferences. It then sends the constructor's ids, flags and
 * keys, plus a token from EndpointKeys, to the appdelete path under the community URL.
 */
package com.zenrelix.community;

import android.util.Log;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.RestClient;
import com.zenrelix.common.UrlBuilder;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class DeleteAccountTask implements Callable<DeleteResult> {
    private final int userId;
    private final int applicationId;
    private final String apiKey;
    private final String apiSecret;
    private final boolean deleteAccount;
    private final boolean deletePosts;

    public DeleteAccountTask(int applicationId, String apiKey, String apiSecret, int userId, boolean deleteAccount, boolean deletePosts) {
        this.userId = userId;
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.deleteAccount = deleteAccount;
        this.deletePosts = deletePosts;
    }

    @Override
    public DeleteResult call() {
        return performDelete();
    }

    /**
     * Any exception or error thrown while building or sending the request is logged, and the
     * result stays at its starting value, NETWORK_ERROR.
     */
    private DeleteResult performDelete() {
        DeleteResult result = DeleteResult.NETWORK_ERROR;
        int storedUserId = AppPreferences.getInstance().getUserId();
        // This check reads the stored id, but the request below sends the id given to the
        // constructor.
        if (storedUserId <= 0) {
            return DeleteResult.AUTH_FAILED;
        }

        try {
            ArrayList<String> path = new ArrayList<>();
            path.add("appdelete");
            String deleteBaseUrl = UrlBuilder.buildUrl(AppPreferences.getInstance().getCommUrl(), path);
            RestClient client = new RestClient(deleteBaseUrl);
            String uidString = String.valueOf(this.userId);
            client.addParam("userId", uidString);
            String token = EndpointKeys.buildEndpoint(uidString);
            client.addParam("authToken", token);
            client.addParam("accountDelete", String.valueOf(this.deleteAccount));
            client.addParam("dataDelete", String.valueOf(this.deletePosts));
            client.addParam("applicationid", String.valueOf(this.applicationId));
            client.addParam("apikey", this.apiKey);
            client.addParam("apisecret", this.apiSecret);

            client.execute(2);

            final int code = client.getStatusCode();
            // On 200 the two flags choose the success kind: for example, deleteAccount true with
            // deletePosts false gives SUCCESS_ACCOUNT. When deleteAccount is false the result is
            // SUCCESS_POSTS.
            if (code == 200) {
                if (deleteAccount && deletePosts) {
                    result = DeleteResult.SUCCESS_ACCOUNT_AND_POSTS;
                } else if (deleteAccount) {
                    result = DeleteResult.SUCCESS_ACCOUNT;
                } else {
                    result = DeleteResult.SUCCESS_POSTS;
                }
            } else if (code == 401 || code == 400) {
                result = DeleteResult.AUTH_FAILED;
            } else {
                result = DeleteResult.NETWORK_ERROR;
            }
        } catch (Throwable t) {
            Log.e("DeleteAccountTask", "deleteAccount failed", t);
        }

        return result;
    }
}
