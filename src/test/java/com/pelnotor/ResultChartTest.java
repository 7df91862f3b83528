/*
 * Opens the result chart fragment from Home's bottom navigation and compares it with the results
 * held by the backend. The header lists one entry per market, the rows hold one entry per day of
 * the month that has results, dated as dd-MM-yyyy and colored alternately. Year and month are
 * picked in selector dialogs and applied by search, which replaces the rows' adapter; a further
 * test destroys Home while the chart is still loading.
 */
package com.pelnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnotor.fragment.Result_History;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TreeSet;
import java.util.stream.Collectors;

/** The monthly result chart, opened from the bottom navigation. */
public class ResultChartTest extends AppTest {
    /**
     * The backend keeps ISO dates; the rows show them in this pattern.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private View chart() {
        loginAsDemoUser();
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.nv)).setSelectedItemId(R.id.navigation_history);
        // The fragment's view exists only after the navigation transaction runs, and the adapter
        // only once results have arrived.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        View chart = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitUntil(() -> rows(chart).getAdapter() != null);
        return chart;
    }

    private static RecyclerView rows(View chart) {
        return chart.findViewById(R.id.result_history_recy);
    }

    /** The row at that position, laid out as the list shows it. */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, so the list is measured 1080
        // wide and up to 1920 high and laid out before the holder is looked up; without this the
        // lookup returns null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the entry with that text in the selector dialog the view opens; returns how many it offered. */
    private static int pick(View opener, String text) {
        opener.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.game_recy);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A selector entry's text is compared as the entry followed by a newline.
            if (texts(row(list, i)).equals(text + "\n")) {
                row(list, i).performClick();
                // The count lets the caller check how many entries were offered, as with the years
                // below.
                return list.getAdapter().getItemCount();
            }
        }
        throw new AssertionError(text + " not offered");
    }

    /** The days of that date's month holding results in the stand-in. */
    private TreeSet<String> days(LocalDate month) {
        // month.toString() is yyyy-MM-dd, so its first 8 characters, yyyy-MM-, select every day of
        // that month; the TreeSet drops days with several results and sorts ISO strings
        // chronologically.
        synchronized (backend.state()) {
            return backend.state().getAsJsonArray("results").asList().stream()
                    .map(e -> e.getAsJsonObject().get("date").getAsString())
                    .filter(day -> day.startsWith(month.toString().substring(0, 8)))
                    .collect(Collectors.toCollection(TreeSet::new));
        }
    }

    @Test
    public void showsThisMonthsChartWithAlternatingRows() {
        LocalDate today = LocalDate.now();
        // Declaring today's result guarantees at least one row, and the last row must be today
        // with 42.
        backend.declareResult("1", today.toString(), "42");
        View chart = chart();

        RecyclerView header = chart.findViewById(R.id.game_name);
        assertEquals(backend.state().getAsJsonArray("markets").size(), header.getAdapter().getItemCount());
        assertEquals("Day Market\n", texts(row(header, 0)));
        TreeSet<String> days = days(today);
        RecyclerView list = rows(chart);
        assertEquals(days.size(), list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).startsWith(LocalDate.parse(days.first()).format(SHOWN) + "\n"));
        assertTrue(texts(row(list, days.size() - 1)).startsWith(today.format(SHOWN) + "\n42\n"));
        // The colors alternate black and white, which can only be checked with two rows.
        if (days.size() > 1) {
            assertEquals(Color.BLACK, ((TextView) row(list, 0).findViewById(R.id.date)).getCurrentTextColor());
            assertEquals(Color.WHITE, ((TextView) row(list, 1).findViewById(R.id.date)).getCurrentTextColor());
        }
    }

    @Test
    public void pickedYearAndMonthAreSearched() {
        View chart = chart();
        LocalDate previous = LocalDate.now().minusMonths(1);
        // English month names are indexed from 0, hence getMonthValue() - 1.
        String month = new DateFormatSymbols(Locale.ENGLISH).getMonths()[previous.getMonthValue() - 1];
        pick(chart.findViewById(R.id.year), String.valueOf(previous.getYear()));
        pick(chart.findViewById(R.id.month), month);
        assertEquals(month, ((TextView) chart.findViewById(R.id.month)).getText().toString());
        // Search installs a new adapter, so a change of identity marks the new results.
        Object shown = rows(chart).getAdapter();
        chart.findViewById(R.id.search).performClick();
        waitUntil(() -> rows(chart).getAdapter() != shown);
        TreeSet<String> days = days(previous);
        assertEquals(days.size(), rows(chart).getAdapter().getItemCount());
        assertTrue(texts(row(rows(chart), 0)).startsWith(LocalDate.parse(days.first()).format(SHOWN) + "\n"));

        // the years run from this one back to 1975; a month without results shows no rows
        assertEquals(LocalDate.now().getYear() - 1974, pick(chart.findViewById(R.id.year), "1975"));
        // With 1975 and the previously picked month there are no results, and the search leaves
        // the list without an adapter.
        chart.findViewById(R.id.search).performClick();
        waitUntil(() -> rows(chart).getAdapter() == null);
    }

    @Test
    public void leavingBeforeTheChartFailsDoesNotCrash() {
        loginAsDemoUser();
        // The block selects the history tab, waits for Result_History and destroys Home; the test
        // passes if the backend reply held by replyAfter is then handled without a crash.
        ActivityController<Home_Activity> home = Robolectric.buildActivity(Home_Activity.class).setup();
        HomeTest.settle();
        HomeTest.replyAfter(backend, true, () -> {
            ((BottomNavigationView) home.get().findViewById(R.id.nv)).setSelectedItemId(R.id.navigation_history);
            waitUntil(() -> home.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof Result_History);
            home.pause().stop().destroy();
        });
    }
}
