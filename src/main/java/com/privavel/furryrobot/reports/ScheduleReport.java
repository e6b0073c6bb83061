/*
 * Shows the promoter schedule report in a WebView with JavaScript enabled. It loads the report URL
 * from Api.V1 with the signed-in user's API authentication token appended as a query parameter.
 * The user comes from Session.getUser(), so a user must be in the session before this screen is
 * created. The screen declares that it needs no location, and its click and menu hooks add nothing
 * beyond the defaults.
 */
package com.privavel.furryrobot.reports;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.models.Session;
import com.privavel.furryrobot.models.User;

public class ScheduleReport extends ApplicationActivity implements
		View.OnClickListener {

	private WebView webview_report;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_report);

		initializeElements();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initializeElements() {
		webview_report = (WebView) findViewById(R.id.webview_report);
		webview_report.getSettings().setJavaScriptEnabled(true);

		User obj_usuario = Session.getUser();

		System.out.println("Nome da Unidade:"+ obj_usuario.getAttribute("unity_name"));
		System.out.println("Nome da Entidade:" + obj_usuario.getAttribute("entity_name"));
		

		String url = Api.V1.getReportSchedulePromoterURL()
				+ "api_authentication_token="+ obj_usuario.getApiAuthenticationToken();
		webview_report.loadUrl(url);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webview_report.setWebViewClient(new WebViewClient());
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean isLocationRequired() {
		return false;
	}
}
