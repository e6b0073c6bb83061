package com.privavel.actionbar;

import android.support.v4.app.FragmentActivity;

/**
 * Twin of ActionBarActivity for the screens that show support fragments (date and time pickers)
 * through getSupportFragmentManager().
 */
public class ActionBarFragmentActivity extends FragmentActivity {

}
