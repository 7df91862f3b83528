/*
 * Plays markets end to end on Game_Activity and reads bids back in My_Playgame, on a tall screen
 * so every RecyclerView row is bound and can be found by adapter position. play() rewrites two
 * markets in the shared backend state so that one is open and one closes soon. It then logs in,
 * opens Home_Activity and taps the wanted market's card, leaving both home and the game controller
 * set for the test. Amounts are typed into grid cells by position and entry modes are filled
 * through add. Results are checked on screen, in toasts and in the backend's bets and user
 * records, which are read and changed inside blocks synchronized on backend.state().
 */
package com.pelnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pelnotor.HomeTest.IST;
import static com.pelnotor.HomeTest.awayFromMidnight;
import static com.pelnotor.HomeTest.hm;
import static com.pelnotor.HomeTest.minuteOfDay;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.fragment.My_Playgame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Playing a market and my bids. A tall screen, so that every row of a list is laid out. */
@Config(qualifiers = "h1600dp")
public class PlayTest extends AppTest {
    /**
     * Day/month/year pattern of the dates shown on the bids screen.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private Home_Activity home;
    /**
     * Kept so a test can pause and resume the play screen that play() built.
     */
    private ActivityController<Game_Activity> game;

    @Test
    public void jantriBetsArePlacedAndShownInMyBids() throws Exception {
        Game_Activity g = play("Morning Star");
        // Positions are zero-based, as the stored bets show: position 4 of game_recy is jodi 05
        // and 22 is 23, andar position 0 is haruf 1, and bahar position 9 is haruf 0.
        type(g, R.id.game_recy, 4, "20");
        type(g, R.id.game_recy, 22, "30");
        type(g, R.id.andr_recy, 0, "15");
        type(g, R.id.bhr_recy, 9, "25");
        // 20 + 30 + 15 + 25 = 90.
        assertEquals("90", text(g, R.id.total));
        Dialog popup = confirmPopup(g);
        // The popup opens with the market name, a warning and the demo user's wallet balance of
        // 1500.
        assertTrue(texts(popup.getWindow().getDecorView()).startsWith("Morning Star\nCheck your balance before confirming\nYour wallet balance is ₹1500\n"));
        JsonObject star = backend.state().getAsJsonArray("markets").get(2).getAsJsonObject();
        star.addProperty("status", "0"); // a refused bet can be confirmed again
        popup.findViewById(R.id.confirm_button).performClick();
        // Waits until no loading dialog is showing, that is until the refused request has been
        // answered, before the market is reopened.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        star.addProperty("status", "1");
        popup.findViewById(R.id.confirm_button).performClick();
        // The second confirm succeeds and the screen shows the four bids in its recy list.
        waitUntil(() -> g.findViewById(R.id.recy) != null && ((RecyclerView) g.findViewById(R.id.recy)).getChildCount() == 4);

        // Each stored bet is flattened to no/ah/bh, amount, win amount and date, then sorted so
        // the check does not depend on insert order. Jodi amounts win 90 times (20 gives 1800) and
        // haruf amounts 9 times (15 gives 135).
        List<String> stored = new ArrayList<>();
        synchronized (backend.state()) {
            for (JsonElement e : backend.state().getAsJsonArray("bets")) {
                JsonObject b = e.getAsJsonObject();
                stored.add(b.get("no").getAsString() + "/" + b.get("ah").getAsString() + "/" + b.get("bh").getAsString()
                        + " " + b.get("amt") + " " + b.get("win_amt") + " " + b.get("date").getAsString());
            }
        }
        Collections.sort(stored);
        String today = " " + LocalDate.now(IST);
        assertEquals(List.of("//0 25 225" + today, "/1/ 15 135" + today, "05// 20 1800" + today, "23// 30 2700" + today), stored);
        JsonObject user = user("9876543210");
        // The 90 played comes out of deposit and winnings together: 1500 - 90 = 1410.
        assertEquals(1410, user.get("deposit").getAsInt() + user.get("winnings").getAsInt());

        String bids = texts(g.findViewById(R.id.recy));
        // On screen an andar haruf is shown with A after the digit and a bahar haruf with B before
        // it.
        for (String shown : new String[] {"05\nAmount\n20\nWin Amt\n1800", "23\nAmount\n30\nWin Amt\n2700",
                "1A\nAmount\n15\nWin Amt\n135", "B0\nAmount\n25\nWin Amt\n225"}) {
            assertTrue(bids, bids.contains("Number\n" + shown + "\n"));
        }
        assertEquals(LocalDate.now(IST).format(SHOWN), text(g, R.id.date));
    }

