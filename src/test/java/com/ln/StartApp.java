/*
 * Boots whatever activity the package manager names as this package's launcher and lets queued
 * main-thread work finish. It then walks the decor view depth-first, printing one indented line
 * per shown view with its resource entry name, class, and text or image resource. It ends by
 * naming the activity or action the launcher started, if any.
 */
package com.ln;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the manifest's launcher activity under Robolectric and prints what it shows.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent carries only a class name, so the class is loaded by reflection and
        // checked to be an Activity before Robolectric can build it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen of " + launcher.getName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
        // Takes the first intent the activity started from Robolectric's record; an implicit
        // intent has no component, so its action is printed instead.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Started next: " + (next == null ? "nothing" : next.getComponent() != null
                ? next.getComponent().getClassName() : next.getAction()));
    }

    private static void print(View view, String indent) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are left out.
        if (!view.isShown())
            return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
            } catch (Resources.NotFoundException e) {
                // Ids with no resource entry, such as ones generated at runtime, print as the bare
                // number.
                id = "#" + view.getId() + " ";
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // A drawable not loaded from a resource gives no positive id, and the line then shows
            // no image name.
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            text = image > 0 ? " showing " + view.getResources().getResourceEntryName(image) : "";
        }
        System.out.println(indent + id + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i), indent + "  ");
        }
    }
}
