/*
 * Checks the commission list reached from the drawer. One test seeds lost bets for a referred
 * friend and for the demo user, opens Home_Activity, taps the commission entry and compares the
 * rows. Another expects an empty list with no referrals, and a third leaves the screen while its
 * reply is held and then failed. commission() does the login, tap and wait; list() looks inside
 * whichever fragment fills the container and returns null until its view exists.
 */
package com.pelnotor;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The referral commission list, opened from the drawer. */
public class CommissionTest extends AppTest {

    private RecyclerView commission() {
        loginAsDemoUser();
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.commision).performClick();
        // Waits for both the fragment's view and an adapter, since the list's reply arrives on
        // another thread.
        waitUntil(() -> list(home) != null && list(home).getAdapter() != null);
        return list(home);
    }

    private static RecyclerView list(Home_Activity home) {
        View screen = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        return screen == null ? null : screen.findViewById(R.id.commision_recy);
    }

    /**
     * Bets go straight into the backend's state under its lock; Gson's lenient parser accepts the
     * single quotes.
     */
    private void bet(String userId, String date, long amount) {
        synchronized (backend.state()) {
            backend.state().getAsJsonArray("bets").add(JsonParser.parseString(
                    "{user_id:'" + userId + "',g_id:'1',date:'" + date + "',amt:" + amount + ",status:'lost'}"));
        }
    }

    @Test
    public void referredUsersBetsShowPerDateWithCommission() throws Exception {
        // a friend registers with the demo user's refer code, as Register_Activity sends it
        APIClient.getClient().create(NetworkInterface.class)
                .register("Friend", "9123456780", "pass12", "123456", "1").execute();
        JsonObject friend = user("9123456780");
        // The friend is linked to the demo user, whose p_id is "1".
        assertEquals("1", friend.get("parent_id").getAsString());
        String id = friend.get("p_id").getAsString();
        bet(id, "2026-03-10", 200);
        bet(id, "2026-03-10", 300);
        bet(id, "2026-03-12", 150);
        bet("1", "2026-03-12", 1000); // the demo user's own bet earns no commission

        RecyclerView list = commission();
        // At 5 per cent, the day with 200 and 300 totals 500 and earns 25, and the other day's 150
        // earns 7.50.
        assertEquals("5", backend.state().getAsJsonObject("settings").get("commission").getAsString());
        // One row per day with a referred user's bet, so the demo user's own bet adds no row.
        assertEquals(2, list.getAdapter().getItemCount());
        // The adapter knows its count before the rows are laid out, so the test waits for the
        // children too.
        waitUntil(() -> list.getChildCount() == 2);
        // Each row shows the date as dd-MM-yyyy, the day's total and the commission, newest day
        // first; a whole commission shows without decimals, e.g. 25.
        assertEquals("12-03-2026\n150\n7.50\n", texts(list.getChildAt(0)));
        assertEquals("10-03-2026\n500\n25\n", texts(list.getChildAt(1)));
    }

    @Test
    public void noReferralsShowsEmptyList() {
        assertEquals(0, commission().getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeTheListFailsDoesNotCrash() {
        loginAsDemoUser();
        ActivityController<Home_Activity> home = Robolectric.buildActivity(Home_Activity.class).setup();
        // Home_Activity's own startup requests finish first, so only the commission list's request
        // is left pending.
        HomeTest.settle();
        // The screen is destroyed while its reply is held, and then the reply fails; the test
        // passes if handling that after destroy throws nothing.
        HomeTest.replyAfter(backend, true, () -> {
            home.get().findViewById(R.id.commision).performClick();
            waitUntil(() -> list(home.get()) != null);
            home.pause().stop().destroy();
        });
    }
}
