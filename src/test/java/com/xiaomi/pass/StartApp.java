package com.xiaomi.pass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start. The app runs in Robolectric, its Android host, and this class does the host's part:
 * it starts the launcher activity as the launcher would, accepts the licence like a user, and leaves the
 * tab screen running. It saves a PNG of each screen it reaches under target/ and prints what each shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private int screens;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The pass server (its stand-in on loopback) holding two passes of the user the account app signed in.
        TestServer.serve();
        com.xiaomi.pass.http.PassApi.addPass("T1");
        com.xiaomi.pass.http.PassApi.addPass("T2");
        // The launcher: finds the app's MAIN/LAUNCHER activity and starts it in a new task.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity main = start(launch);
        show(main, null);

        // The licence screen the main activity asks for: the user reads it and accepts.
        Intent request = shadowOf(main).getNextStartedActivity();
        Activity licence = start(request);
        Dialog dialog = ShadowDialog.getLatestDialog();
        show(licence, dialog);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartTest.idle();
        shadowOf(main).receiveResult(request, shadowOf(licence).getResultCode(), shadowOf(licence).getResultIntent());

        // The tab screen, left running.
        Activity tabs = start(shadowOf(main).getNextStartedActivity());
        MyPassFragment passes = (MyPassFragment) tabs.getFragmentManager().findFragmentByTag("my_card");
        TestServer.await(() -> passes.passAdapter.getCount() == 2);
        show(tabs, null);
        TestServer.stop();
    }

    /** Starts the activity the intent names, as the system would, up to its resumed state. */
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        StartTest.idle();
        return activity;
    }

    /** Saves the screen (the activity with the dialog over it) as a PNG and prints the texts it shows. */
    private void show(Activity activity, Dialog dialog) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            texts.append(" | dialog:");
            collectTexts(window, texts);
        }
        String name = "target/screen-" + (++screens) + "-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " (" + name + "):" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(view.isSelected() ? " *" : "").append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
