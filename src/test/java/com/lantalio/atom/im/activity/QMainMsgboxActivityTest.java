/*
 * Drives the message center activity against a MsgBoxServer loaded with the sample users, checking
 * header rows, list rows, toasts, started intents and the storage cache after loads, failures,
 * refreshes, taps and swipes. Each test gets a fresh server, a new atom_im storage in the
 * activity's static field and a default user; tests needing another user switch before opening.
 */
package com.lantalio.atom.im.activity;

import static com.lantalio.atom.im.activity.MessageCenterStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lantalio.atom.im.R;
import com.lantalio.atom.im.entry.uc.MessageBoxListActivity;
import com.lantalio.atom.im.entry.uc.result.MainMsgBoxResult.OpMessages;
import com.lantalio.atom.im.entry.uc.utils.QImTimeUtils;
import com.lantalio.atom.im.env.ImEnv;
import com.lantalio.server.MsgBoxServer;
import com.lantalio.storage.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QMainMsgboxActivityTest {

    @Before
    public void signIn() throws Exception {
        serve(null);
        QMainMsgboxActivity.mStorage = Storage.newStorage(RuntimeEnvironment.getApplication(), "atom_im");
        ImEnv.getInstance().setUser("lily", "lily");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void opensWithTitleHeaderAndUrl() {
        Intent intent = new Intent().putExtra("url", "qunaraphone://hotel/7");
        Activity activity = Robolectric.buildActivity(QMainMsgboxActivity.class, intent).setup().get();
        assertEquals("消息中心", activity.getTitle());
        // Both header rows show even before any answer, since nothing is awaited here.
        assertTrue(activity.findViewById(R.id.atom_im_server_rl).isShown() && activity.findViewById(R.id.atom_im_message_rl).isShown());
        assertEquals("qunaraphone://hotel/7", sent(activity).getDataString());
    }

    @Test
    public void noticeScreenShowsTheTitleHandedToIt() {
        Bundle bundle = new Bundle();
        bundle.putString("MessageBoxListActivity_title", "服务通知");
        // The bundle goes under the notice screen's class name, the way the notice row sends it
        // below.
        Intent intent = new Intent().putExtra(MessageBoxListActivity.class.getName(), bundle);
        assertEquals("服务通知", Robolectric.buildActivity(MessageBoxListActivity.class, intent).setup().get().getTitle());
    }

    @Test
    public void loadFillsHeaderAndRowsAndCachesThem() throws Exception {
        Activity activity = open();
        assertEquals("[···] 您的订单已出票 | 2025-12-15", header(activity, true));
        assertEquals("[7] tom：明天见 | 2025-12-15", header(activity, false));
        assertEquals("冬季特惠 | 酒店低至五折 | 2025-12-15 | unread", row(activity, 0));
        assertEquals("积分到账 | 您获得了200积分 | 2025-12-14 | read", row(activity, 1));
        assertEquals(3, rows(activity));
        // A successful load is expected to save the user id and all three messages.
        assertEquals("lily", QMainMsgboxActivity.mStorage.getString("msgbox_uid", ""));
        assertEquals(3, cached().size());
    }

    @Test
    public void indicativeDateIsTodaysTimeYesterdayOrTheDate() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 5);
        assertEquals("00:05", QImTimeUtils.getIndicativeDate(time.getTimeInMillis()));
        // Six minutes back from 00:05 crosses midnight to 23:59 of the previous day.
        time.add(Calendar.MINUTE, -6);
        assertEquals("昨天", QImTimeUtils.getIndicativeDate(time.getTimeInMillis()));
        time.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(String.format("%tF", time), QImTimeUtils.getIndicativeDate(time.getTimeInMillis()));
    }

    @Test
    public void headerRules() throws Exception {
        ImEnv.getInstance().setUser("tom", "tom");
        Activity activity = open();
        assertEquals("[, hidden] 暂无新消息 | ", header(activity, true));
        assertEquals("[...] 收到 | ", header(activity, false));
    }

    @Test
    public void failedLoadShowsTheCacheAndTheServersDes() throws Exception {
        // The first open caches the default user's data; the second, as a user the server rejects,
        // must fall back to it.
        open();
        ImEnv.getInstance().setUser("nobody", "nobody");
        Activity activity = open();
        assertEquals("没有这个用户", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(activity));
        assertEquals("[···] 您的订单已出票 | 2025-12-15", header(activity, true));
        // The IM row is not restored from the cache and shows its empty state.
        assertEquals("[, hidden] 暂无新对话 | ", header(activity, false));
    }

    @Test
    public void networkFailureShowsTheCache() throws Exception {
        open();
        // With the server gone the next load fails at the network level, still counted as one
        // answer.
        server.stop();
        Activity activity = open();
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(activity));
        assertEquals("[7] tom：明天见 | 2025-12-15", header(activity, false));
    }

    @Test
    public void pullDownRefreshes() throws Exception {
        Activity activity = open();
        // A straight downward drag from y 10 to 700, so no row swipe starts and the container sees
        // a long pull.
        gesture(list(activity), 100, 10, 100, 40, 100, 70, 100, 100, 100, 400, 100, 700, 100, 700);
        // The refresh sends a second request; once it is answered, the spinner must have stopped.
        await(2);
        assertFalse(((PullToRefreshBase<?>) activity.findViewById(R.id.atom_im_message_list)).isRefreshing());
    }

    @Test
    public void tapOnRowMarksItReadAndOpensItsUrl() throws Exception {
        Activity activity = open();
        // Child 1 is the first message row; DOWN and UP at one point make a tap.
        gesture(list(activity).getChildAt(1), 50, 20, 50, 20);
        // The read request gives the second answer.
        await(2);
        assertEquals("qunaraphone://hotel/list", sent(activity).getDataString());
        assertTrue(row(activity, 0).endsWith("| read"));
        // The cached copy is updated too, with readType 2, the value that hides the unread mark.
        assertEquals(2, ((OpMessages) cached().get(0)).readType);
        // A new server built from an empty object answers the next read.
        serve(new StringReader("{}"));
        gesture(list(activity).getChildAt(3), 50, 20, 50, 20);
        await(3);
        assertEquals("没有这条消息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipeLeftDeletesARow() throws Exception {
        ImEnv.getInstance().setUser("tom", "tom");
        Activity activity = open();
        // A second screen for the same user keeps a row the first one is about to delete.
        Activity second = open();
        View button = swipeOpen(activity);
        assertEquals(0xFFF93F25, ((ColorDrawable) button.getBackground()).getColor());
        // A tap starts no swipe, so it reaches the button through the normal list path.
        gesture(button, 10, 10, 10, 10);
        // Three answers: two loads and the delete.
        await(3);
        assertEquals(0, rows(activity));
        assertTrue(list(activity).getBackground() instanceof BitmapDrawable);
        assertEquals(0, cached().size());
        // The stale row on the second screen is deleted again, though the server no longer has it.
        gesture(swipeOpen(second), 10, 10, 10, 10);
        await(4);
        assertEquals("没有这条消息", ShadowToast.getTextOfLatestToast());
        ((QMainMsgboxActivity) second).onResume();
        await(5);
        assertEquals(0, rows(second));
    }

    @Test
    public void noticeRowOpensNoticesAndSkipsTheNextReload() throws Exception {
        ActivityController<QMainMsgboxActivity> controller = Robolectric.buildActivity(QMainMsgboxActivity.class).setup();
        await(1);
        Activity activity = controller.get();
        gesture(activity.findViewById(R.id.atom_im_server_rl), 10, 10, 10, 10);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Bundle bundle = started.intent.getBundleExtra(MessageBoxListActivity.class.getName());
        // One string compares all five values, showing each on a mismatch.
        assertEquals("900 .entry.uc.MessageBoxListActivity 0 900 服务通知", started.requestCode + " " + started.intent.getComponent().getShortClassName()
                + " " + bundle.getInt("MessageBoxListActivity_type") + " " + bundle.getInt("MessageBoxListActivity_publishNo")
                + " " + bundle.getString("MessageBoxListActivity_title"));
        assertFalse(activity.findViewById(R.id.atom_im_icon_server_badge).isShown());
        // A resume reloads, as swipeLeftDeletesARow shows; after opening notices it must not, so
        // the count stays 1.
        controller.pause().resume();
        Thread.sleep(300);
        idle();
        assertEquals(1, answers());
    }

    @Test
    public void imRowOpensTheChats() throws Exception {
        Activity activity = open();
        gesture(activity.findViewById(R.id.atom_im_message_rl), 10, 10, 10, 10);
        assertEquals("qunaraphone://qchat/qchat", sent(activity).getDataString());
        assertFalse(activity.findViewById(R.id.atom_im_message_badge).isShown());
    }

    @Test
    public void backOnTheLastScreenGoesHome() throws Exception {
        Activity activity = open();
        // With this the only activity open, back is expected to start home with CLEAR_TOP and
        // SINGLE_TOP.
        activity.onBackPressed();
        Intent home = sent(activity);
        assertEquals("qunaraphone://home/", home.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
    }

    private static Intent sent(Activity activity) {
        // Each call consumes the next started intent; with none left, getAction throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    private static List<?> cached() {
        return (List<?>) QMainMsgboxActivity.mStorage.getSerializable("msgbox_opmessages");
    }

    /** Swipes the first row left; its 删除 button must show. */
    private static View swipeOpen(Activity activity) {
        View row = list(activity).getChildAt(1);
        int width = row.getWidth();
        // DOWN 20 px in from the right edge, then 40 and 280 px left at one height: the first move
        // passes the slop, and the UP snaps the clamped offset open.
        gesture(row, width - 20, 20, width - 60, 20, width - 300, 20, width - 300, 20);
        ArrayList<View> found = new ArrayList<View>();
        row.findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        // A visible rect shows the button was translated into the row's bounds.
        assertTrue(found.get(0).getGlobalVisibleRect(new Rect()));
        return found.get(0);
    }

    /** Touches the window at points relative to the view: down, moves, up. */
    private static void gesture(View view, float... xy) {
        int[] at = new int[2];
        // Points are offsets from the view's window position; the root view runs the whole
        // dispatch chain.
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last UP and the rest MOVE; two pairs make a tap at one
            // point.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, at[0] + xy[i], at[1] + xy[i + 1], 0));
        }
        // Idling runs the clicks views post on UP.
        idle();
    }
}
