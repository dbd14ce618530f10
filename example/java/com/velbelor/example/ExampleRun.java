/*
 * Runs the example screen inside a JVM test, in order: start the local back end, configure the
 * library with its address, install AndroidKeyStoreStandIn, then build the activity. Setup comes
 * first because the activity's onCreate already calls reloadData, and any API client built later
 * reads the configured base URL. The activity's decor view is then measured, laid out and drawn at
 * the display size that the qualifiers give, and the bitmap is saved as a PNG.
 */
package com.velbelor.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velbelor.standin.AndroidKeyStoreStandIn;
import com.velbelor.standin.StandInBackend;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;
import com.velbelor.unibetkit.model.BuildTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the example app in Robolectric (which stands for the Android host): the stand-in back end
 * on this machine, the library pointed at it, then ExampleActivity; writes what the screen shows to
 * target/example-screenshot.png. Run: mvn -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class ExampleRun {

    @Test
    public void start() throws Exception {
        StandInBackend backend = StandInBackend.start();
        // The same address is given for both URL arguments of configure.
        VelbelorAppConfigureManager.configure(BuildTypes.PROD, backend.baseUrl(), backend.baseUrl());
        AndroidKeyStoreStandIn.install();

        // setup() runs create, start and resume, so onCreate and its reloadData have finished when
        // this returns.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        View screen = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // With EXACTLY, the decor view fills the display: 411dp at xxhdpi (3x) gives 1233 px, and
        // 731dp gives 2193 px.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        // ARGB_8888 takes 4 bytes per pixel: 1233 × 2193 × 4 = 10,815,876 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));

        File file = new File("target/example-screenshot.png").getAbsoluteFile();
        // The result of mkdirs is not checked; if the directory cannot be made, the
        // FileOutputStream below throws instead.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Example screen written to " + file);
    }
}