    @Test
    public void entryModesMakeTheirRowsAndTotals() throws Exception {
        Game_Activity g = play("Morning Star");
        type(g, R.id.game_recy, 4, "20");
        type(g, R.id.andr_recy, 1, "40");
        // A non-numeric amount adds nothing, so the total stays 20 + 40 = 60.
        type(g, R.id.game_recy, 22, "x");
        assertEquals("60", text(g, R.id.total));
        type(g, R.id.game_recy, 22, "30");
        // Clearing a cell drops its amount: 40 + 30 = 70.
        type(g, R.id.game_recy, 4, "");
        assertEquals("70", text(g, R.id.total));

        g.findViewById(R.id.crossing).performClick();
        // With no crossing rows yet, the popup only offers closing.
        confirmPopup(g).findViewById(R.id.close).performClick(); // no crossing rows yet: nothing to play
        // Crossing pairs each digit of the first field with each digit of the second: 12 and 34
        // give 13, 14, 23 and 24, at 10 each, 40 in total.
        add(g, R.id.add_btn, R.id.first, "12", R.id.sec, "34", R.id.amnt, "10");
        assertEquals("13 14 23 24 = 40", rows(g, R.id.cross_rcy));
        g.findViewById(R.id.jodi).performClick();
        // Only first and sec are set, so the amount field keeps its 10. The repeated 1 in 112
        // makes no second row, and the list now holds just 13 and 23, 20 in total.
        add(g, R.id.add_btn, R.id.first, "112", R.id.sec, "3");
        assertEquals("13 23 = 20", rows(g, R.id.cross_rcy));

        g.findViewById(R.id.no_to_no).performClick();
        // Number to number covers 10 through 15 inclusive: six rows at 5 make 30.
        add(g, R.id.no_add_btn, R.id.no_fst, "10", R.id.no_sec, "15", R.id.no_amt, "5");
        assertEquals("10 11 12 13 14 15 = 30", rows(g, R.id.no_to_no_rcy));

        g.findViewById(R.id.open_sheet).performClick();
        // A three-digit number is refused. The amount 20 stays in its field, so 1234 then makes
        // two jodis, 12 and 34, at 20 each.
        add(g, R.id.add_number_amount, R.id.number, "123", R.id.amount, "20");
        assertEquals("Number is not complete", toast());
        add(g, R.id.add_number_amount, R.id.number, "1234");
        assertEquals("12 34 = 40", rows(g, R.id.open_number_list));
        ((RecyclerView) g.findViewById(R.id.open_number_list)).getChildAt(0).findViewById(R.id.delete).performClick();
        // Deleting child 0, here the 12 row, takes its 20 out of the total.
        assertEquals("34 = 20", rows(g, R.id.open_number_list));
    }

    @Test
    public void aReusedJantriRowCountsOnlyForItsNewNumber() throws Exception {
        Game_Activity g = play("Morning Star");
        type(g, R.id.game_recy, 4, "20");
        RecyclerView grid = g.findViewById(R.id.game_recy);
        // The holder bound to position 4 already carries the amount 20.
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(4);
        grid.getAdapter().bindViewHolder(row, 30); // as scrolling reuses a row
        TextView amount = row.itemView.findViewById(R.id.ed);
        // Rebinding to position 30 clears the amount field for the new number.
        assertEquals("", amount.getText().toString());
        amount.setText("30");
        // Position 4's 20 stays counted and position 30 adds 30, so the total is 50. game_data is
        // keyed by jantri plus the adapter position, so the new amount goes under jantri30 and
        // does not overwrite jantri4.
        assertEquals("50", text(g, R.id.total));
        assertEquals(Set.of("jantri4", "jantri30"), Game_Activity.game_data.keySet());
    }

