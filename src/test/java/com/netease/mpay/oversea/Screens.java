/*
 * Drives a chain of activities in Robolectric the way Android's back stack would. Each pass idles
 * the main looper and builds the next activity started for result, recording it as started by
 * whatever screen is then on top. It also tears down any screen that is finishing and hands its
 * result code and data back to the screen that started it. The stack begins with a placeholder for
 * the root activity the test supplies. runUntil repeats these passes until a condition holds, and
 * tap uses it to wait for a dialog and press its button.
 */
package com.netease.mpay.oversea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's activity stack for a test: the activities the code starts for result are
 * created, and when one finishes its result goes back to the activity that started it.
 */
public class Screens {
    /**
     * One entry of the stack: a null controller marks the root placeholder, parent is the screen
     * that was on top when this one started, and request is the start record whose intent goes
     * back with the result.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen parent;
        final ShadowActivity.IntentForResult request;

        Screen(ActivityController<? extends Activity> controller, Screen parent, ShadowActivity.IntentForResult request) {
            this.controller = controller;
            this.parent = parent;
            this.request = request;
        }
    }

    /**
     * Ordered bottom to top; index 0 is always the root placeholder, so the list is never empty
     * and top() always has an entry.
     */
    private final List<Screen> screens = new ArrayList<>();
    private final Activity root;

    public Screens(Activity root) {
        this.root = root;
        screens.add(new Screen(null, null, null));
    }

    /**
     * Maps the placeholder to the test's root activity and any other screen to its built activity.
     */
    private Activity activity(Screen screen) {
        return screen.controller == null ? root : screen.controller.get();
    }

    /** The topmost live activity. */
    public Activity top() {
        return activity(screens.get(screens.size() - 1));
    }

    @SuppressWarnings("unchecked")
    private boolean step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        // Robolectric keeps one list of started activities; the starter is the topmost screen.
        ShadowActivity.IntentForResult next = shadowOf(root).getNextStartedActivityForResult();
        // An intent with no component is taken off Robolectric's list and dropped, since there is
        // no class to build.
        if (next != null && next.intent.getComponent() != null) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
            Screen parent = screens.get(screens.size() - 1);
            // setup() runs the lifecycle through to resumed, so the new activity is live before
            // the next pass.
            screens.add(new Screen(Robolectric.buildActivity(cls, next.intent).setup(), parent, next));
            changed = true;
        }
        // Iterates over a copy because finished screens are removed inside the loop.
        for (Screen screen : new ArrayList<>(screens)) {
            if (screen.controller != null && screen.controller.get().isFinishing()) {
                screens.remove(screen);
                ShadowActivity shadow = shadowOf(screen.controller.get());
                Activity parent = activity(screen.parent);
                screen.controller.pause().stop().destroy();
                // If the parent is finishing too, the result is not delivered; the parent is
                // removed in its own turn.
                if (!parent.isFinishing()) {
                    shadowOf(parent).receiveResult(screen.request.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                changed = true;
            }
        }
        return changed;
    }

    /** Runs the screens until the condition holds; fails after 20 s. */
    public void runUntil(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; screens: " + screens.size());
            }
            // Sleeps 10 ms only when a pass changed nothing, so a chain of screens opening and
            // closing runs without delay.
            if (!step()) {
                Thread.sleep(10);
            }
        }
    }

    /** Waits for a dialog showing the text and taps its button (R id). */
    public String tap(String text, int buttonId) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must hand the dialog out.
        final Dialog[] shown = new Dialog[1];
        runUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            android.widget.TextView message = dialog == null || !dialog.isShowing() ? null
                    : (android.widget.TextView) dialog.findViewById(R.id.netease_mpay_oversea__alert_message);
            // Matches by substring, so the text only has to be part of the message.
            if (message != null && message.getText().toString().contains(text)) {
                shown[0] = dialog;
            }
            return shown[0] != null;
        });
        // Returns the full message text that was shown, not just the text that was matched.
        String message = ((android.widget.TextView) shown[0].findViewById(R.id.netease_mpay_oversea__alert_message)).getText().toString();
        View button = shown[0].findViewById(buttonId);
        button.performClick();
        return message;
    }
}
