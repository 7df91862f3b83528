/*
 * Drives Home_Activity against the seeded backend. It covers the header, bottom navigation and
 * drawer, the latest-result page, the market cards with their countdowns and states, the banner
 * slider, the terms screen and the language switch. startHome logs in, clears the static fields
 * Home_Activity keeps, and waits until settings, wallet and every market card are shown; card,
 * state, text and screen read back what is displayed. Market windows are hh:mma strings built from
 * the current minute in India, so tests using them first wait out the minutes near midnight.
 * replyAfter and settle close a screen while its requests are held, then check that the late
 * replies crash nothing.
 */
package com.pelnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.autoimageslider.SliderView;
import com.pelnotor.network.APIClient;
import com.pelnotor.server.Backend;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The home shell, the markets, the latest-result page and the terms. */
public class HomeTest extends AppTest {
    /**
     * Market times are India's, so the date and minute helpers use this zone whatever the JVM
     * default is.
     */
    static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    /**
     * Set by startHome; tests use it to recreate or destroy the running activity.
     */
    private ActivityController<Home_Activity> controller;

    @Test
    public void homeShellLoadsSettingsAndWalletAndSwitchesScreens() throws Exception {
        Home_Activity home = startHome();
        // The seeded demo wallet, shown after ₹ and a space.
        assertEquals("₹ 1500", text(home.getWindow().getDecorView(), R.id.wallet_bal));
        JsonObject settings = backend.state().getAsJsonObject("settings");
        // The loaded settings object is serialised back to JSON, so each field compares directly
        // with the backend's settings.
        JsonObject loaded = new Gson().toJsonTree(Home_Activity.messageModule).getAsJsonObject();
        for (String key : new String[] {"jodi_minimum", "jodi_maximum", "haruf_mimimum", "haruf_maximum", "notice", "home_page", "terms", "url"}) {
            assertEquals(key, settings.get(key), loaded.get(key));
        }
        // Opening home enqueues the unique token-sync work.
        assertTrue(!WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_fcm_token").get().isEmpty());

        BottomNavigationView nav = home.findViewById(R.id.nv);
        nav.setSelectedItemId(R.id.navigation_bids);
        assertEquals("My_Playgame", screen(home));
        nav.setSelectedItemId(R.id.navigation_history);
        assertEquals("Result_History", screen(home));
        nav.setSelectedItemId(R.id.navigation_artists);
        assertEquals("Home_farg", screen(home));
        nav.setSelectedItemId(R.id.navigation_menu);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // A second of looper time lets the drawer's open animation run before its scroll is
        // computed.
        idle(1000);
        drawer.computeScroll(); // the drawer slides in while drawn, which Robolectric doesn't do
        idle(0);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        home.findViewById(R.id.profile).performClick();
        assertEquals("Profile_fragment", screen(home));
        home.findViewById(R.id.commision).performClick();
        assertEquals("Commision_fragment", screen(home));
        home.onBackPressed();
        assertEquals("Profile_fragment", screen(home));
        home.findViewById(R.id.account_detail_title).performClick();
        // peek leaves the intent in place, so started() below can still take it.
        assertNull(shadowOf(home).peekNextStartedActivity().getExtras());
        assertEquals(".Register_Activity", started(home));
        home.findViewById(R.id.term).performClick();
        assertEquals(".TermCondition_Activity", started(home));

        home.findViewById(R.id.logout).performClick();
        // Logout empties the whole "id" preferences file, not just the user id.
        assertTrue(context.getSharedPreferences("id", 0).getAll().isEmpty());
        assertEquals(".Login_Activity", started(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void myBidsLeftBeforeAnEmptyHistoryArrivesDoesNotCrash() {
        Home_Activity home = startHome();
        ((BottomNavigationView) home.findViewById(R.id.nv)).setSelectedItemId(R.id.navigation_bids);
        idle(0);
        // Replies are held while My_Playgame searches and the activity is destroyed, then answered
        // normally; handling the empty history after destroy must not crash.
        replyAfter(backend, false, () -> {
            home.findViewById(R.id.container).findViewById(R.id.search).performClick();
            controller.pause().stop().destroy();
        });
    }

    @Test
    public void latestResultPageShowsNameResultNoticeAndWallet() {
        Home_Activity home = startHome();
        // A result of 77 for market 4, dated today in India, is what the page should show as the
        // latest result.
        backend.declareResult("4", LocalDate.now(IST).toString(), "77");
        ((BottomNavigationView) home.findViewById(R.id.nv)).setSelectedItemId(R.id.navigation_artists);
        View page = home.findViewById(R.id.container);
        // Result, wallet and marquee each come from their own reply, so the test waits for all
        // three.
        waitUntil(() -> texts(page).contains("77\n") && texts(page).contains("₹") && text(page, R.id.MarqueeText).length() > 0);
        assertEquals("Demo User\nRefer Code: 123456", text(page, R.id.name));
        assertEquals("Night Market", text(page, R.id.g_name));
        // The date shows as dd-MM-yyyy, then a space and the time.
        assertTrue(text(page, R.id.time).startsWith(LocalDate.now(IST).format(DateTimeFormatter.ofPattern("dd-MM-yyyy "))));
        assertEquals("Notice: results are declared at each market's closing time. Play responsibly.", text(page, R.id.homepage));
        // The marquee shows the homepage text Home_Activity keeps in its static field.
        assertEquals(Home_Activity.homepage, text(page, R.id.MarqueeText));
        assertEquals("₹ 1500", text(page, R.id.wallet_bal));
        page.findViewById(R.id.history).performClick();
        assertEquals("Result_History", screen(home));
    }

    @Test
    public void latestResultPageClosedBeforeItsRepliesFailDoesNotCrash() {
        Home_Activity home = startHome();
        replyAfter(backend, true, () -> {
            ((BottomNavigationView) home.findViewById(R.id.nv)).setSelectedItemId(R.id.navigation_artists);
            idle(0);
            controller.pause().stop().destroy();
        });
    }

    @Test
    public void walletBalanceWithPaiseIsShown() throws Exception {
        Home_Activity home = startHome();
        // Port 0 lets the system pick a free port; pointing the API property at it routes every
        // later request here.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> { // answers every request so: a wallet of 1250.50, nothing else
            // The wallet keeps its paise as sent: 1250.50, not 1250.5.
            byte[] reply = "{res:'success',wallet:'1250.50',status:'failure',result:'failure'}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        System.setProperty("pelnotor.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        BottomNavigationView nav = home.findViewById(R.id.nv);
        nav.setSelectedItemId(R.id.navigation_artists);
        waitUntil(() -> text(home.findViewById(R.id.container), R.id.wallet_bal).equals("₹ 1250.50"));
        // The page's update reaches the header's wallet field as well.
        assertEquals("₹ 1250.50", home.wallet.getText().toString());
        // Clearing the header first proves the next screen writes it again.
        home.wallet.setText("");
        nav.setSelectedItemId(R.id.navigation_albums); // the market screen refreshes the header too
        waitUntil(() -> home.wallet.getText().toString().equals("₹ 1250.50"));
        server.stop(0);
    }

    @Test
    public void marketListShowsEachMarketsStateResultsAndBanners() throws Exception {
        // Needed because the market windows below are built from the current minute.
        awayFromMidnight();
        // Day Market runs all day, Midnight Special opens an hour from now (at most 11:59PM) and
        // Night Market has an unparseable open time. Morning Star has status '0', unlike every
        // market() row, which has '1'.
        setMarkets(market("1", "Day Market", "12:00AM", "11:59PM", "0"),
                market("2", "Midnight Special", hm(Math.min(minuteOfDay() + 60, 23 * 60 + 59)), "11:59PM", "0"),
                market("4", "Night Market", "later", "09:30PM", "0"),
                "{g_id:'3',g_name:'Morning Star',open_time:'06:00AM',close_time:'10:30AM',status:'0',result_date:'0'}");
        backend.declareResult("3", LocalDate.now(IST).toString(), "42");
        synchronized (backend.state()) {
            JsonArray banners = backend.state().getAsJsonArray("banners");
            // Copying the first banner raises the banner count to three, matching the three dots
            // checked below.
            banners.add(banners.get(0).deepCopy());
        }
        Home_Activity home = startHome();
        String open = state(home, "Day Market");
        // A running market counts down as HH:mm:ss before "Left".
        assertTrue(open, open.matches("\\d\\d:\\d\\d:\\d\\d Left \\| Running \\| Play Game"));
        idle(2000);
        // After two seconds of looper time the countdown has moved on.
        assertNotEquals(open, state(home, "Day Market"));
        assertEquals("Game Not Started | Not Started | Upcoming", state(home, "Midnight Special"));
        assertEquals("Game Closed | Closed | Closed", state(home, "Morning Star"));
        assertEquals("Error: Invalid time format | Check Time | Unavailable", state(home, "Night Market"));
        waitUntil(() -> texts(home.findViewById(R.id.home_result)).contains("Morning Star\n06:00AM - 10:30AM\n42\n"));

        // Tapping an upcoming market's slot only shows a toast and starts nothing.
        card(home, "Midnight Special").findViewById(R.id.slot).performClick();
        assertEquals("Game Closed", toast());
        assertNull(shadowOf(home).getNextStartedActivity());
        card(home, "Day Market").findViewById(R.id.slot).performClick();
        assertEquals(".Game_Activity", started(home));

        SliderView slider = home.findViewById(R.id.imageSlider);
        waitUntil(() -> ((android.view.ViewGroup) slider.getChildAt(1)).getChildCount() == 3); // a dot per banner
        StringBuilder pages = new StringBuilder();
        // A page is read every 4 s of looper time. The slider advances and turns back at the ends,
        // so any five readings in a row fall inside 0121012101, e.g. 01210 or 21012.
        for (int i = 0; i < 5; i++, idle(4000)) pages.append(slider.getCurrentPagePosition());
        assertTrue(pages.toString(), "0121012101".contains(pages));

        TextView left = card(home, "Day Market").findViewById(R.id.left_time);
        // After destroy, further looper time must leave the countdown text as it was.
        controller.pause().stop().destroy(); // leaving stops the countdowns
        String shown = left.getText().toString();
        idle(2000);
        assertEquals(shown, left.getText().toString());
    }

    @Test
    public void marketStateForEachTimeWindow() throws Exception {
        awayFromMidnight();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the phone's own zone; market times are India's
        int now = minuteOfDay();
        // Morning and afternoon need different past-midnight windows so that "inside" and
        // "outside" hold either way.
        boolean morning = now < 12 * 60;
        // At 15:00 (minute 900), "Open now" runs 02:30PM–03:30PM, "After close" runs
        // 12:00AM–02:58PM, "inside" runs 02:00PM–02:00AM and "outside" runs 11:59PM–02:00AM.
        // awayFromMidnight keeps minute minus 2 from going negative.
        setMarkets(market("4", "Open now", hm(Math.max(now - 30, 0)), hm(Math.min(now + 30, 23 * 60 + 59)), "0"),
                market("1", "After close", "12:00AM", hm(now - 2), "0"),
                market("2", "Past midnight, inside", morning ? "10:00PM" : hm(now - 60), morning ? hm(now + 60) : "02:00AM", "1"),
                market("3", "Past midnight, outside", morning ? "10:00PM" : "11:59PM", morning ? hm(now - 2) : "02:00AM", "1"));
        Home_Activity home = startHome();
        assertTrue(state(home, "Open now").endsWith(" Left | Running | Play Game"));
        // A window that closed earlier today reads as timed out.
        assertEquals("Time Out | Time Out | Finished", state(home, "After close"));
        assertTrue(state(home, "Past midnight, inside").endsWith(" Left | Running | Play Game"));
        // The one that closed two minutes ago in the morning still reads as not started, because
        // its window opens again at 10:00PM.
        assertEquals("Game Not Started | Not Started | Upcoming", state(home, "Past midnight, outside"));
    }

    @Test
    public void marketScreenOpensWalletTermsAndSwitchesLanguage() {
        Home_Activity home = startHome();
        // Add money and withdraw both open the Wallet fragment.
        home.findViewById(R.id.add_money).performClick();
        assertEquals("Wallet", screen(home));
        home.onBackPressed();
        home.findViewById(R.id.withdraw).performClick();
        assertEquals("Wallet", screen(home));
        home.onBackPressed();

        home.findViewById(R.id.tc).performClick();
        // The terms screen is built from the intent the home screen recorded.
        TermCondition_Activity terms = Robolectric.buildActivity(TermCondition_Activity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(text(terms.getWindow().getDecorView(), R.id.text)
                .startsWith("1. You must be 18 or older to play. 2. Bets cannot be cancelled once placed."));

        // The button only sets the application locales; applyLanguage does the recreation
        // Robolectric leaves out.
        home.findViewById(R.id.language_hi).performClick();
        assertEquals("hi", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        String hindi = texts(applyLanguage("hi").findViewById(R.id.container));
        assertTrue(hindi, hindi.contains("नियम\nखेलने के लिए एक मार्केट चुनें\n") && hindi.contains("गेम बंद है\n")
                && !hindi.contains("Game Closed"));
        // controller.get(), because recreate replaced the activity and home now refers to the old
        // instance.
        controller.get().findViewById(R.id.language_en).performClick();
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        String english = texts(applyLanguage("en").findViewById(R.id.container));
        assertTrue(english, english.contains("Rules\nChoose a market to play\n") && english.contains("Game Closed\n"));
    }

    @Test
    public void marketScreenClosedBeforeItsRepliesFailDoesNotCrash() {
        loginAsDemoUser();
        // Destroyed straight after setup while its startup replies are held, which then fail.
        replyAfter(backend, true, () -> Robolectric.buildActivity(Home_Activity.class).setup().pause().stop().destroy());
    }

    /**
     * Runs the steps (which leave the app) while the stand-in holds its replies, then lets them come:
     * failed, as when the server is gone, or as answered. Returns once the app has handled them.
     */
    static void replyAfter(Backend backend, boolean fail, Runnable steps) {
        // Stopping the backend inside the lock makes the held requests fail rather than be
        // answered.
        synchronized (backend.state()) {
            steps.run();
            if (fail) backend.stop();
        }
        settle();
    }

    /** Waits for the app's requests to end, then runs what their replies lead to, a refresh 4 s on included. */
    static void settle() {
        // APIClient's Retrofit call factory is an OkHttpClient, whose dispatcher counts running
        // and queued calls.
        Dispatcher calls = ((OkHttpClient) APIClient.getClient().callFactory()).dispatcher();
        waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        idle(4000);
    }

    /** What the system does with the app's language (Robolectric leaves it undone): recreate the screen in it. */
    private Home_Activity applyLanguage(String language) {
        // "+hi" adds the language qualifier, so resources resolve in that language after
        // recreation.
        RuntimeEnvironment.setQualifiers("+" + language);
        controller.recreate();
        // The recreated screen is ready once all four seeded market cards are back.
        waitUntil(() -> ((RecyclerView) controller.get().findViewById(R.id.game_recy)).getChildCount() == 4);
        return controller.get();
    }

    private Home_Activity startHome() {
        loginAsDemoUser();
        // These statics outlive an activity, so they are cleared to let the wait below detect this
        // launch's load.
        Home_Activity.messageModule = null;
        Home_Activity.notice = Home_Activity.homepage = null;
        controller = Robolectric.buildActivity(Home_Activity.class).setup();
        RecyclerView markets = controller.get().findViewById(R.id.game_recy);
        // Waits for settings, a wallet text and a laid-out card for every adapter item.
        waitUntil(() -> Home_Activity.messageModule != null && text(controller.get().getWindow().getDecorView(), R.id.wallet_bal).length() > 0
                && markets.getAdapter() != null && markets.getChildCount() == markets.getAdapter().getItemCount());
        return controller.get();
    }

    private void setMarkets(String... markets) {
        synchronized (backend.state()) {
            // Replaces the whole markets array.
            backend.state().add("markets", JsonParser.parseString("[" + String.join(",", markets) + "]"));
        }
    }

    private static String market(String id, String name, String open, String close, String pastMidnight) {
        // Every market built here has status '1'; the pastMidnight flag, "0" or "1", goes into
        // result_date.
        return String.format("{g_id:'%s',g_name:'%s',open_time:'%s',close_time:'%s',status:'1',result_date:'%s'}",
                id, name, open, close, pastMidnight);
    }

    private static View card(Home_Activity home, String name) {
        RecyclerView markets = home.findViewById(R.id.game_recy);
        for (int i = 0; i < markets.getChildCount(); i++) {
            // Only laid-out children are searched, and the first card with a matching name wins.
            if (text(markets.getChildAt(i), R.id.name).equals(name)) return markets.getChildAt(i);
        }
        throw new AssertionError("no card " + name);
    }

    private static String state(Home_Activity home, String name) {
        View card = card(home, name);
        // Countdown, running status and slot text joined, e.g. "Game Closed | Closed | Closed".
        return text(card, R.id.left_time) + " | " + text(card, R.id.running_status) + " | " + text(card, R.id.slot);
    }

    private static String screen(Home_Activity home) {
        // Runs pending fragment transactions before the container is read.
        idle(0);
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName();
    }

    private static String started(Home_Activity home) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        return shadowOf(home).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the looper's simulated clock and runs tasks due within that span; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Market windows are built from the time of day; the minutes around midnight can't hold them all. */
    static void awayFromMidnight() throws InterruptedException {
        while (minuteOfDay() >= 23 * 60 + 57 || minuteOfDay() < 2) Thread.sleep(5000);
    }

    static int minuteOfDay() {
        LocalTime now = LocalTime.now(IST);
        // 15:07 gives 907.
        return now.getHour() * 60 + now.getMinute();
    }

    static String hm(int minuteOfDay) {
        // 907 gives "03:07PM"; plusMinutes wraps past midnight, so callers clamp values above
        // 1439.
        return LocalTime.MIDNIGHT.plusMinutes(minuteOfDay).format(DateTimeFormatter.ofPattern("hh:mma", Locale.ENGLISH));
    }
}
