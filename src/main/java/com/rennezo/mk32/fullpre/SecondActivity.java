package com.rennezo.mk32.fullpre;

import android.os.Bundle;

/**
 * MainActivity's screen on a landscape tablet; while it runs, SettingActivity notifies it.
 */
public class SecondActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        globalValue.bRunSecand = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        globalValue.bRunSecand = false;
    }
}
