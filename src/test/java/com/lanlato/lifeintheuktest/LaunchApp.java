/*
 * Runs the app's start-up path under Robolectric and writes to standard output the name of the
 * screen it reaches and the texts that screen shows. It follows at most one hop from the launcher
 * activity, then walks the view tree depth first.
 */
package com.lanlato.lifeintheuktest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: plays the host's part, as Android's launcher would. It starts the
 * manifest's launcher activity, then the screen that activity opens, and prints what that screen
 * shows. Not a test: the build's test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager supplies the intent for the launcher activity that the manifest
        // declares.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = start(intent);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // If the launcher screen opens nothing, the launcher screen itself is the one printed.
        if (next != null) {
            screen = start(next);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class named in the intent's component is loaded by name and must be an Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void print(View view) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Buttons and edit fields are TextViews too, so they are printed as well. One with
            // empty text prints its hint instead.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
