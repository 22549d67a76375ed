/*
 * Builds the Intent TestActivity reads and starts the activity with a player listener in place
 * before playback begins; TestActivityTest reuses both. show prints the title, each player state,
 * each error and each new dialog while the main looper advances in steps.
 */
package com.garsania.goodoneteaapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * The start command: opens TestActivity under Robolectric with the Intent extras given as
 * -Dextra.NAME=VALUE (those not given are empty), runs the main looper for -Dseconds (10 by
 * default) while the stream loads, and prints what the screen shows. Not one of the tests:
 * mvn test -Dtest=PlayerScreen runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreen {
    /**
     * Every extra TestActivity reads. Each one is always set, to its system property or to empty,
     * so none is ever missing.
     */
    static final String[] EXTRAS = {"url", "id", "main", "origin", "agent", "channel_type", "eh1", "eh2", "bandwith", "name"};
    /**
     * Indexed by the player's state constants, IDLE 1 through ENDED 4, so index 0 is unused.
     */
    static final String[] STATES = {"", "IDLE", "BUFFERING", "READY", "ENDED"};

    static Intent intent(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class);
        for (String name : EXTRAS)
            intent.putExtra(name, System.getProperty("extra." + name, ""));
        // extras come as name, value pairs put after the defaults, so they win: passing "url", x
        // replaces -Dextra.url. An odd count throws on the missing value.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** Starts TestActivity with its player heard by the listener from the player's first event on. */
    static ActivityController<TestActivity> start(Function<TestActivity, Player.EventListener> listener, String... extras) {
        // Only create runs at first, so the player exists but the rest of the lifecycle has not
        // yet driven it.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, intent(extras)).create();
        TestActivity activity = controller.get();
        ((PlayerView) activity.findViewById(R.id.exoPlayerView)).getPlayer().addListener(listener.apply(activity));
        // start, postCreate, resume and visible run only once the listener is attached, so no
        // early state change is missed.
        return controller.start().postCreate(null).resume().visible();
    }

    @Test
    public void show() throws InterruptedException {
        // The factory receives the created activity, so the title and live label can be printed
        // before any player event.
        TestActivity activity = start(started -> {
            System.out.println("title: " + started.titleView.getText() + " (" + started.liveLabel.getText() + ")");
            return new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    System.out.println("player: " + STATES[state]);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    System.out.println("error: " + error.getCause());
                }
            };
        }).get();
        AlertDialog shown = null;
        // Each step advances the looper 100 ms, ten steps a second; the default 10 seconds gives
        // 100 steps.
        long steps = Long.getLong("seconds", 10) * 10;
        // Also stops early once the activity is finishing.
        for (long step = 0; step < steps && !activity.isFinishing(); step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // A short real sleep lets loader and network threads post to the looper between steps.
            Thread.sleep(5);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Prints each showing dialog once; the same dialog seen again is skipped.
            if (dialog != shown && dialog != null && dialog.isShowing()) {
                shown = dialog;
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
                        + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                        + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
            }
        }
    }
}
