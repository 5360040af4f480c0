package com.rennezo.mk32.fullpre;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: MyView shows the preview level that SettingActivity saved, and staticHandler
 * shows the new one when SettingActivity sends message 999.
 */
public class MainActivity extends AppCompatActivity {

    static Handler staticHandler;
    MyView myView;

    // The words of the Preview buttons, by level.
    static final int[] levelNames = {R.string.max, R.string.high, R.string.mid, R.string.low};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A landscape tablet runs SecondActivity in place of this one.
        Configuration config = getResources().getConfiguration();
        if(getClass() == MainActivity.class && config.smallestScreenWidthDp >= 600
                && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            globalValue.bLandScapeTablet = true;
            startActivity(new Intent(this, SecondActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        myView = new MyView(this);
        ((FrameLayout)findViewById(R.id.preview)).addView(myView);

        globalValue.previewLevel = getSharedPreferences("FullPre", Context.MODE_PRIVATE).getInt("previewLevel", 0);
        myView.drawText(levelName(), 20, 80, 40);

        staticHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 999)
                    myView.drawText(levelName());
            }
        };
    }

    // A stored level outside 0-3 is shown as its number.
    String levelName()
    {
        int level = globalValue.previewLevel;
        if(level >= 0 && level < levelNames.length)
            return getString(levelNames[level]);
        return String.valueOf(level);
    }

    public void onClickSetting(View view)
    {
        startActivity(new Intent(this, SettingActivity.class));
    }
}
