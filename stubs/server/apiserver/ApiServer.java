/*
 * Working replacement for the app's API server (the api/v1 JSON endpoints, the application
 * version and APK, the crash-report log and the supervisor page), which can't be had. It serves
 * on 127.0.0.1 at the port it is given, from its data file (stubs/server/data.json) and from what
 * the apps send, which it keeps in memory.
 *
 *   java -cp <classes and gson> apiserver.ApiServer [port] [data file]
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

	private static final String[] LINKS = {"campaign_products", "campaign_product_categories", "campaign_questionnaires",
		"campaign_questionnaires_rules", "campaign_sale_points", "campaign_sale_point_products",
		"campaign_sale_point_product_categories", "goals", "goal_items"};

	private final JsonObject data;
	private final Path base;
	private HttpServer server;

	/** What the apps sent, each list in the order it arrived. */
	public final List<Map<String, List<String>>> checks = new ArrayList<>();
	public final List<Map<String, List<String>>> answers = new ArrayList<>();
	public final List<Map<String, List<String>>> justificativas = new ArrayList<>();
	public final List<Map<String, List<String>>> crashReports = new ArrayList<>();
	public final Map<String, byte[]> pictures = new LinkedHashMap<>();
	public final Map<Long, List<String>> registrations = new LinkedHashMap<>();

	public ApiServer(Path dataFile) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
		base = dataFile.toAbsolutePath().getParent();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
		ApiServer apiServer = new ApiServer(file);
		apiServer.start(port);
		System.out.println("API server on " + apiServer.url());
	}

	public ApiServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, List<String>> params = parseQuery(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod()))
				params.putAll(parseBody(exchange));
			route(exchange, path, params);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", "error");
		}
	}

	private void route(HttpExchange ex, String path, Map<String, List<String>> p) throws IOException {
		Matcher campaign = Pattern.compile("/api/v1/campaigns/(\\d+)(/info)?\\.json").matcher(path);
		if (path.equals("/api/v1/authentications.json")) {
			authenticate(ex, p);
		} else if (path.equals("/android_application_version_code")) {
			send(ex, 200, "text/plain", data.getAsJsonObject("android_application").get("version_code").getAsString());
		} else if (path.equals("/android_application")) {
			byte[] apk = Files.readAllBytes(base.resolve(data.getAsJsonObject("android_application").get("file").getAsString()));
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			ex.sendResponseHeaders(200, apk.length);
			ex.getResponseBody().write(apk);
			ex.close();
		} else if (path.equals("/api/v0/log_acra.json")) {
			crashReports.add(p);
			json(ex, 200, new JsonObject());
		} else {
			JsonObject user = userByToken(first(p, "api_authentication_token"));
			if (user == null) {
				json(ex, 401, error("api_authentication_token", "Token inválido."));
			} else if (path.equals("/api/v1/campaigns.json")) {
				JsonArray list = new JsonArray();
				List<String> except = p.getOrDefault("except_ids[]", new ArrayList<>());
				for (JsonObject c : campaignsOf(user))
					if (!except.contains(c.getAsJsonObject("campaign").get("id").getAsString()))
						list.add(c.getAsJsonObject("campaign"));
				JsonObject body = new JsonObject();
				body.add("campaigns", list);
				json(ex, 200, body);
			} else if (campaign.matches()) {
				JsonObject c = campaignOf(user, Long.parseLong(campaign.group(1)));
				if (c == null) {
					json(ex, 422, error("campaign_id", "Campanha não encontrada."));
				} else {
					JsonObject stream = campaignStream(c, user);
					if (campaign.group(2) == null) {
						json(ex, 200, stream);
					} else {
						int total = 0;
						for (Map.Entry<String, JsonElement> e : stream.entrySet())
							total += e.getValue().isJsonArray() ? e.getValue().getAsJsonArray().size() : 1;
						JsonObject counts = new JsonObject();
						counts.addProperty("total", total);
						JsonObject body = new JsonObject();
						body.add("counts", counts);
						json(ex, 200, body);
					}
				}
			} else if (path.equals("/api/v1/appointments.json")) {
				json(ex, 200, appointments(user, Long.parseLong(first(p, "campaign_id")), first(p, "date")));
			} else if (path.equals("/api/v1/checks.json")) {
				checks.add(p);
				json(ex, 200, new JsonObject());
			} else if (path.equals("/api/v1/answers.json")) {
				if (p.containsKey("justificativa[campaign_id]")) {
					justificativas.add(p);
				} else {
					answers.add(p);
					for (int j = 0; p.containsKey("checks[" + j + "][sale_point_id]"); j++) {
						Map<String, List<String>> check = new LinkedHashMap<>();
						for (Map.Entry<String, List<String>> e : p.entrySet())
							if (e.getKey().startsWith("checks[" + j + "]"))
								check.put("checks" + e.getKey().substring(("checks[" + j + "]").length()), e.getValue());
						checks.add(check);
					}
				}
				json(ex, 200, new JsonObject());
			} else if (path.equals("/api/v1/reports.json")) {
				json(ex, 200, report(user, first(p, "campaign_id"), Integer.parseInt(first(p, "year")), Integer.parseInt(first(p, "month"))));
			} else if (path.equals("/api/v1/notifications/register.json")) {
				registrations.computeIfAbsent(user.get("id").getAsLong(), k -> new ArrayList<>()).add(first(p, "gcm_id"));
				json(ex, 200, new JsonObject());
			} else if (path.equals("/api/v1/notifications/unregister.json")) {
				registrations.remove(user.get("id").getAsLong());
				json(ex, 200, new JsonObject());
			} else if (path.equals("/api/v1/supervisor_checks")) {
				supervisorChecks(ex, user);
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		}
	}

	private void authenticate(HttpExchange ex, Map<String, List<String>> p) throws IOException {
		String key = first(p, "authentication_key");
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject user = e.getAsJsonObject();
			if (user.get("username").getAsString().equals(key) || user.get("email").getAsString().equals(key)) {
				if (!user.get("password").getAsString().equals(first(p, "password"))) {
					json(ex, 422, error("password", "Senha incorreta."));
					return;
				}
				JsonObject shown = user.deepCopy();
				shown.remove("password");
				JsonObject body = new JsonObject();
				body.add("user", shown);
				json(ex, 200, body);
				return;
			}
		}
		json(ex, 422, error("authentication_key", "Usuário não encontrado."));
	}

	private JsonObject userByToken(String token) {
		for (JsonElement e : data.getAsJsonArray("users"))
			if (e.getAsJsonObject().get("api_authentication_token").getAsString().equals(token))
				return e.getAsJsonObject();
		return null;
	}

	private List<JsonObject> campaignsOf(JsonObject user) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("campaigns"))
			if (campaignUser(e.getAsJsonObject(), user) != null)
				list.add(e.getAsJsonObject());
		return list;
	}

	private JsonObject campaignOf(JsonObject user, long id) {
		for (JsonObject c : campaignsOf(user))
			if (c.getAsJsonObject("campaign").get("id").getAsLong() == id)
				return c;
		return null;
	}

	private static JsonObject campaignUser(JsonObject campaign, JsonObject user) {
		for (JsonElement e : campaign.getAsJsonArray("campaign_users"))
			if (e.getAsJsonObject().get("user_id").getAsLong() == user.get("id").getAsLong())
				return e.getAsJsonObject();
		return null;
	}

	/** The campaign's download: its own rows, the user's route, and the records they name. */
	private JsonObject campaignStream(JsonObject c, JsonObject user) {
		JsonObject stream = new JsonObject();
		JsonObject campaignUser = campaignUser(c, user);
		stream.add("campaign", c.getAsJsonObject("campaign"));
		stream.add("campaign_user", campaignUser);
		for (String link : LINKS)
			stream.add(link, c.getAsJsonArray(link));
		stream.add("campaign_user_sale_points", where(c.getAsJsonArray("campaign_user_sale_points"), "campaign_user_id", ids(single(campaignUser), "id")));

		List<String> questionnaires = ids(c.getAsJsonArray("campaign_questionnaires"), "questionnaire_id");
		stream.add("questionnaires", where(data.getAsJsonArray("questionnaires"), "id", questionnaires));
		JsonArray questions = where(data.getAsJsonArray("questions"), "questionnaire_id", questionnaires);
		stream.add("questions", questions);
		stream.add("alternatives", where(data.getAsJsonArray("alternatives"), "id", ids(where(data.getAsJsonArray("alternatives"), "question_id", ids(questions, "id")), "id")));

		List<String> products = ids(c.getAsJsonArray("campaign_products"), "product_id");
		products.addAll(ids(c.getAsJsonArray("campaign_sale_point_products"), "product_id"));
		JsonArray productRows = where(data.getAsJsonArray("products"), "id", products);
		stream.add("products", productRows);
		List<String> categories = ids(c.getAsJsonArray("campaign_product_categories"), "product_category_id");
		categories.addAll(ids(productRows, "product_category_id"));
		stream.add("product_categories", where(data.getAsJsonArray("product_categories"), "id", categories));

		stream.add("sale_points", where(data.getAsJsonArray("sale_points"), "id", ids(c.getAsJsonArray("campaign_sale_points"), "sale_point_id")));
		stream.add("tipos_justificativas", data.getAsJsonArray("tipos_justificativas"));
		return stream;
	}

	/**
	 * The user's visits of a campaign on a date: every route entry of the data file recurs daily,
	 * with an id made of the entry's id and the date; visits already uploaded are left out.
	 */
	private JsonObject appointments(JsonObject user, long campaignId, String date) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("schedule")) {
			JsonObject entry = e.getAsJsonObject();
			if (entry.get("user_id").getAsLong() != user.get("id").getAsLong() || entry.get("campaign_id").getAsLong() != campaignId)
				continue;
			String id = String.valueOf(entry.get("id").getAsLong() * 100000000L + Long.parseLong(date.replace("-", "")));
			if (uploaded(id) != null)
				continue;
			JsonObject appointment = entry.deepCopy();
			appointment.addProperty("id", Long.parseLong(id));
			appointment.addProperty("date", date);
			list.add(appointment);
		}
		JsonObject body = new JsonObject();
		body.add("appointments", list);
		return body;
	}

	private Map<String, List<String>> uploaded(String appointmentId) {
		for (Map<String, List<String>> a : answers)
			if (appointmentId.equals(first(a, "appointment_id")))
				return a;
		return null;
	}

	/** Visits uploaded in a campaign, month and year, grouped by sale point. */
	private JsonObject report(JsonObject user, String campaignId, int year, int month) {
		JsonObject bySalePoint = new JsonObject();
		for (Map<String, List<String>> a : answers) {
			String date = first(a, "appointment[date]");
			if (date == null) {
				String id = first(a, "appointment_id");
				String day = id.substring(id.length() - 8);
				date = day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6);
			}
			String userId = first(a, "appointment[user_id]");
			if (!campaignId.equals(first(a, "appointment[campaign_id]")) || (userId != null && !userId.equals(user.get("id").getAsString()))
					|| Integer.parseInt(date.substring(0, 4)) != year || Integer.parseInt(date.substring(5, 7)) != month)
				continue;
			String salePoint = first(a, "appointment[sale_point_id]");
			if (!bySalePoint.has(salePoint))
				bySalePoint.add(salePoint, new JsonArray());
			JsonObject visit = new JsonObject();
			visit.addProperty("date", date);
			visit.addProperty("sale_point_id", Long.parseLong(salePoint));
			bySalePoint.getAsJsonArray(salePoint).add(visit);
		}
		JsonObject body = new JsonObject();
		body.add("appointments", bySalePoint);
		return body;
	}

	private void supervisorChecks(HttpExchange ex, JsonObject user) throws IOException {
		if (!user.get("eh_supervisor").getAsBoolean()) {
			send(ex, 403, "text/html; charset=utf-8", "<html><body><p>Acesso restrito a supervisores.</p></body></html>");
			return;
		}
		StringBuilder html = new StringBuilder("<html><body><h1>Conferência de ponto dos promotores</h1><table>"
				+ "<tr><th>Usuário</th><th>Ponto de venda</th><th>Campanha</th><th>Data</th><th>Checkin</th><th>Checkout</th></tr>");
		for (Map<String, List<String>> check : checks) {
			html.append("<tr>");
			for (String field : new String[] {"user_id", "sale_point_id", "campaign_id", "date_base", "date_and_time_check_in", "date_and_time_check_out"})
				html.append("<td>").append(first(check, "checks[" + field + "]")).append("</td>");
			html.append("</tr>");
		}
		send(ex, 200, "text/html; charset=utf-8", html.append("</table></body></html>").toString());
	}

	private static JsonArray single(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	private static List<String> ids(JsonArray rows, String field) {
		List<String> ids = new ArrayList<>();
		for (JsonElement e : rows)
			if (e.getAsJsonObject().has(field) && !e.getAsJsonObject().get(field).isJsonNull())
				ids.add(e.getAsJsonObject().get(field).getAsString());
		return ids;
	}

	private static JsonArray where(JsonArray rows, String field, List<String> values) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows)
			if (values.contains(e.getAsJsonObject().get(field).getAsString()))
				out.add(e);
		return out;
	}

	private static JsonObject error(String field, String message) {
		JsonArray messages = new JsonArray();
		messages.add(message);
		JsonObject errors = new JsonObject();
		errors.add(field, messages);
		JsonObject body = new JsonObject();
		body.add("errors", errors);
		return body;
	}

	public static String first(Map<String, List<String>> p, String key) {
		List<String> values = p.get(key);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
		send(ex, status, "application/json; charset=utf-8", new Gson().toJson(body));
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, List<String>> parseQuery(String query) {
		Map<String, List<String>> params = new LinkedHashMap<>();
		if (query == null)
			return params;
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
		}
		return params;
	}

	/** A url-encoded form, or a multipart one whose file parts land in pictures by file name. */
	private Map<String, List<String>> parseBody(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data"))
			return parseQuery(new String(body, StandardCharsets.ISO_8859_1));

		Map<String, List<String>> params = new LinkedHashMap<>();
		byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersStart = start + boundary.length + 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int next = indexOf(body, boundary, headersStart);
			if (headersEnd < 0 || next < 0)
				break;
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(headers);
			name.find();
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (file.find()) {
				pictures.put(file.group(1), content);
				params.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(file.group(1));
			} else {
				params.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
		return params;
	}

	private static int indexOf(byte[] haystack, byte[] needle, int from) {
		outer:
		for (int i = from; i <= haystack.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (haystack[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
