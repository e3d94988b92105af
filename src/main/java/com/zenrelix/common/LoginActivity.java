/*
 * Signs a user in with Facebook or Google, then registers the resulting profile with the app's
 * backend. A Google click starts the sign-in intent with request code 0, and onActivityResult
 * turns the returned account into a registration request. The Facebook login button reports
 * through the callback manager to FacebookLoginCallback, which fetches the profile through a Graph
 * request before registering. registerSocialUser builds an ApiRequest from either profile and runs
 * it in a SocialUpdateTask. That task reports back to onResult, which stores the user id, name and
 * logon method in AppPreferences, returns result code 1 and finishes. Throughout, the
 * AppPreferences listener is told when the activity resumes or pauses.
 */
package com.zenrelix.common;

import com.zenrelix.reminder.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Acts as the SocialUpdateTask result listener, so registration outcomes arrive in onResult; the
 * Google connection-failure hook only logs.
 */
public class LoginActivity extends FragmentActivity implements
        SocialUpdateTask.ResultListener,
        GoogleApiClient.OnConnectionFailedListener
{
    public static int loginRequestCode = 776;
    /**
     * Created in onCreate; onActivityResult forwards every result to it so the Facebook button can
     * reach its registered callback.
     */
    CallbackManager callbackManager;
    /**
     * Built in onCreate with email scope and used only to produce the sign-in intent.
     */
    private GoogleSignInClient googleSignInClient;

    /**
     * Taken from the launching intent's extras and copied into each registration request.
     */
    int applicationId;
    /**
     * Set true when the Google button is clicked and cleared when Google returns an ApiException.
     */
    private boolean isGoogleSignInPending;
    String apiKey;
    String apiSecret;

    public LoginActivity()
    {
    }

    /**
     * Receives the Facebook login outcome; cancel and error only show a toast and notify the pause
     * listener.
     */
    public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

        @Override
        public void onSuccess(LoginResult loginResult) {
            handleLoginResult(loginResult);
        }

        @Override
        public void onCancel()
        {
            Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            if (AppPreferences.getInstance().getListener() != null)
            {
                AppPreferences.getInstance().getListener().onActivityPaused();
            }
        }

        @Override
        public void onError(FacebookException exception)
        {
            Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            if (AppPreferences.getInstance().getListener() != null)
            {
                AppPreferences.getInstance().getListener().onActivityPaused();
            }
        }

        /**
         * Queues an asynchronous profile request and notifies the pause listener straight away,
         * before the response arrives.
         */
        public void handleLoginResult(LoginResult loginResult)
        {
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
            {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response)
                {
                    // Only an error-free response is registered; otherwise the user just sees the
                    // login-failed toast.
                    if (response.getError() == null)
                    {
                        onFacebookProfileLoaded(LoginActivity.this, object, null);
                    }
                    else
                    {
                        Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            Bundle parameters = new Bundle();
            // These are the fields registerSocialUser later reads from the profile JSON.
            parameters.putString("fields", "id,name,email,gender, birthday");
            request.setParameters(parameters);
            request.executeAsync();

            if (AppPreferences.getInstance().getListener() != null)
            {
                AppPreferences.getInstance().getListener().onActivityPaused();
            }
        }
    }

    /**
     * The Facebook SDK is initialized before the layout holding the Facebook login button is
     * inflated.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_login);
        Bundle extras = getIntent().getExtras();
        // Without extras the method returns early, so neither sign-in client, the callback manager
        // nor the click listener is set up.
        if (extras == null)
        {
            return;
        }

        apiKey = extras.getString("apikey");
        apiSecret = extras.getString("apisecret");
        // A missing application id defaults to 0.
        applicationId = extras.getInt("applicationid", 0);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        callbackManager = CallbackManager.Factory.create();

        LoginButton loginButton = findViewById(R.id.fb_login_button);
        // The Facebook button is optional in the layout; when present it requests the public
        // profile and email permissions.
        if (loginButton != null)
        {
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
            loginButton.registerCallback(callbackManager, new FacebookLoginCallback());
        }

        View googleSignIn = findViewById(R.id.google_sign_in_button);
        // Google sign-in starts from loginClickListener, not from a Facebook-style callback.
        googleSignIn.setOnClickListener(loginClickListener);

        // The card is optional; its color comes from preferences.
        CardView cardView = findViewById(R.id.login_card);
        if (cardView != null)
        {
            cardView.setCardBackgroundColor(AppPreferences.getInstance().getCardColor());
        }
    }

    /**
     * Reacts only to the Google button: it marks sign-in as pending, then launches the Google
     * intent.
     */
    View.OnClickListener loginClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            if (view.getId() == R.id.google_sign_in_button)
            {
                setGoogleSignInPending(LoginActivity.this, true);
                startGoogleSignIn(LoginActivity.this);
            }
        }
    };

    /**
     * Each step is wrapped separately, so an exception in one neither stops the others nor reaches
     * the framework.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
        catch (Exception e){}
        // Request code 0 is the one launchGoogleSignInIntent uses for the Google sign-in intent.
        if (requestCode == 0)
        {
            try
            {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

                handleGoogleSignInResult(task);
            }
            catch(Exception e)
            {
                Log.e("LoginActivity", "google", e);
            }
        }
        try
        {
            // Every result, Google's included, is also passed to the Facebook callback manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        catch(Exception e)
        {
            Log.e("LoginActivity", "FB", e);
        }
    }


    /**
     * Only the two add-user request types are handled; any other request type is ignored.
     */
    @Override
    public void onResult(int requestType, boolean result, int userId, String userName, ArrayList resultData)
    {
        if ((requestType == ApiRequest.ACTION_ADD_USER) || (requestType == ApiRequest.ACTION_ADD_USER_ALT))
        {
            Log.d("LoginActivity", "onSocialAsyncRequestComplete, result: " + result);
            if (result)
            {
                // On success the id and name are stored, and the logon method follows from the
                // request type: ACTION_ADD_USER means Facebook, and anything else means Google.
                AppPreferences.getInstance().setUserId(userId);
                AppPreferences.getInstance().setUserName(userName);
                if (requestType == ApiRequest.ACTION_ADD_USER)
                {
                    AppPreferences.getInstance().setLogonMethod(AppPreferences.facebookLogon);
                }
                else
                {
                    AppPreferences.getInstance().setLogonMethod(AppPreferences.googleLogon);
                }
                // Result code 1 tells the launching activity that login succeeded before this
                // activity closes.
                setResult(1);
                finish();
            }
            else
            {
                // Only a failed Facebook registration shows a toast and logs out of Facebook; a
                // failed Google one gives no message.
                if (requestType == ApiRequest.ACTION_ADD_USER)
                {
                    Toast toast = Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT);
                    toast.show();
                    LoginManager.getInstance().logOut();
                }
            }
        }
    }

    /**
     * Static bridge to the private registration method; the Facebook path passes a null Google
     * account.
     */
    static void onFacebookProfileLoaded(LoginActivity loginActivity, JSONObject object, GoogleSignInAccount account)
    {
        // this FB user is logged in
        loginActivity.registerSocialUser(object, account);
    }

    static void startGoogleSignIn(LoginActivity activity)
    {
        activity.launchGoogleSignInIntent();
    }

    static void setGoogleSignInPending(LoginActivity activity, boolean pending)
    {
        activity.isGoogleSignInPending = pending;
    }

    /**
     * Builds the request from the Facebook JSON if present, otherwise from the Google account,
     * then always runs the registration task.
     */
    private void registerSocialUser(JSONObject object, GoogleSignInAccount account)
    {
        ApiRequest request = new ApiRequest();
        request.apiKey = apiKey;
        request.apiSecret = apiSecret;
        request.applicationId = applicationId;
        try
        {
            if (object != null)
            {
                // The Facebook id doubles as the password and as the key in the profile picture
                // path.
                String id = getJsonString(object, "id");
                request.name = getJsonString(object, "name");
                request.email = getJsonString(object, "email");
                request.gender = getJsonString(object, "gender");
                request.dateOfBirth = getJsonString(object, "birthday");
                // getJsonString never returns null, so this length check works even when the
                // birthday was not granted; empty is replaced by a fixed fallback.
                if (request.dateOfBirth.length() == 0)
                {
                    request.dateOfBirth = "01011970";
                }
                request.password = id;
                request.thumbPath = "https://graph.facebook.com/" + id + "/picture?type=square";
                request.actionType = ApiRequest.ACTION_ADD_USER;
            }
            else
            {
                if (account != null)
                {
                    request.name = account.getDisplayName();
                    request.gender = "F";
                    request.dateOfBirth = "1/1/1970";
                    Uri photoUri = account.getPhotoUrl();
                    if (photoUri != null)
                    {
                        request.thumbPath = photoUri.toString();
                    }
                    else
                    {
                        request.thumbPath = "https://assets.example/fbavatar.png";
                    }
                    request.email = account.getEmail();
                    request.actionType = ApiRequest.ACTION_ADD_USER_ALT;
                    if ((request.name == null) || (request.name.length() < 2) || (request.name.equalsIgnoreCase("null")))
                    {
                        if (request.email != null)
                        {
                            int trailing = request.email.indexOf('@');
                            if (trailing < 2)
                            {
                                request.name = request.email;
                            }
                            else
                            {
                                request.name = request.email.substring(0, trailing);
                            }
                        }
                    }
                }
            }
            // Name and photo are saved before the server replies, so they remain even if
            // registration then fails.
            AppPreferences.getInstance().setUserName(request.name);
            AppPreferences.getInstance().setUserPhoto(request.thumbPath);
        }
        catch (Exception e)
        {
            Log.e("LoginActivity", "addUser", e);
            CrashReporter.logException(e);
        }
        // This activity is passed both as context and as result listener, so the outcome arrives
        // in onResult.
        SocialUpdateTask updataTask = new SocialUpdateTask(this, this, null);
        updataTask.execute(request);
    }

    /**
     * Returns "" when the key is missing, because getString then throws and the catch keeps the
     * default. It also returns "" when the value is JSON null, which getString renders as "null".
     */
    private String getJsonString(JSONObject json, String param)
    {
        String result = "";

        try
        {
            result = json.getString(param);
            if (result.contentEquals("null"))
            {
                result = "";
            }
        }
        catch (Exception e)
        {
            Log.e("LoginActivity", " getStrData, param:" + param);
        }
        return result;
    }


    /**
     * Clears the stored id, name and photo, and resets the GCM update flag. It logs out of
     * Facebook only when Facebook was the logon method, initializing the SDK first because this
     * static call may run without this activity.
     */
    public static void logout(Context context)
    {
        AppPreferences.getInstance().setUserId(0);
        AppPreferences.getInstance().setUserName("");
        AppPreferences.getInstance().setUserPhoto("");
        if (AppPreferences.getInstance().getLogonMethod() == AppPreferences.facebookLogon)
        {
            FacebookSdk.sdkInitialize(context);
            LoginManager.getInstance().logOut();
        }
        GcmUpdateFlag.setGcmUpdated(context, false);
    }

    private void launchGoogleSignInIntent()
    {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 0 is what onActivityResult checks to recognize the Google reply.
        startActivityForResult(signInIntent, 0);
    }

    /**
     * The pause listener is notified before the result is inspected; getResult throws ApiException
     * when sign-in failed.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask)
    {
        if (AppPreferences.getInstance().getListener() != null)
        {
            AppPreferences.getInstance().getListener().onActivityPaused();
        }
        try
        {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, register the account.
            registerSocialUser(null, account);
        }
        catch (ApiException e)
        {
            // The pending flag is cleared only on failure; on success registration continues.
            isGoogleSignInPending = false;
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.e("LoginActivity", "signInResult:failed code=" + e.getStatusCode(), e);
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        Log.e("LoginActivity", "GOOGLE-onConnectionFailed:" + connectionResult.toString());
    }

    /**
     * Tells the shared listener this activity is in front, passing itself.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (AppPreferences.getInstance().getListener() != null)
        {
            AppPreferences.getInstance().getListener().onActivityResumed(this);
        }
    }

    /**
     * Mirrors onResume so the shared listener sees the activity leave the foreground.
     */
    protected void onPause()
    {
        super.onPause();
        if (AppPreferences.getInstance().getListener() != null)
        {
            AppPreferences.getInstance().getListener().onActivityPaused();
        }
    }

}
