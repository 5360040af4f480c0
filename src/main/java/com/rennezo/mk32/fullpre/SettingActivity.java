/*
 * Loads saved camera settings from the private "FullPre" preferences into the shared static
 * globalValue fields and this screen's radio buttons and checkboxes. The user changes them here,
 * and the widget state is written back to both when the activity is destroyed. The save folder is
 * picked through the system document-tree picker. Its URI is kept with a persistable grant and is
 * also turned into a plain storage path for display and for globalValue.rootPath. If the preview
 * level differs from the value loaded in onCreate, onDestroy posts message 999 to MainActivity or
 * SecondActivity, as chosen by globalValue.bRunSecand.
 */
package com.rennezo.mk32.fullpre;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class SettingActivity extends AppCompatActivity {

    RadioButton radioMax;
    RadioButton radioHigh;
    RadioButton radioMid;
    RadioButton radioLow;
    TextView textPass;
    CheckBox checkBox;
    CheckBox checkLock270;
    SharedPreferences sharedPref;
    /**
     * Folder URI chosen in this session; it reaches globalValue and preferences only in onDestroy,
     * and null means the default folder.
     */
    Uri tempUri = null;

    RadioButton radioMaxP;
    RadioButton radioHighP;
    RadioButton radioMidP;
    RadioButton radioLowP;
    /**
     * Pending save path; an empty string stands for the default DCIM folder.
     */
    String tempPass = "";

    /**
     * Preview level as loaded, compared in onDestroy to decide whether the active camera screen
     * must be told of a change.
     */
    int tempPreviewLevel = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);


        radioMax  = findViewById(R.id.radioMax);
        radioHigh = findViewById(R.id.radioHigh);
        radioMid = findViewById(R.id.radioMid);
        radioLow = findViewById(R.id.radioLow);
        textPass = findViewById(R.id.textPass);
        checkBox = findViewById(R.id.checkBox);


        checkLock270 = findViewById(R.id.checkLock270);


        radioMaxP  = findViewById(R.id.radioMaxP);
        radioHighP = findViewById(R.id.radioHighP);
        radioMidP = findViewById(R.id.radioMidP);
        radioLowP = findViewById(R.id.radioLowP);


        sharedPref = getSharedPreferences("FullPre", Context.MODE_PRIVATE);

        globalValue.JPEGQuality = sharedPref.getInt("JPEGQuality", 0);

        tempPreviewLevel = globalValue.previewLevel = sharedPref.getInt("previewLevel", 0);
        globalValue.bRotate = sharedPref.getBoolean("bRotate", false);
        checkBox.setChecked(globalValue.bRotate);
        // The 270-degree lock option is shown only while rotation is enabled; onClickRotate keeps
        // this in step afterwards.
        if(globalValue.bRotate)
        {
            checkLock270.setVisibility(View.VISIBLE);
        }else
        {
            checkLock270.setVisibility(View.GONE);
        }

        globalValue.bLock270 = sharedPref.getBoolean("bLock270", false);
        checkLock270.setChecked(globalValue.bLock270);

        globalValue.savePass = sharedPref.getString("savePass", "");
        tempPass = globalValue.savePass;
        // An empty stored path shows the default folder label instead.
        if(globalValue.savePass.equals(""))
        {
            textPass.setText("/DCIM/FuLLPre/");
        }else
        {

            textPass.setText(globalValue.savePass);
        }

        String tempStr = sharedPref.getString("saveDataUri", "");
        if(!tempStr.equals(""))
        {
            globalValue.DataUri = Uri.parse(tempStr);
            tempUri = globalValue.DataUri;
        }else
        {
            globalValue.DataUri = null;
            tempUri = null;
        }



        // Stored indexes 0 to 3 map to Max, High, Mid and Low; any other value leaves no button
        // checked.
        if(globalValue.JPEGQuality ==0)
            radioMax.setChecked(true);
        if(globalValue.JPEGQuality ==1)
            radioHigh.setChecked(true);
        if(globalValue.JPEGQuality ==2)
            radioMid.setChecked(true);
        if(globalValue.JPEGQuality ==3)
            radioLow.setChecked(true);



        if(globalValue.previewLevel ==0)
            radioMaxP.setChecked(true);
        if(globalValue.previewLevel ==1)
            radioHighP.setChecked(true);
        if(globalValue.previewLevel ==2)
            radioMidP.setChecked(true);
        if(globalValue.previewLevel ==3)
            radioLowP.setChecked(true);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Buttons are read in order, so the last checked one wins; if none is checked, the value
        // loaded in onCreate stays.
        if(radioMax.isChecked())
            globalValue.JPEGQuality = 0;
        if(radioHigh.isChecked())
            globalValue.JPEGQuality = 1;
        if(radioMid.isChecked())
            globalValue.JPEGQuality = 2;
        if(radioLow.isChecked())
            globalValue.JPEGQuality = 3;

        if(radioMaxP.isChecked())
            globalValue.previewLevel = 0;
        if(radioHighP.isChecked())
            globalValue.previewLevel = 1;
        if(radioMidP.isChecked())
            globalValue.previewLevel = 2;
        if(radioLowP.isChecked())
            globalValue.previewLevel = 3;

        if(checkBox.isChecked())
        {
            globalValue.bRotate = true;
        }else
        {
            globalValue.bRotate = false;
        }
        // The lock flag is saved from its box even while the box is hidden because rotation is
        // off.
        if(checkLock270.isChecked())
        {
            globalValue.bLock270 = true;
        }else
        {
            globalValue.bLock270 = false;
        }


        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("JPEGQuality", globalValue.JPEGQuality);
        editor.putInt("previewLevel", globalValue.previewLevel);
        editor.putBoolean("bRotate", globalValue.bRotate);
        editor.putBoolean("bLock270", globalValue.bLock270);


        // An empty path selects the default DCIM/FuLLPre folder, which is created here if absent;
        // mkdir makes only that last level.
        if(tempPass.equals(""))
        {
            globalValue.savePass = tempPass;
            editor.putString("savePass", globalValue.savePass);


            globalValue.rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/FuLLPre/";

            File addpath = new File(globalValue.rootPath);
// 폴더가 없으면 생성한다.
            if(!addpath.exists()){
                addpath.mkdir();
            }
        }else
        {
            globalValue.savePass = tempPass;
            editor.putString("savePass", globalValue.savePass);
            // With a picked folder, rootPath is the converted path built in onActivityResult,
            // which always ends in a slash.
            globalValue.rootPath = globalValue.savePass;

        }


        if(tempUri != null) {
            globalValue.DataUri = tempUri;
            editor.putString("saveDataUri", globalValue.DataUri.toString());
        }else
        {
            globalValue.DataUri = tempUri;
            editor.putString("saveDataUri", "");
        }



        editor.apply();


        // Message 999 with empty arguments signals a preview-level change; it goes to
        // SecondActivity's handler when bRunSecand is set, else to MainActivity's.
        if(tempPreviewLevel != globalValue.previewLevel)
        {
            Message msg = Message.obtain();
            msg.arg1 = 0;
            msg.arg2 = 0;
            msg.what = 999;
            msg.obj = "";
            if(globalValue.bRunSecand == false) {
                MainActivity.staticHandler.sendMessage(msg);
            }else
            {
                SecondActivity.staticHandler.sendMessage(msg);
            }
        }



    }


    /**
     * Resets to the default folder in memory only; nothing is stored until onDestroy.
     */
    public void onClickDef(View view)
    {
        textPass.setText("/DCIM/FuLLPre/");
        tempPass = "";
        tempUri = null;
    }


    /**
     * Request code 1 is the one matched in onActivityResult.
     */
    public void onClickRef(View view)
    {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, 1);
    }


    /**
     * Shows the 270-degree lock option only while the rotate box is checked.
     */
    public void onClickRotate(View view)
    {
        if(checkBox.isChecked())
        {
            checkLock270.setVisibility(View.VISIBLE);
        }else
        {
            checkLock270.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if((requestCode == 1) && (resultCode == RESULT_OK))
        {
            tempUri = data.getData();
            // The grant is made persistable because the URI is stored in preferences and reused
            // after restarts.
            getContentResolver().takePersistableUriPermission(tempUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            String strPass = tempUri.getPath();
            // Turns the tree URI path into a storage path, for example "/tree/primary:DCIM/Cam"
            // becomes "/primary:DCIM/Cam", then "/storage/emulated/0/DCIM/Cam/".
            strPass = strPass.replace("/tree","");
            if(-1 != strPass.indexOf("primary:"))
            {
                strPass = strPass.replace("/primary:","/storage/emulated/0/");
                if(strPass.lastIndexOf("/") != (strPass.length()-1))
                {
                    strPass = strPass + "/";
                }
            }else
            {
                // Above API 27, "/1234-ABCD:Photos" becomes "/1234-ABCD/Photos" and then
                // "/storage/1234-ABCD/Photos/".
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)
                {
                    strPass = strPass.replace(":","/");
                    strPass = "/storage" + strPass;
                    if (strPass.lastIndexOf("/") != (strPass.length() - 1)) {
                        strPass = strPass + "/";
                    }
                }else
                {
                    // On API 27 and below the volume part is dropped: "/1234-ABCD:Photos" gives
                    // "/storage/sdcard1/Photos/", and with no colon the result is just "/".
                    int n = strPass.indexOf(":");
                    if(n != -1)
                        strPass = "/storage/sdcard1/" + strPass.substring(n+1);
                    else
                        strPass = "";

                    if (strPass.lastIndexOf("/") != (strPass.length() - 1)) {
                        strPass = strPass + "/";
                    }

                }
            }
            // Only the pending values change here; onDestroy commits them.
            textPass.setText(strPass);
            tempPass = strPass;

        }

    }
}
