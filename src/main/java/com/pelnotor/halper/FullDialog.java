/*
 * Shows a layout in a full-screen dialog. The constructor inflates the resource and wires its
 * close view to dismiss, setBindView hands the inflated root to a caller callback for filling in,
 * and show applies the window styling before displaying.
 */
package com.pelnotor.halper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.pelnotor.R;

public class FullDialog {

    Activity activity;
    Dialog dialog;
    View view;

    public FullDialog(Activity a, int resource) {
        activity = a;
        dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        view = LayoutInflater.from(activity).inflate(resource, null, false);
        dialog.setContentView(view);
        // The layout must contain a view with id close; otherwise findViewById returns null and
        // the constructor throws a NullPointerException.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    public FullDialog setBindView(BindView bindView) {
        bindView.bind(view);
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            // Dismissing only while showing means a close tap after an outside-touch cancel does
            // nothing.
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_pop;
                dialog.getWindow().setGravity(Gravity.CENTER);

                Drawable d = new ColorDrawable(Color.TRANSPARENT);
                dialog.getWindow().setBackgroundDrawable(d);
            }
            dialog.show();
        }
    }


    public interface BindView {
        void bind(View view);
    }

}
