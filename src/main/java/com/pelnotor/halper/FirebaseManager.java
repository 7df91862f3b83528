/*
 * Wraps access to payment settings. get binds a Context and a database reference to the PAYMENT
 * node. It must run before the other two methods, which rely on those fields.
 */
package com.pelnotor.halper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelnotor.model.PaymentModule;

public class FirebaseManager {

    private static final String PAYMENT_MANAGER = "pay_manager";
    private static final String DEFAULT_ID = "default_id";

    Context context;

    DatabaseReference databaseReference;

    public FirebaseManager get(Context c) {
        context = c;
        databaseReference = FirebaseDatabase.getInstance().getReference().child("PAYMENT");
        return this;
    }


    public void setDefaultPaymentMethod(PaymentModule module) {
        SharedPreferences preferences = context.getSharedPreferences(PAYMENT_MANAGER, Context.MODE_PRIVATE);
        // A missing key yields a single space rather than null, so the module always receives a
        // non-null id.
        String methodId = preferences.getString(DEFAULT_ID, " ");

       module.setDefaultMethodeId(methodId);

    }


    /**
     * A listener added here stays attached and fires again on every change under PAYMENT until the
     * caller removes it.
     */
    public void getDefaultPaymentMethode(ValueEventListener listener) {
        databaseReference.addValueEventListener(listener);
    }


}
