package com.privavel.furryrobot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.privavel.furryrobot.home.HomeActivity;
import com.privavel.furryrobot.session.SessionActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void homeAsksForLogin() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(SessionActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
