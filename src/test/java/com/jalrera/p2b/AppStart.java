/*
 * start follows each screen's next intent. open builds that screen, waitForNext pumps the main
 * looper and answers permission prompts through allow until another activity is started, and print
 * walks the view tree through texts. After IndexActivity, the Home tab's own activity is built
 * from its tab intent and given 3 s before printing.
 */
package com.jalrera.p2b;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import lending.server.LendingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;

/**
 * The README's start command: starts the replacement server, launches the app from its launcher intent
 * (JalreRaApplication, StartActivity, the guide on a first launch, the splash) to IndexActivity and the Home tab,
 * and prints each screen it reaches with the texts its views show. Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        LendingServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // At most six screens are followed; a null intent from waitForNext ends the walk early.
        for (int step = 0; step < 6 && intent != null; step++) {
            activity = open(intent);
            // The guide is printed before its start button is clicked, because the click leaves
            // the screen.
            if (activity instanceof GuideActivity) {
                print(activity);
                activity.findViewById(R.id.btn_guide_start).performClick();
            }
            intent = waitForNext(app, activity);
            if (!(activity instanceof GuideActivity)) {
                // Other screens are printed after waiting, so texts loaded over the network are
                // shown.
                print(activity);
            }
            if (activity instanceof IndexActivity) {
                break;
            }
        }
        if (activity instanceof IndexActivity) {
            TabHost host = ((IndexActivity) activity).getTabHost();
            ShadowTabHost shadow = shadowOf(host);
            String home = getString(R.string.Index_Home);
            // The Home tab is found by its tag, which is the Index_Home string, and its content
            // intent is built as a separate activity.
            Intent tab = shadowOf(shadow.getSpecByTag(home)).getContentAsIntent();
            Activity homeActivity = open(tab);
            settle(homeActivity, 3000);
            print(homeActivity);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Needs an intent with a component; an implicit intent would throw NullPointerException
        // here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Idles the main looper while the app's network threads answer; moves the clock on when nothing is started. */
    private static Intent waitForNext(Application app, Activity activity) throws InterruptedException {
        // Up to 100 rounds of 50 ms real sleep each, giving network threads time to answer. After
        // round 60, each round also advances the looper clock by 1 s so delayed posts fire.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // A started intent with no component is taken as a permission prompt. It is answered,
            // and the loop keeps waiting for a real screen.
            if (next != null && next.getComponent() == null) {
                System.out.println("   (started " + next + "; the user allows it)");
                allow(app, activity, next);
            } else if (next != null) {
                return next;
            }
            Thread.sleep(50);
            if (i > 60) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        // Null means no screen was started within the rounds.
        return null;
    }

    /** Answers the system's permission prompt as a user who taps allow. */
    private static void allow(Application app, Activity activity, Intent prompt) {
        String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // An intent without permission names is not a prompt and is left unanswered.
        if (names == null) {
            return;
        }
        shadowOf(app).grantPermissions(names);
        // Each element starts at 0, which is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported granted.
        int[] results = new int[names.length];
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The grant is passed back to the activity as the result of the prompt intent.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, answer);
    }

    private static void settle(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Wall-clock time with real sleeps, so background threads can finish while the looper is
        // drained.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), "   ");
    }

    private static void texts(View view, String indent) {
        // A hidden view ends the walk, so the texts of its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Trimmed, with newlines turned into spaces, so each text prints on one line; the
                // indent stays the same at every depth.
                System.out.println(indent + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent);
            }
        }
    }
}
