package com.pelnotor;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the terms text of the settings that Home_Activity loaded. */
public class TermCondition_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_condition_);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        if (Home_Activity.messageModule != null && Home_Activity.messageModule.getTerms() != null) {
            ((TextView) findViewById(R.id.text)).setText(Html.fromHtml(Home_Activity.messageModule.getTerms(), Html.FROM_HTML_MODE_COMPACT));
        }
    }
}
