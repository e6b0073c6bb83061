/*
 * Drives the login screen and home through the AppTestCase helpers to check sign-in end to end. A
 * good login marks the session as authenticated and fills home's user and unit labels. The
 * supervisors' check-in review button shows or hides by account. A failed login keeps the login
 * screen open with the server's message on one field. Signing out clears the session, and with no
 * session, home cannot be reached by going back.
 */
package com.privavel.furryrobot.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import com.privavel.furryrobot.AppTestCase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.home.HomeActivity;
import com.privavel.furryrobot.models.Session;

public class SessionTest extends AppTestCase {

	@Test
	public void logInShowsTheUserOnHome() {
		HomeActivity home = login("promotor", "senha123");

		assertTrue(Session.userAuthenticated());
		assertEquals("Usuário: Paula Promotora", ((TextView) home.findViewById(R.id.current_user)).getText().toString());
		assertEquals("Unidade:Unidade Centro", ((TextView) home.findViewById(R.id.current_unity)).getText().toString());
		// This account's home hides the check-in review button, which the second login in this
		// test shows.
		assertEquals(View.GONE, home.findViewById(R.id.btn_conferencia_ponto_promotores).getVisibility());

		// Signing out through the menu comes before the second login, so the visibility read next
		// belongs to the new account's home.
		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sign_out));
		assertEquals(View.VISIBLE, login("supervisor", "senha456").findViewById(R.id.btn_conferencia_ponto_promotores).getVisibility());
	}

	@Test
	public void wrongCredentialsShowTheServerMessageOnTheirField() {
		Activity session = signIn("promotor", "errada");
		// A failed sign-in leaves the login activity open, unlike the successful one below, where
		// isFinishing() is true.
		assertFalse(session.isFinishing());
		assertFalse(Session.userAuthenticated());
		// The texts match the 422 errors ApiServer.authenticate sends under the password and
		// authentication_key keys; each must land on its own field.
		assertEquals("Senha incorreta.", ((EditText) session.findViewById(R.id.password)).getError().toString());

		session = signIn("ninguem", "senha123");
		assertEquals("Usuário não encontrado.", ((EditText) session.findViewById(R.id.username)).getError().toString());
		// The login activity here is a new one, so a null password error shows that only the field
		// the server named gets an error.
		assertNull(((EditText) session.findViewById(R.id.password)).getError());
	}

	@Test
	public void aServerThatNamesNoContentTypeStillSignsIn() throws Exception {
		// The URL from serve becomes the server address, so this sign-in reads exactly the given
		// body, which holds only a user with an id, a name and a token.
		FurryRobot.setStringSharedPreference(Api.V1.SERVER_URL,
				serve("{\"user\": {\"id\": 1, \"name\": \"Paula Promotora\", \"api_authentication_token\": \"9f3b2c7e41d8a6f0promotor\"}}"));

		assertTrue(signIn("promotor", "senha123").isFinishing());
		assertTrue(Session.userAuthenticated());
	}

	@Test
	public void logOutReturnsToTheLoginScreenAndHomeClosesWithoutALogin() {
		HomeActivity home = login("promotor", "senha123");

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sign_out));

		assertFalse(Session.userAuthenticated());
		Activity session = next(home);
		assertTrue(session instanceof SessionActivity);

		// Backing out of the login screen with no session must close home as well, not show it
		// again.
		session.onBackPressed();
		back(session, home);
		assertTrue(home.isFinishing());
	}
}
