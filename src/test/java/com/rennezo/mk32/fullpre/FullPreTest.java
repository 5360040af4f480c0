/*
 * Robolectric tests that run the preview app's screens end to end: MainActivity and SecondActivity
 * are launched, SettingActivity is opened through their Setting button, and its controls, stored
 * preferences and globalValue fields are checked after the settings screen is destroyed. The
 * helpers openSettings, pick and click drive the UI by finding views by their text, and
 * openSettings leaves the settings controller in the settings field so each test can destroy it.
 * Tests that check MainActivity's redraw must idle the main looper after that destroy, because the
 * new level arrives as a message to staticHandler.
 */
package com.rennezo.mk32.fullpre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullPreTest {

    /**
     * Same preferences file that MainActivity reads "previewLevel" from, so tests can seed values
     * before launch and read back what SettingActivity saved.
     */
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = context.getSharedPreferences("FullPre", Context.MODE_PRIVATE);
    /**
     * Set by openSettings; tests call destroy on it to end the settings screen before checking
     * saved values.
     */
    ActivityController<SettingActivity> settings;
    /**
     * Tree URIs handed to SettingActivity are this prefix plus a percent-encoded volume and path,
     * such as "primary%3ADCIM%2FCam".
     */
    static final String TREE = "content://com.android.externalstorage.documents/tree/";

    /** Starts the app from its launcher intent, as Android does; the README's start command runs this. */
    @Test
    public void start() {
        prefs.edit().putInt("previewLevel", 2).commit();
        // The manifest's launcher entry must resolve to MainActivity, or the class-name check
        // below fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // Level 2 indexes levelNames to R.string.mid, which the test expects to read "Mid".
        assertEquals("Mid", main.myView.msg);
        click(main, "Setting");
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewLevelChangeReachesMainActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings(main).radioLowP.setChecked(true);
        settings.destroy();
        // Destroying SettingActivity queues message 999 on staticHandler's main-looper queue;
        // idling runs it so drawText has updated msg before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Low", main.myView.msg);

        // Setting a marker and reopening without a change shows that MainActivity is not redrawn
        // when the level stays the same.
        main.myView.msg = "unchanged";
        openSettings(main);
        settings.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("unchanged", main.myView.msg);
    }

    /**
     * Smallest width 800dp is at least 600 and the orientation is landscape, so
     * MainActivity.onCreate starts SecondActivity and finishes.
     */
    @Config(qualifiers = "w1280dp-h800dp-land")
    @Test
    public void landscapeTabletRunsSecondActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(globalValue.bLandScapeTablet && main.isFinishing());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), started.getComponent().getClassName());

        // SecondActivity sets bRunSecand before super.onCreate, and since getClass() is not
        // MainActivity it does not redirect again.
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class, started).setup();
        assertTrue(globalValue.bRunSecand);
        openSettings(second.get()).radioHighP.setChecked(true);
        settings.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("High", second.get().myView.msg);

        second.destroy();
        // SecondActivity.onDestroy clears the flag after super.onDestroy.
        assertFalse(globalValue.bRunSecand);
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void myViewDrawsWhiteFillOverBlackOutline() {
        List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + " " + x + "," + y + " " + paint.getTextSize() + " "
                        + Integer.toHexString(paint.getColor()) + " " + paint.getStyle());
            }
        };
        MyView view = new MyView(context);
        // The one-argument drawText keeps the position and size from this call, so only "Low" is
        // drawn, at 10,20 with size 30.
        view.drawText("Max", 10, 20, 30);
        view.drawText("Low");
        view.onDraw(canvas);

        // The outline pass is drawn first with STROKE, then the white FILL pass on top at the same
        // spot.
        assertEquals(List.of("Low 10.0,20.0 30.0 64000000 STROKE", "Low 10.0,20.0 30.0 ffffffff FILL"), drawn);
    }

    @Test
    public void openingShowsWhatIsSaved() {
        // JPEGQuality 2 should check radioMid and previewLevel 3 radioLowP; bRotate true makes
        // checkLock270 visible.
        prefs.edit().putInt("JPEGQuality", 2).putInt("previewLevel", 3).putBoolean("bRotate", true)
                .putBoolean("bLock270", true).putString("savePass", "/storage/emulated/0/Pics/").commit();
        SettingActivity activity = openSettings(null);
        assertTrue(activity.radioMid.isChecked() && activity.radioLowP.isChecked());
        assertTrue(activity.checkBox.isChecked() && activity.checkLock270.isChecked());
        assertEquals(View.VISIBLE, activity.checkLock270.getVisibility());
        assertEquals("/storage/emulated/0/Pics/", activity.textPass.getText().toString());
    }

    @Test
    public void openingDefaultsAndKeepsALevelOutsideTheButtons() {
        // 7 lies outside the four Preview buttons, so none of them is checked and the level is not
        // overwritten on save.
        prefs.edit().putInt("previewLevel", 7).commit();
        SettingActivity activity = openSettings(null);
        assertTrue(activity.radioMax.isChecked());
        assertFalse(activity.radioMaxP.isChecked() || activity.radioHighP.isChecked()
                || activity.radioMidP.isChecked() || activity.radioLowP.isChecked());
        assertEquals(View.GONE, activity.checkLock270.getVisibility());
        // With no saved path, the default folder text is shown.
        assertEquals("/DCIM/FuLLPre/", activity.textPass.getText().toString());

        settings.destroy();
        assertEquals(7, prefs.getInt("previewLevel", 0));
    }

    @Test
    public void leavingSavesToTheDefaultFolder() {
        SettingActivity activity = openSettings(null);
        // radioLow stores JPEGQuality 3, as checked below.
        activity.radioLow.setChecked(true);
        activity.checkBox.performClick();
        activity.checkLock270.setChecked(true);
        settings.destroy();

        assertTrue(globalValue.JPEGQuality == 3 && globalValue.bRotate && globalValue.bLock270);
        assertTrue(prefs.getInt("JPEGQuality", 0) == 3 && prefs.getBoolean("bRotate", false) && prefs.getBoolean("bLock270", false));
        // The default folder is saved as an empty savePass, while rootPath is built from the
        // public DCIM directory plus "/FuLLPre/".
        assertEquals("", prefs.getString("savePass", null));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/FuLLPre/", globalValue.rootPath);
        // Leaving the screen also creates the folder on disk.
        assertTrue(new File(globalValue.rootPath).isDirectory());
    }

    @Test
    public void rotateShowsAndHidesLock270() {
        SettingActivity activity = openSettings(null);
        activity.checkBox.performClick();
        assertEquals(View.VISIBLE, activity.checkLock270.getVisibility());
        activity.checkBox.performClick();
        assertEquals(View.GONE, activity.checkLock270.getVisibility());
    }

    @Test
    public void defaultFolderForgetsAChosenTree() {
        prefs.edit().putString("savePass", "/storage/emulated/0/Pics/")
                .putString("saveDataUri", TREE + "primary%3APics").commit();
        SettingActivity activity = openSettings(null);
        click(activity, "Default");
        assertEquals("/DCIM/FuLLPre/", activity.textPass.getText().toString());
        settings.destroy();

        assertNull(globalValue.DataUri);
        // Choosing Default clears both the tree URI and the path, storing empty strings rather
        // than removing the keys.
        assertEquals("", prefs.getString("saveDataUri", null));
        assertEquals("", prefs.getString("savePass", null));
    }

    @Test
    public void chosenFolderBecomesAPath() {
        SettingActivity activity = openSettings(null);
        assertEquals("/storage/emulated/0/DCIM/Cam/", pick(activity, "primary%3ADCIM%2FCam"));
        assertEquals("/storage/ABCD-1234/Pics/", pick(activity, "ABCD-1234%3APics"));
        // Below API level 28 a non-primary volume maps to /storage/sdcard1/, and a tree id with no
        // colon gives an empty path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            assertEquals("/storage/sdcard1/Pics/", pick(activity, "ABCD-1234%3APics"));
            assertEquals("", pick(activity, "ABCD-1234"));
        } finally {
            // Reset in finally so later code does not keep seeing level 27 if an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        pick(activity, "primary%3ADCIM%2FCam");
        Uri tree = Uri.parse(TREE + "primary%3ADCIM%2FCam");
        // Picking a tree must take persistable read and write permission on exactly that URI.
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().stream()
                .anyMatch(grant -> grant.getUri().equals(tree) && grant.isReadPermission() && grant.isWritePermission()));

        // A cancelled pick leaves the path from the last successful pick in place.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("/storage/emulated/0/DCIM/Cam/", activity.textPass.getText().toString());

        settings.destroy();
        assertEquals("/storage/emulated/0/DCIM/Cam/", globalValue.rootPath);
        // The chosen tree URI is saved as its string form.
        assertEquals(tree.toString(), prefs.getString("saveDataUri", null));
    }

    /** Opens SettingActivity from a screen's Setting button, launching MainActivity when none is given. */
    SettingActivity openSettings(MainActivity from) {
        if (from == null)
            from = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(from, "Setting");
        // SettingActivity is built from the intent the Setting button started, so it sees the same
        // extras and component.
        settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        return settings.get();
    }

    /** Picks a tree in the folder picker that the Choose button asks for; returns the path shown. */
    String pick(SettingActivity activity, String treeId) {
        click(activity, "Choose");
        // Choose must ask for a document tree with request code 1; the result is then fed back by
        // hand since no picker runs.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        assertEquals(1, request.requestCode);
        activity.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse(TREE + treeId)));
        return activity.textPass.getText().toString();
    }

    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is a case-insensitive contains on view text, and the first match is clicked;
        // get(0) throws if no view has the text.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
