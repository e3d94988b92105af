package signin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in (Google Play services' account sign-in, which needs Google's servers): the manifest
 * routes the sign-in screen of play-services-auth here. It answers at once, as Play services
 * would, with the account whose e-mail address the setting "account" (preferences "signin")
 * holds; with no account set the sign-in is cancelled.
 */
public class GoogleAccountSignIn extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = getSharedPreferences("signin", MODE_PRIVATE).getString("account", "");
        Intent answer = new Intent();
        if (email.isEmpty()) {
            answer.putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
            setResult(RESULT_CANCELED, answer);
        } else {
            answer.putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account(email, "com.google")));
            answer.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
            setResult(RESULT_OK, answer);
        }
        finish();
    }
}
