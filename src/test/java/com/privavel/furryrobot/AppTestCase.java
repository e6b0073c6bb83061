package com.privavel.furryrobot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.widget.ListView;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.appointment.AppointmentsActivity;
import com.privavel.furryrobot.home.HomeActivity;

import apiserver.ApiServer;

/**
 * Runs the app against the replacement API server, moving from screen to screen as Android
 * would: the next started activity is built from its intent, and a finished one hands its result
 * back to the screen that started it. Background tasks run on the main looper after the code that
 * started them, when the test lets it run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ApiServer server;
	protected HomeActivity home;
	protected ActivityController<HomeActivity> homeController;
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
	private final List<HttpServer> others = new ArrayList<>();
	private final List<Runnable> waiting = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = new ApiServer(Paths.get("stubs/server/data.json")).start(0);
		FurryRobot.setStringSharedPreference(Api.V1.SERVER_URL, server.url());
		releaseTasks();

		// The location provider is registered once per process; each test has an app of its own.
		Field locationManager = FurryRobot.class.getDeclaredField("LOCATION_MANAGER");
		locationManager.setAccessible(true);
		locationManager.set(null, null);
		FurryRobot.initializeLocationProvider();
	}

	@After
	public void stopServer() {
		server.stop();
		for (HttpServer other : others)
			other.stop(0);
	}

	/**
	 * Starts a server of the test's own that answers every request with status 200 and the given
	 * body, naming no Content-Type; returns its root address.
	 */
	protected String serve(String body) throws IOException {
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		other.start();
		others.add(other);
		return "http://127.0.0.1:" + other.getAddress().getPort() + "/";
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			T activity = controller.get();
			controllers.put(activity, controller);
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Brings a screen back to the front, as when the one over it closes. */
	protected void resume(Activity activity) {
		controllers.get(activity).pause().resume();
		idle();
	}

	/** Rebuilds a screen from its saved state, as after a rotation, and returns the new one. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T recreate(T activity) {
		ActivityController<T> controller = (ActivityController<T>) controllers.remove(activity);
		controller.recreate();
		controllers.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	/** Opens the screen that the given one started last. */
	protected <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		return start(intent);
	}

	/** Hands a finished screen's result back to the screen under it, as Android does. */
	protected void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Background tasks started from now on wait, as behind a busy one, until releaseTasks. */
	protected void holdTasks() {
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
	}

	protected void releaseTasks() {
		ShadowPausedAsyncTask.overrideExecutor(task -> new Handler(Looper.getMainLooper()).post(task));
		waiting.forEach(Runnable::run);
		waiting.clear();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Starts the app, whose home screen opens the login screen, and signs in there. */
	protected Activity signIn(String username, String password) {
		homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		home = homeController.get();
		Activity session = next(home);
		type(session, R.id.username, username);
		type(session, R.id.password, password);
		session.findViewById(R.id.sign_in).performClick();
		idle();
		return session;
	}

	/** Signs in; home is then resumed and shows the user. */
	protected HomeActivity login(String username, String password) {
		Activity session = signIn(username, password);
		back(session, home);
		homeController.pause().resume();
		idle();
		return home;
	}

	/** Presses the positive button of the dialog shown last. */
	protected static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static void check(ListView list, long... ids) {
		for (long id : ids)
			for (int i = 0; i < list.getCount(); i++)
				if (list.getItemIdAtPosition(i) == id)
					list.setItemChecked(i, true);
	}

	/** Home's "Baixar nova campanha": the campaigns are chosen, downloaded and the list closed. */
	protected void download(long... campaignIds) {
		home.findViewById(R.id.btn_baixar_nova_campanha).performClick();
		Activity downloads = next(home);
		check((ListView) downloads.findViewById(R.id.downloads_list), campaignIds);
		downloads.onOptionsItemSelected(new RoboMenuItem(R.id.menu_download));
		Activity synchronization = next(downloads);
		ok();
		back(synchronization, downloads);
		downloads.finish();
	}

	protected static long count(String sql, Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++)
			strings[i] = String.valueOf(args[i]);
		return DatabaseUtils.longForQuery(FurryRobot.getConnection(), sql, strings);
	}

	/** Home's "Rota diária": the campaign opens its appointments screen for today. */
	protected AppointmentsActivity dailyRoute(long campaignId) {
		home.findViewById(R.id.btn_rota_diaria).performClick();
		Activity campaigns = next(home);
		click((ListView) campaigns.findViewById(R.id.campaigns_list), campaignId);
		return next(campaigns);
	}

	protected static void click(ListView list, long id) {
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemIdAtPosition(i) == id) {
				list.performItemClick(null, i, id);
				idle();
				return;
			}
		throw new AssertionError("no row " + id);
	}

	/** A context menu item as the row's long press gives it: its title and the row. */
	protected static MenuItem contextItem(String title, final long id) {
		RoboMenuItem item = new RoboMenuItem() {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, id);
			}
		};
		item.setTitle(title);
		return item;
	}

	/**
	 * Plays the camera app for the screen's last ACTION_IMAGE_CAPTURE: writes a picture to the
	 * file the app asked for and returns RESULT_OK.
	 */
	protected static void camera(Activity activity) throws Exception {
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		shoot(intent);
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		idle();
	}

	/** Writes a picture to the file a camera intent names, and returns that file. */
	protected static File shoot(Intent camera) throws IOException {
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return file;
	}

	/** Hands a result to a screen rebuilt since it asked for it, as Android does. */
	protected static void result(Activity screen, int requestCode, int resultCode) {
		ReflectionHelpers.callInstanceMethod(Activity.class, screen, "onActivityResult", ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, null));
		idle();
	}

	/** Taps a date or time field and accepts what its picker offers. */
	protected static void pick(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * The device's media provider, as far as the platform uses it here: it scans the file a
	 * camera intent names (created by the platform) and hands back its address.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Lets a device with a camera app answer picture questions. */
	protected static void enableCamera() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packageManager.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "Camera";
		packageManager.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	/** Fills the question screen on top as a promoter would. */
	protected void fill(Activity question) throws Exception {
		switch (question.getClass().getSimpleName()) {
			case "QuestionSingleChoiceActivity":
				((RadioButton) ((RadioGroup) question.findViewById(R.id.answer_choice)).getChildAt(0)).setChecked(true);
				break;
			case "QuestionMultipleChoiceActivity":
				((CheckBox) ((ViewGroup) question.findViewById(R.id.answer_options)).getChildAt(0)).setChecked(true);
				break;
			case "QuestionStringActivity":
			case "QuestionTextActivity":
				type(question, R.id.answer, "Gôndola limpa");
				break;
			case "QuestionNumericActivity":
				type(question, R.id.answer, "12");
				break;
			case "QuestionDecimalActivity":
				type(question, R.id.answer, "1234");
				break;
			case "QuestionCnpjActivity":
				type(question, R.id.answer, "12345678000190");
				break;
			case "QuestionBarCodeActivity":
				question.findViewById(R.id.camera).performClick();
				Activity scanner = next(question);
				ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
				((EditText) form.getChildAt(0)).setText("7891234567895");
				form.getChildAt(1).performClick();
				back(scanner, question);
				break;
			case "QuestionPictureActivity":
				camera(question);
				if (((BitmapDrawable) ((ImageView) question.findViewById(R.id.answer_picture)).getDrawable()).getBitmap().getWidth() != 8)
					throw new AssertionError("the picture taken is not shown");
				break;
			case "QuestionSerializedActivity":
				question.onOptionsItemSelected(new RoboMenuItem(R.id.menu_plus));
				type(question, R.id.answer, "Lote 42");
				break;
			case "QuestionSerializedPictureActivity":
				question.onOptionsItemSelected(new RoboMenuItem(R.id.menu_plus));
				question.findViewById(R.id.answer).performClick();
				camera(question);
				break;
			case "QuestionSerializedDateActivity":
				question.onOptionsItemSelected(new RoboMenuItem(R.id.menu_plus));
				pick(question, R.id.answer);
				break;
			case "QuestionSerializedDateTimeActivity":
				question.onOptionsItemSelected(new RoboMenuItem(R.id.menu_plus));
				pick(question, R.id.answer_date);
				pick(question, R.id.answer_time);
				break;
		}
	}

	/**
	 * Answers the question screen on top as a promoter would and saves it; returns the screen
	 * the question flow opened next, or null once the questionnaires have ended.
	 */
	protected Activity answer(Activity questions, Activity question) throws Exception {
		fill(question);
		question.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		idle();
		if (!question.isFinishing())
			throw new AssertionError(question.getClass().getSimpleName() + " did not save");
		back(question, questions);
		Intent nextQuestion = shadowOf(questions).peekNextStartedActivity();
		return questions.isFinishing() || nextQuestion == null ? null : next(questions);
	}

	/** Answers every question the questionnaire screen opens, until its questions end. */
	protected int answerAll(Activity questionnaires) throws Exception {
		Activity questions = next(questionnaires);
		Activity question = next(questions);
		int answered = 0;
		for (; question != null; answered++)
			question = answer(questions, question);
		back(questions, questionnaires);
		return answered;
	}

	/**
	 * The daily route's audit of a sale point's research row, after its check-in; the user is
	 * left on the appointments screen.
	 */
	protected void auditResearch(AppointmentsActivity appointments, long salePointId) throws Exception {
		enableCamera();
		appointments.onContextItemSelected(contextItem("Checkin", salePointId));
		ok();
		appointments.onContextItemSelected(contextItem("Iniciar Auditoria", salePointId));
		Activity flow = next(appointments);
		ListView rows = flow.findViewById(R.id.appointment_list_view);
		rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
		idle();
		answerAll(next(flow));
		flow.finish();
	}
}
