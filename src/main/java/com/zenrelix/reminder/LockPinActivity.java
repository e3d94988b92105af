package com.zenrelix.reminder;

import android.view.View;

import java.util.Arrays;
import java.util.List;

public class LockPinActivity extends q3.d_2 {

    @Override
    public int h() {
        return R.layout.lock_pin;
    }

    @Override
    public int k() {
        return super.k();
    }

    @Override
    protected void onResume() {
        // A NullPointerException from the parent's resume is not rethrown; l and m are hidden
        // instead.
        try {
            super.onResume();
        } catch (NullPointerException e) {
            ib.a_2.f(e);

            l.setVisibility(View.GONE);
            m.setVisibility(View.GONE);
        }
    }

    @Override
    public void s(int i) {

    }

    @Override
    public void t(int i) {

    }

    @Override
    public void w() {

    }

    @Override
    public List g() {
        return Arrays.asList(2, 1, 0);
    }
}
