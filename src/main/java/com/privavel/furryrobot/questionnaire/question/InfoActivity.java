/*
 * Abstract base screen that sets the info layout on creation and then runs initializeView, whose
 * body is empty.
 */
package com.privavel.furryrobot.questionnaire.question;

import android.os.Bundle;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;

public abstract class InfoActivity extends ApplicationActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        initializeView();
    }

    private void initializeView() {
	}
}
