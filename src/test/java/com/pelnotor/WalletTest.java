/*
 * Opens the wallet fragment from the market screen's add money or withdraw button after logging in
 * the demo user, whose winnings show as ₹ 500 and deposit as ₹ 1000. send() types into a field,
 * presses a button and returns the resulting toast, while stored() and user() read the backend's
 * records. The tests cover the colored statement rows, validation and pending recharge requests,
 * withdrawals that debit winnings using bank details from the "id" preferences, and the reasons
 * refused withdrawals give.
 */
package com.pelnotor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The wallet, opened from the market screen's add money and withdraw. */
public class WalletTest extends AppTest {
    private Home_Activity home;
    private View wallet;

    /**
     * The first wait finds Home's initial fragment, whose button replaces it; the second waits
     * until the new fragment's view shows winnings of ₹ 500, reassigning wallet each time it
     * polls.
     */
    private void openWallet(int button) {
        loginAsDemoUser();
        home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        waitUntil(() -> (wallet = home.getSupportFragmentManager().findFragmentById(R.id.container).getView()) != null);
        wallet.findViewById(button).performClick();
        waitUntil(() -> (wallet = home.getSupportFragmentManager().findFragmentById(R.id.container).getView()) != null
                && wallet.findViewById(R.id.winning) != null && text(R.id.winning).equals("₹ 500"));
    }

    private String text(int id) {
        return ((TextView) wallet.findViewById(id)).getText().toString();
    }

    /** Types into the field, presses the button and returns the toast it leads to. */
    private String send(int field, String text, int button) {
        // Counting first keeps a toast from an earlier step from being taken as this one's.
        int shown = ShadowToast.shownToastCount();
        ((EditText) wallet.findViewById(field)).setText(text);
        wallet.findViewById(button).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    private JsonArray stored(String list) {
        synchronized (backend.state()) {
            // The copy is made under the lock so assertions read a snapshot the backend can't
            // change.
            return backend.state().getAsJsonArray(list).deepCopy();
        }
    }

    private static void assertRow(RecyclerView statement, int row, String text, String color) {
        View shown = statement.getChildAt(row);
        // Drops the first line, the date, and compares the rest.
        assertEquals(text, texts(shown).substring(texts(shown).indexOf('\n') + 1));
        assertEquals(Color.parseColor(color), ((TextView) shown.findViewById(R.id.desc)).getCurrentTextColor());
        assertEquals(Color.parseColor(color), ((TextView) shown.findViewById(R.id.amount)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "h900dp") // tall enough to show the whole statement
    public void showsBalancesAndStatement() {
        // Added in this order, the entries are listed in reverse: the last added comes first.
        // Credits show green with a plus sign, debits red with a minus sign.
        for (String d : new String[] {"Play Game", "Withdrawal", "Recharge", "Win Amount", "Commission"}) {
            synchronized (backend.state()) {
                backend.state().getAsJsonArray("wallet_history").add(JsonParser.parseString(
                        "{p_id:'1',date:'10-12-2026',description:'" + d + "',amount:'50'}"));
            }
        }
        openWallet(R.id.withdraw);
        assertEquals("₹ 1000", text(R.id.deposit));
        RecyclerView statement = wallet.findViewById(R.id.statement_recy);
        waitUntil(() -> statement.getChildCount() == 5);
        assertRow(statement, 0, "Commission\n+50\n", "#4c8252");
        assertRow(statement, 1, "Win Amount\n+50\n", "#4c8252");
        assertRow(statement, 2, "Recharge\n+50\n", "#4c8252");
        assertRow(statement, 3, "Withdrawal\n-50\n", "#ff0000");
        assertRow(statement, 4, "Play Game\n-50\n", "#ff0000");
    }

    @Test
    public void addMoneySendsAPendingRequest() {
        openWallet(R.id.add_money);
        wallet.findViewById(R.id.add_money).performClick();
        // Amount is checked before UTR, and both errors are set at once on the click, without a
        // request.
        assertEquals("Enter amount", ((EditText) wallet.findViewById(R.id.e_amnt)).getError());
        ((EditText) wallet.findViewById(R.id.e_amnt)).setText("250");
        wallet.findViewById(R.id.add_money).performClick();
        assertEquals("Enter UTR", ((EditText) wallet.findViewById(R.id.e_utr)).getError());

        assertEquals("Request received: the amount is added once the payment is verified",
                send(R.id.e_utr, "412345678901", R.id.add_money));
        assertEquals(1, stored("recharges").size());
        JsonObject request = stored("recharges").get(0).getAsJsonObject();
        assertEquals("250", request.get("amount").getAsString());
        assertEquals("412345678901", request.get("transaction_id").getAsString());
        assertEquals("pending", request.get("status").getAsString());
        // The request stays pending, so the deposit is still 1000.
        assertEquals(1000, user("9876543210").get("deposit").getAsLong());
    }

    @Test
    public void withdrawDebitsTheWinnings() {
        // apply() updates the in-memory preferences at once, before the wallet reads them.
        context.getSharedPreferences("id", Context.MODE_PRIVATE).edit().putString("accountNumber", "123456789012")
                .putString("accountIfsc", "SBIN0001234").putString("accountHolderName", "Demo User").apply();
        openWallet(R.id.withdraw);
        assertEquals("Withdrawal request received", send(R.id.amt, "200", R.id.withdraw));
        // 500 winnings minus the 200 withdrawn leaves 300.
        waitUntil(() -> text(R.id.winning).equals("₹ 300"));
        assertEquals(300, user("9876543210").get("winnings").getAsLong());
        JsonObject request = stored("withdrawals").get(0).getAsJsonObject();
        assertEquals("123456789012", request.get("acc_no").getAsString());
        assertEquals("SBIN0001234", request.get("ifsc").getAsString());
        RecyclerView statement = wallet.findViewById(R.id.statement_recy);
        waitUntil(() -> statement.getChildCount() == 1);
        assertRow(statement, 0, "Withdrawal\n-200\n", "#ff0000");
        // Home's balance adds deposit and winnings: 1000 + 300 = 1300.
        assertEquals("₹ 1300", ((TextView) home.findViewById(R.id.wallet_bal)).getText().toString());
    }

    @Test
    public void refusedWithdrawalsShowWhy() {
        openWallet(R.id.withdraw);
        // With no account number saved, the withdrawal is refused before the amount is looked at.
        assertEquals("Payment mode not found, try again", send(R.id.amt, "200", R.id.withdraw));
        context.getSharedPreferences("id", Context.MODE_PRIVATE).edit().putString("accountNumber", "123456789012").apply();
        assertEquals("Insufficient winning balance", send(R.id.amt, "600", R.id.withdraw));
        // 20000 also exceeds the 500 winnings yet gets the range message, so the range is checked
        // before the balance; 600 passes the range and fails on balance.
        assertEquals("Withdrawal must be between 100 and 10000", send(R.id.amt, "50", R.id.withdraw));
        assertEquals("Withdrawal must be between 100 and 10000", send(R.id.amt, "20000", R.id.withdraw));
        // No refusal leaves a record or touches the winnings.
        assertEquals(0, stored("withdrawals").size());
        assertEquals(500, user("9876543210").get("winnings").getAsLong());
    }
}
