/*
 * Runs the app's launch as one test. It resolves the launcher activity the way the launcher would,
 * builds it with the launch intent, prints its class, title and the labels of both buttons plus
 * the loading dialog's title and message, and saves the screen and the dialog as PNG files under
 * target. NATIVE graphics mode makes Robolectric draw real pixels, so the images have content.
 */
package com.melnolix.swapp;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/** The app's start (see README): mvn test -Dtest=Start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As Android's launcher does.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(activity.getLocalClassName() + ": " + activity.getTitle() + " | "
                + ((TextView) activity.findViewById(R.id.btn_start)).getText() + " | "
                + ((TextView) activity.findViewById(R.id.btn_rating)).getText());
        System.out.println("Dialog: " + Shadows.shadowOf(dialog).getTitle() + " | " + Shadows.shadowOf(dialog).getMessage());
        save(activity.getWindow().getDecorView(), "target/rating.png");
        save(dialog.getWindow().getDecorView(), "target/dialog.png");
    }

    private static void save(View view, String path) throws Exception {
        // createBitmap throws when the width or height is 0, so the view must already have been
        // laid out, which setup() does for the activity.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