    @Test
    public void limitsAndBalanceAreCheckedBeforeBetting() throws Exception {
        Game_Activity g = play("Morning Star");
        type(g, R.id.game_recy, 4, "5");
        // Morning Star's per-bet limits are 10 to 5000, so 5 fails for jodi 05 and 6000 fails for
        // andar position 2, haruf 3.
        refused(g, "Jodi 05: amount must be between 10 and 5000");
        type(g, R.id.game_recy, 4, "");
        type(g, R.id.andr_recy, 2, "6000");
        refused(g, "Ander Haruf 3: amount must be between 10 and 5000");
        type(g, R.id.andr_recy, 2, "");
        g.findViewById(R.id.jantri).performClick();
        // Two bets of 1000 each pass the limits, but their 2000 total is more than the 1500
        // balance, and the confirm step refuses it.
        type(g, R.id.game_recy, 4, "1000");
        type(g, R.id.game_recy, 5, "1000");
        confirmPopup(g).findViewById(R.id.confirm_button).performClick();
        assertEquals("Insufficient money", toast());

        g = play("Night Market"); // closes within 30 minutes: 100 at most per bet
        type(g, R.id.game_recy, 4, "200");
        refused(g, "Jodi 05: amount must be between 10 and 100");
        type(g, R.id.game_recy, 4, "");
        // 150 is above Night Market's cap of 100.
        type(g, R.id.bhr_recy, 9, "150");
        refused(g, "Bahar Haruf 0: amount must be between 10 and 100");
        synchronized (backend.state()) {
            // None of the refused attempts stored a bet.
            assertEquals(0, backend.state().getAsJsonArray("bets").size());
        }

        // Turning off automatic time and resuming makes the play screen refuse with a toast and
        // start Home_Activity.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        game.pause().resume();
        assertEquals("To play game, please set your phone time zone to automatic", toast());
        assertEquals(Home_Activity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myBidsShowTheUsersBidsOfAMarketAndDay() {
        loginAsDemoUser();
        LocalDate yesterday = LocalDate.now(IST).minusDays(1);
        // Bets as g_id and user_id: two of user 1 in market 4 yesterday, one of user 2 in market 4
        // and one of user 1 in market 1. Only the first two should show for the demo user in the
        // chosen market.
        addBets(bet("4", "1", yesterday, "", "45"), bet("4", "1", yesterday, "3", ""), bet("4", "2", yesterday, "", "99"),
                bet("1", "1", yesterday, "", "11"));
        home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.nv)).setSelectedItemId(R.id.navigation_bids);
        waitUntil(() -> home.findViewById(R.id.game_name) != null);
        home.findViewById(R.id.game_name).performClick();
        // The picker lists the four markets in alphabetical order, so child 3 is Night Market.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.game_recy) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.game_recy)).getChildCount() == 4);
        RecyclerView markets = ShadowDialog.getLatestDialog().findViewById(R.id.game_recy);
        assertEquals("Day Market\nMidnight Special\nMorning Star\nNight Market\n", texts(markets));
        markets.getChildAt(3).performClick();
        assertEquals("Night Market", text(home, R.id.game_name));

        home.findViewById(R.id.search).performClick();
        // Today has no bids, so the search gives Result Not Found.
        waitUntil(() -> "Result Not Found".equals(toast()));
        home.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence getMonthValue() - 1.
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> yesterday.format(SHOWN).equals(text(home, R.id.date)));
        home.findViewById(R.id.search).performClick();
        RecyclerView bids = home.findViewById(R.id.recy);
        waitUntil(() -> bids.getChildCount() == 2);
        String shown = texts(bids);
        // The bid with ah 3 shows as 3A; both carry the amount 50 that bet() always sets.
        assertTrue(shown, shown.contains("Number\n45\nAmount\n50\n") && shown.contains("Number\n3A\nAmount\n50\n"));
    }

    @Test
    public void myBidsAfterBettingStepBackADayEarlyInThePastMidnightMarket() {
        loginAsDemoUser();
        LocalDate today = LocalDate.now(IST);
        addBets(bet("2", "1", today.minusDays(1), "", "11"), bet("2", "1", today, "", "22"), bet("4", "1", today, "", "44"));
        // Before 3 a.m. IST, the list for market 2 is expected to step back a day. It then shows
        // yesterday's bid 11 and a date in yyyy-MM-dd form instead of dd/MM/yyyy; at other hours
        // it shows today's 22.
        boolean early = LocalTime.now(IST).getHour() < 3;
        home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.openFragment(new My_Playgame(today.toString(), "2")); // as Game_Activity does after betting
        waitUntil(() -> home.findViewById(R.id.recy) != null && ((RecyclerView) home.findViewById(R.id.recy)).getChildCount() == 1);
        assertTrue(texts(home.findViewById(R.id.recy)).contains("Number\n" + (early ? "11" : "22") + "\n"));
        assertEquals(early ? today.minusDays(1).toString() : today.format(SHOWN), text(home, R.id.date));

        home.openFragment(new My_Playgame(today.toString(), "4"));
        // Market 4 shows today's bid 44 whatever the hour.
        waitUntil(() -> texts(home.findViewById(R.id.container)).contains("Number\n44\n"));
    }

    /** Opens the market's play screen from its card; Morning Star opens now, Night Market closes within 30 minutes. */
    private Game_Activity play(String name) throws InterruptedException {
        awayFromMidnight();
        int now = minuteOfDay();
        // late is true when a close 90 minutes ahead would reach midnight: at minute 1380 (23:00),
        // 1380 + 90 = 1470 ≥ 1440. The market then opens an hour back and closes an hour ahead,
        // with result_date set to 1. Otherwise it opens at 12:00AM and closes 90 minutes from now.
        boolean late = now + 90 >= 24 * 60;
        synchronized (backend.state()) {
            JsonObject star = backend.state().getAsJsonArray("markets").get(2).getAsJsonObject();
            star.addProperty("status", "1"); // closed in the seed, so no result of today is declared yet
            star.addProperty("open_time", late ? hm(now - 60) : "12:00AM");
            star.addProperty("close_time", late ? hm(now + 60) : hm(now + 90));
            star.addProperty("result_date", late ? "1" : "0");
            JsonObject night = backend.state().getAsJsonArray("markets").get(3).getAsJsonObject();
            night.addProperty("open_time", "12:00AM");
            // Night Market closes 10 minutes from now, capped at 1439, the last minute of the day.
            night.addProperty("close_time", hm(Math.min(now + 10, 23 * 60 + 59)));
        }
        loginAsDemoUser();
        // Cleared so that the wait below only passes once this Home_Activity sets it, not on a
        // value left by an earlier test.
        Home_Activity.messageModule = null;
        home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        RecyclerView markets = home.findViewById(R.id.game_recy);
        waitUntil(() -> Home_Activity.messageModule != null && markets.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            View card = markets.getChildAt(i);
            // The slot of the card whose name matches is tapped, which starts Game_Activity.
            if (((TextView) card.findViewById(R.id.name)).getText().toString().equals(name)) card.findViewById(R.id.slot).performClick();
        }
        // The controller is built from the intent Home_Activity started, so the play screen
        // receives the same extras.
        game = Robolectric.buildActivity(Game_Activity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the balance is loaded
        return game.get();
    }

    private static void type(Game_Activity g, int grid, int position, String amount) {
        RecyclerView cells = g.findViewById(grid);
        ((TextView) cells.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ed)).setText(amount);
    }

    /** Fills fields (id, text, ...) of the entry mode the button belongs to and taps the button. */
    private static void add(Game_Activity g, int button, Object... fields) {
        View mode = (View) g.findViewById(button).getParent();
        // fields alternates id and text, as in (R.id.first, "12", R.id.sec, "34"); ids are looked
        // up only inside the button's parent layout.
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) mode.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        g.findViewById(button).performClick();
    }

    /** The numbers of a list's rows, sorted, and the total. */
    private static String rows(Game_Activity g, int list) {
        RecyclerView rows = g.findViewById(list);
        // Waits until every adapter item has a laid-out row before reading them.
        waitUntil(() -> rows.getChildCount() == rows.getAdapter().getItemCount());
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each number gets a trailing space, so after sorting and joining the result reads
            // like "13 14 23 24 = 40".
            numbers.add(((TextView) rows.getChildAt(i).findViewById(R.id.number)).getText() + " ");
        }
        Collections.sort(numbers);
        return String.join("", numbers) + "= " + text(g, R.id.total);
    }

    private static Dialog confirmPopup(Game_Activity g) {
        g.findViewById(R.id.play).performClick();
        // Returns once the latest dialog is the confirm popup.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void refused(Game_Activity g, String message) {
        // Reset first so that an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        g.findViewById(R.id.play).performClick();
        waitUntil(() -> message.equals(toast()));
    }

    private void addBets(String... bets) {
        synchronized (backend.state()) {
            for (String bet : bets) backend.state().getAsJsonArray("bets").add(JsonParser.parseString(bet));
        }
    }

    private static String bet(String gId, String userId, LocalDate date, String andar, String number) {
        // Gson's lenient parser accepts the single quotes and unquoted keys; amt is always 50.
        return String.format("{g_id:'%s',user_id:'%s',date:'%s',ah:'%s',no:'%s',amt:'50'}", gId, userId, date, andar, number);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
