/*
 * Opens the message center activity under Robolectric against a local MsgBoxServer loaded from a
 * JSON user file, signs a user in and prints both header rows, every list row and the latest
 * toast. Its static helpers also serve QMainMsgboxActivityTest: serve must run before an activity
 * opens, open then waits for one more logged answer, and the row helpers treat list child 0 as a
 * header.
 */
package com.lantalio.atom.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.env.ImEnv;
import com.lantalio.patch.task.Request;
import com.lantalio.server.MsgBoxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The start: the message center under Robolectric against the message-box stand-in, printing what it
 * shows. mvn -q test -Dtest=MessageCenterStart [-Ddata=users.json] [-Duser=lily]
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterStart {
    /**
     * Set by serve and stopped at the end of each run.
     */
    static MsgBoxServer server;

    @Test
    public void start() throws Exception {
        serve(new FileReader(System.getProperty("data", "stubs/msgbox-sample.json"), StandardCharsets.UTF_8));
        String user = System.getProperty("user", "lily");
        // The same string serves as both id and name.
        ImEnv.getInstance().setUser(user, user);
        Activity activity = open();
        System.out.println(activity.getTitle() + " (" + user + ")\n" + header(activity, true)
                + "\n" + header(activity, false));
        for (int i = 0; i < rows(activity); i++) {
            System.out.println(row(activity, i));
        }
        System.out.println(ShadowToast.getLatestToast() == null ? "" : "toast: " + ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    /** Starts the stand-in on a free port with these users, or the sample's, and points Request at it. */
    static void serve(Reader users) throws Exception {
        server = new MsgBoxServer(0, users != null ? users : new FileReader("stubs/msgbox-sample.json", StandardCharsets.UTF_8));
        System.setProperty(Request.SERVER, server.url());
    }

    /** The service-notice row (or the IM row) as shown: [badge, hidden] summary | time. */
    static String header(Activity activity, boolean server) {
        View root = activity.getWindow().getDecorView();
        View badge = root.findViewById(server ? R.id.atom_im_icon_server_badge : R.id.atom_im_message_badge);
        // A hidden badge still prints its text, e.g. "[, hidden]" for an empty one.
        return "[" + ((TextView) badge).getText() + (badge.isShown() ? "" : ", hidden") + "] "
                + text(root, server ? R.id.atom_im_server_summary_tv : R.id.atom_im_message_summary_tv) + " | "
                + text(root, server ? R.id.atom_im_server_time_tv : R.id.atom_im_message_time_tv);
    }

    static String row(Activity activity, int position) {
        // Child 0 is skipped as the header; only rows currently laid out can be read.
        View row = list(activity).getChildAt(position + 1);
        return text(row, R.id.atom_im_item_title) + " | " + text(row, R.id.atom_im_item_content) + " | "
                + text(row, R.id.atom_im_item_time) + " | " + (row.findViewById(R.id.atom_im_item_unread).isShown() ? "unread" : "read");
    }

    static Activity open() throws InterruptedException {
        // Counted before building, so answers from earlier opens are not waited for again.
        int answered = answers();
        Activity activity = Robolectric.buildActivity(QMainMsgboxActivity.class).setup().get();
        await(answered + 1);
        return activity;
    }

    /** Answers and network errors so far: BaseFlipActivity logs each. */
    static int answers() {
        return ShadowLog.getLogsForTag("QMainMsgboxActivity").size();
    }

    static void await(int answered) throws InterruptedException {
        // Up to 300 rounds, each a 10 ms sleep plus 500 ms of looper time; sleeping lets work off
        // the main thread go on, and idling runs tasks posted to the main looper.
        for (int i = 0; i < 300 && answers() < answered; i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails on too few answers after the last round, and also on too many.
        assertEquals(answered, answers());
    }

    static void idle() {
        // Advances the main looper 500 ms, running the tasks due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    static int rows(Activity activity) {
        // One less for the header: 4 adapter items give 3 message rows.
        return list(activity).getAdapter().getCount() - 1;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
