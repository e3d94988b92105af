package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for LolliPin's AppLockActivity: a PIN pad whose layout the subclass gives. The layout
 * holds the ids pin_title, pin_code, pin_keyboard (the keys are added to it), pin_forgot and
 * pin_fingerprint. The "type" extra picks what the pad does: set a PIN (entered twice), remove
 * it, or unlock the app.
 */
public abstract class AppLockActivity extends Activity {
    protected TextView mForgotTextView;
    protected ImageView mFingerprintImageView;
    private TextView titleView;
    private TextView codeView;
    private int type;
    private String code = "";
    private String firstEntry;
    private int attempts;

    public abstract int getContentView();

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);

    public abstract void showForgotDialog();

    public abstract List<Integer> getBackableTypes();

    public int getPinLength() {
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        type = getIntent().getIntExtra("type", AppLock.UNLOCK_PIN);
        titleView = findViewById(id("pin_title"));
        codeView = findViewById(id("pin_code"));
        mForgotTextView = findViewById(id("pin_forgot"));
        mFingerprintImageView = findViewById(id("pin_fingerprint"));
        mForgotTextView.setOnClickListener(v -> showForgotDialog());
        ViewGroup keyboard = findViewById(id("pin_keyboard"));
        for (String key : new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "\u232b"}) {
            Button button = new Button(this);
            button.setText(key);
            button.setOnClickListener(v -> onKey(key));
            keyboard.addView(button);
        }
        showStep();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFingerprintImageView.setVisibility(View.GONE);
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    private void showStep() {
        String name = type == AppLock.ENABLE_PINLOCK ? "pin_enter_new"
                : type == AppLock.CONFIRM_PIN ? "pin_confirm" : "pin_enter";
        titleView.setText(getResources().getIdentifier(name, "string", getPackageName()));
        codeView.setText("");
    }

    private void onKey(String key) {
        if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
            code += key;
        } else if (!code.isEmpty()) {
            code = code.substring(0, code.length() - 1);
        }
        codeView.setText(new String(new char[code.length()]).replace('\0', '\u25cf'));
        if (code.length() == getPinLength()) {
            String entered = code;
            code = "";
            onCodeEntered(entered);
        }
    }

    private void onCodeEntered(String entered) {
        AppLock lock = LockManager.getInstance().getController();
        switch (type) {
            case AppLock.ENABLE_PINLOCK:
            case AppLock.CHANGE_PIN:
                firstEntry = entered;
                type = AppLock.CONFIRM_PIN;
                showStep();
                return;
            case AppLock.CONFIRM_PIN:
                if (entered.equals(firstEntry)) {
                    lock.setPasscode(entered);
                    succeed();
                } else {
                    type = AppLock.ENABLE_PINLOCK;
                    fail();
                }
                return;
            default:
                if (!lock.checkPasscode(entered)) {
                    fail();
                } else if (type == AppLock.DISABLE_PINLOCK) {
                    lock.setPasscode(null);
                    succeed();
                } else {
                    lock.unlocked();
                    succeed();
                }
        }
    }

    private void succeed() {
        onPinSuccess(attempts);
        setResult(RESULT_OK);
        finish();
    }

    private void fail() {
        attempts++;
        onPinFailure(attempts);
        showStep();
        titleView.setText(getResources().getIdentifier("pin_wrong", "string", getPackageName()));
    }

    @Override
    public void onBackPressed() {
        if (getBackableTypes().contains(type)) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }
}
