package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.List;

/** Stand-in (Facebook SDK): sign-in and sharing through Facebook cannot be had here; the button reports that the sign-in is not available. */
public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Facebook");
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        setOnClickListener(v -> callback.onError(new FacebookException("Facebook sign-in is not available")));
    }
}
