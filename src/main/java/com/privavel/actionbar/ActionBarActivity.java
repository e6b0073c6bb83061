package com.privavel.actionbar;

import android.app.Activity;

/**
 * Base of the screens that are plain activities. The platform action bar comes from the theme
 * (android:Theme.Holo.Light), so getActionBar() works before and after super.onCreate.
 */
public class ActionBarActivity extends Activity {

}
