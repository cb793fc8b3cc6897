package com.taldenor.srtsvd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, against the content server stand-in serving stubs/data
 * (or -Ddata=FOLDER), optionally taps a tab (-Dtab=N), then writes the window to target/screen.png
 * and prints the texts that show. Not a test: run it with mvn -B test -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

    @Override
    protected File served() {
        // A relative path resolves against the working directory, the project folder when run
        // through Maven.
        return new File(System.getProperty("data", "stubs/data"));
    }

    @Test
    public void startApp() throws Exception {
        start();
        if (System.getProperty("tab") != null) {
            // A -Dtab that is not a whole number throws NumberFormatException here, so no screen
            // is written.
            tab(Integer.parseInt(System.getProperty("tab")));
        }

        View window = activity.getWindow().getDecorView();
        // createBitmap throws if the window has zero width or height, as it does if it was never
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream creates no folders, so target must already exist, as it does under
        // Maven.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(window);
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree prints
        // nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
