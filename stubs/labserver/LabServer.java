// Stand-in for the lab's server, written for development and tests only; it is not the lab's
// server. Its protocol was worked out from the app's own callers (activities, UpdateManager,
// JSONUtils and the models). All state lives in memory; users and reference lists come from
// labdata.json (system property labserver.data, default stubs/labserver/labdata.json).
package labserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabServer {
	public static final String RPC_PATH = "/mobile/smartsubmit.rpt";
	public static final String UPLOAD_PATH = "/mobile/smartUploadPic.do";
	public static final String DATA_PROPERTY = "labserver.data";
	public static final String DEFAULT_DATA = "stubs/labserver/labdata.json";

	private static final String[] SAMPLE_KEYS = { "id", "submissionid", "test1", "test2", "test3",
			"test4", "test5", "test6", "latitude", "bagid", "sampleid", "sublevel", "depthinc", "lld" };
	private static final String[] PLANT_DETAIL_KEYS = { "id", "submissionid", "test1", "test2",
			"test3", "test4", "test5", "sampleid", "sampledate", "latitude", "longtitude", "bagid",
			"pmid", "farm", "field", "cropno", "cropname", "growstage", "plantpart", "variety",
			"appearance" };
	private static final String[] FEED_DETAIL_KEYS = { "id", "submissionid", "test1", "test2",
			"test3", "test4", "test5", "test6", "latitude", "bagid", "sampleid", "sampletype", "cut",
			"cutdate", "sampledate" };
	private static final String[] REC_KEYS = { "id", "recno", "crop", "cropname", "unit", "yield",
			"pcrop", "pcropname" };

	private final HttpServer server;
	private final JSONObject data;
	private final List<JSONObject> growers = new ArrayList<>();
	private final List<JSONObject> farms = new ArrayList<>();
	private final List<JSONObject> fields = new ArrayList<>();
	private final Map<String, List<JSONObject>> submissions = new HashMap<>();
	private final Map<String, byte[]> images = new LinkedHashMap<>();
	private int nextId = 1;

	private LabServer(int port, Path dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
		for (String module : new String[] { "soil", "plant", "feed" }) {
			submissions.put(module, new ArrayList<>());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on 127.0.0.1; port 0 picks any free port. */
	public static LabServer start(int port) {
		try {
			return new LabServer(port, Path.of(System.getProperty(DATA_PROPERTY, DEFAULT_DATA)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad lab data file", e);
		}
	}

	public static void main(String[] args) {
		LabServer lab = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Lab server stand-in, requests: " + lab.url());
		System.out.println("Lab server stand-in, image upload: " + lab.uploadUrl());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port() + RPC_PATH;
	}

	public String uploadUrl() {
		return "http://127.0.0.1:" + port() + UPLOAD_PATH;
	}

	public void stop() {
		server.stop(0);
	}

	// Read-only views for tests: copies of what the server holds.

	/** Stored submissions of "soil", "plant" or "feed", as sent plus submissionid and sample ids. */
	public synchronized List<JSONObject> submissions(String module) {
		return copies(submissions.getOrDefault(module, List.of()));
	}

	public synchronized List<JSONObject> growers() {
		return copies(growers);
	}

	public synchronized List<JSONObject> farms() {
		return copies(farms);
	}

	public synchronized List<JSONObject> fields() {
		return copies(fields);
	}

	/** Bytes of an uploaded image, or null. */
	public synchronized byte[] image(String id) {
		byte[] bytes = images.get(id);
		return bytes == null ? null : bytes.clone();
	}

	// HTTP

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String text;
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			if (path.equals(RPC_PATH)) {
				String sent = new String(body, StandardCharsets.UTF_8);
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				boolean isForm = type != null && type.startsWith("application/x-www-form-urlencoded");
				text = call(isForm ? form(sent) : new JSONObject(sent)).toString();
			} else if (path.equals(UPLOAD_PATH)) {
				text = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body).toString();
			} else {
				status = 404;
				text = "no such path: " + path;
			}
		} catch (Exception e) {
			status = 500;
			text = String.valueOf(e);
		}
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				status == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(out);
		}
	}

	/** A form body (HttpTools.postRequest) with the same fields as the JSON one. */
	private static JSONObject form(String body) throws Exception {
		JSONObject call = new JSONObject();
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			String value = keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "";
			call.put(URLDecoder.decode(keyValue[0], "UTF-8"), value.startsWith("{") ? new JSONObject(value) : value);
		}
		return call;
	}

	/** Answers one call: {"response": request, "responsedata": ...}, without responsedata on a miss. */
	private synchronized JSONObject call(JSONObject call) throws JSONException {
		String request = call.optString("request");
		JSONObject in = call.optJSONObject("requestdata");
		String arg = call.optString("requestdata");
		Object out;
		switch (request) {
		case "REQ_LOGIN":
			out = login(in);
			break;
		case "REQ_GROWER_FIND":
			out = array(growersOf(in.optString("custno"), in.optString("module")));
			break;
		case "REQ_GROWER_ADD":
			out = add(growers, in);
			break;
		case "REQ_GROWER_UPDATE":
			out = updateGrower(in);
			break;
		case "REQ_GROWER_DEFAULT":
			out = defaultGrower(in.optString("custno"), in.optString("module"));
			break;
		case "REQ_FARM_FIND":
			out = array(where(farms, "growerId", arg));
			break;
		case "REQ_FARM_FIND_BATCH":
			out = array(farmsOfUser(arg));
			break;
		case "REQ_FARM_ADD":
			out = add(farms, in);
			break;
		case "REQ_FARM_UPDATE":
			out = update(farms, in);
			break;
		case "REQ_FARM_DEFAULT":
			out = defaultChild(farms, "growerId", arg, "farmname");
			break;
		case "REQ_FIELD_FIND":
			out = array(where(fields, "farmId", arg));
			break;
		case "REQ_FIELD_FIND_BATCH":
			out = array(fieldsOfUser(arg));
			break;
		case "REQ_FIELD_ADD":
			out = add(fields, in);
			break;
		case "REQ_FIELD_UPDATE":
			out = update(fields, in);
			break;
		case "REQ_FIELD_DEFAULT":
			out = defaultChild(fields, "farmId", arg, "fieldname");
			break;
		case "REQ_GET_FEED_FEEDTYPE":
			out = data.optJSONArray("feedTypes");
			break;
		case "REQ_GET_FEED_PACKAGE":
			out = data.optJSONArray("feedPackages");
			break;
		case "REQ_GET_FEED_FEECODE":
			out = data.optJSONArray("feedFeeCodes");
			break;
		case "REQ_GET_PLANT_FEECODE":
			out = data.optJSONArray("plantFeeCodes");
			break;
		case "REQ_GET_PLANT_CROP":
			out = data.optJSONArray("plantCrops");
			break;
		case "REQ_GET_SOIL_FEECODE":
			out = byRegion("soilFeeCodes", arg);
			break;
		case "REQ_GET_SOIL_CROP":
			out = byRegion("soilCrops", arg);
			break;
		case "REQ_SOIL_SUBMIT":
		case "REQ_PLANT_SUBMIT":
		case "REQ_FEED_SUBMIT":
			out = submissionView(submit(module(request), in));
			break;
		case "REQ_SOIL_SUBMIT_BATCH":
		case "REQ_PLANT_SUBMIT_BATCH":
		case "REQ_FEED_SUBMIT_BATCH":
			out = submitAll(module(request), call.optJSONArray("requestdata"));
			break;
		case "REQ_GET_SOIL_SUBMISSIONS_BY_GROWER":
		case "REQ_GET_PLANT_SUBMISSIONS_BY_GROWER":
		case "REQ_GET_FEED_SUBMISSIONS_BY_GROWER":
			out = submissionsOf(module(request), arg);
			break;
		case "REQ_GET_SOIL_SAMPLE_BY_ID":
			out = sampleView(findSample("soil", arg));
			break;
		case "REQ_GET_PLANT_SAMPLE_BY_ID":
			out = pick(findSample("plant", arg), PLANT_DETAIL_KEYS);
			break;
		case "REQ_GET_FEED_SAMPLE_BY_ID":
			out = feedDetail(findSample("feed", arg));
			break;
		default:
			out = null;
		}
		JSONObject answer = new JSONObject().put("response", request);
		if (out != null) {
			answer.put("responsedata", out);
		}
		return answer;
	}

	// Users and reference lists

	private JSONObject user(String username) {
		JSONArray users = data.optJSONArray("users");
		for (int i = 0; users != null && i < users.length(); i++) {
			JSONObject user = users.optJSONObject(i);
			if (user.optString("username").equals(username)) {
				return user;
			}
		}
		return null;
	}

	private JSONObject login(JSONObject in) throws JSONException {
		JSONObject user = user(in.optString("username"));
		if (user == null || !user.optString("password").equals(in.optString("password"))) {
			return null;
		}
		return new JSONObject().put("username", user.optString("username"))
				.put("custno", user.optString("custno")).put("region", user.optString("region"));
	}

	private JSONArray byRegion(String listName, String region) {
		JSONObject regions = data.optJSONObject(listName);
		JSONArray list = regions == null ? null : regions.optJSONArray(region);
		return list == null ? new JSONArray() : list;
	}

	// Growers, farms and fields

	private List<JSONObject> growersOf(String custno, String module) {
		return where(where(growers, "custno", custno), "smpltype", module);
	}

	/** The form sends no id: match the customer's grower of that module by code, else by name. */
	private JSONObject updateGrower(JSONObject in) throws JSONException {
		List<JSONObject> candidates = growersOf(in.optString("custno"), in.optString("smpltype"));
		JSONObject grower = in.optString("growercode").isEmpty() ? null
				: first(where(candidates, "growercode", in.optString("growercode")));
		if (grower == null) {
			grower = first(where(candidates, "growername", in.optString("growername")));
		}
		return grower == null ? null : merge(grower, in);
	}

	private JSONObject defaultGrower(String custno, String module) throws JSONException {
		JSONObject grower = first(where(growersOf(custno, module), "growername", ""));
		if (grower == null) {
			grower = add(growers, new JSONObject().put("custno", custno).put("repcustno", custno)
					.put("smpltype", module).put("growercode", "").put("growername", ""));
		}
		return grower;
	}

	private JSONObject defaultChild(List<JSONObject> list, String parentKey, String parentId,
			String nameKey) throws JSONException {
		JSONObject child = first(where(where(list, parentKey, parentId), nameKey, ""));
		if (child == null) {
			child = add(list, new JSONObject().put(parentKey, parentId).put(nameKey, ""));
		}
		return child;
	}

	private List<JSONObject> farmsOfUser(String username) {
		JSONObject user = user(username);
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject grower : where(growers, "custno", user == null ? null : user.optString("custno"))) {
			result.addAll(where(farms, "growerId", grower.optString("id")));
		}
		return result;
	}

	private List<JSONObject> fieldsOfUser(String username) {
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject farm : farmsOfUser(username)) {
			result.addAll(where(fields, "farmId", farm.optString("id")));
		}
		return result;
	}

	// Submissions

	private static String module(String request) {
		return request.contains("SOIL") ? "soil" : request.contains("PLANT") ? "plant" : "feed";
	}

	/** Stores a copy of what the app sent, giving the submission and each sample and rec an id. */
	private JSONObject submit(String module, JSONObject sent) throws JSONException {
		JSONObject submission = new JSONObject(sent.toString());
		int submissionId = nextId++;
		submission.put("submissionid", submissionId);
		JSONArray samples = submission.optJSONArray("samples");
		for (int i = 0; samples != null && i < samples.length(); i++) {
			JSONObject sample = samples.getJSONObject(i);
			sample.put("id", nextId++).put("submissionid", submissionId);
			JSONArray recs = sample.optJSONArray("recs");
			for (int j = 0; recs != null && j < recs.length(); j++) {
				recs.getJSONObject(j).put("id", nextId++);
			}
		}
		submissions.get(module).add(submission);
		return submission;
	}

	private JSONArray submitAll(String module, JSONArray batch) throws JSONException {
		JSONArray views = new JSONArray();
		for (int i = 0; batch != null && i < batch.length(); i++) {
			views.put(submissionView(submit(module, batch.getJSONObject(i))));
		}
		return views;
	}

	private JSONArray submissionsOf(String module, String growerId) throws JSONException {
		JSONArray views = new JSONArray();
		for (JSONObject submission : where(submissions.get(module), "growerid", growerId)) {
			views.put(submissionView(submission));
		}
		return views;
	}

	/** The Submission shape (model/soil/Submission.java) with its samples as SubmissionSample. */
	private JSONObject submissionView(JSONObject submission) throws JSONException {
		JSONObject view = pick(submission, "submissionid", "growerid", "farmid", "fieldid", "ccmail");
		view.put("growername", nameOf(growers, submission.optString("growerid"), "growername"));
		view.put("farmname", nameOf(farms, submission.optString("farmid"), "farmname"));
		view.put("fieldname", nameOf(fields, submission.optString("fieldid"), "fieldname"));
		JSONArray samples = submission.optJSONArray("samples");
		JSONArray sampleViews = new JSONArray();
		for (int i = 0; samples != null && i < samples.length(); i++) {
			sampleViews.put(sampleView(samples.getJSONObject(i)));
		}
		return view.put("samples", sampleViews);
	}

	/** The SubmissionSample shape: "longitude" (sent as "longtitude"), recs with "sampid". */
	private static JSONObject sampleView(JSONObject sample) throws JSONException {
		if (sample == null) {
			return null;
		}
		JSONObject view = pick(sample, SAMPLE_KEYS).put("longitude", sample.optString("longtitude"));
		JSONArray recs = sample.optJSONArray("recs");
		if (recs != null) {
			JSONArray recViews = new JSONArray();
			for (int i = 0; i < recs.length(); i++) {
				JSONObject rec = recs.getJSONObject(i);
				recViews.put(pick(rec, REC_KEYS).put("sampid", rec.optString("sampleid")));
			}
			view.put("recs", recViews);
		}
		return view;
	}

	/** The FeedSampleDetail shape: plain test1..test6 and "longitude" (sent as "longtitude"). */
	private static JSONObject feedDetail(JSONObject sample) throws JSONException {
		JSONObject view = pick(sample, FEED_DETAIL_KEYS);
		return view == null ? null : view.put("longitude", sample.optString("longtitude"));
	}

	private JSONObject findSample(String module, String id) {
		for (JSONObject submission : submissions.get(module)) {
			JSONArray samples = submission.optJSONArray("samples");
			for (int i = 0; samples != null && i < samples.length(); i++) {
				if (samples.optJSONObject(i).optString("id").equals(id)) {
					return samples.optJSONObject(i);
				}
			}
		}
		return null;
	}

	// Image upload

	private synchronized JSONObject upload(String contentType, byte[] body) throws JSONException {
		byte[] file = multipart(contentType, body).get("upload");
		if (file == null) {
			throw new IllegalArgumentException("no \"upload\" part");
		}
		String id = String.valueOf(nextId++);
		images.put(id, file);
		// The app reads the id with JSONUtils.getString(result, "responsedata").
		return new JSONObject().put("responsedata", id);
	}

	/** Minimal multipart/form-data reader: part name to part bytes. */
	static Map<String, byte[]> multipart(String contentType, byte[] body) {
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(contentType));
		if (!boundary.find()) {
			throw new IllegalArgumentException("not multipart: " + contentType);
		}
		byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
		Map<String, byte[]> parts = new HashMap<>();
		// The body opens with "--boundary"; every later delimiter is "\r\n--boundary".
		int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
		pos = pos < 0 ? -1 : pos + delimiter.length - 2;
		while (pos >= 0 && pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int contentStart = indexOf(body, headerEnd, pos);
			int next = contentStart < 0 ? -1 : indexOf(body, delimiter, contentStart + 4);
			if (next < 0) {
				break;
			}
			Matcher partName = name.matcher(new String(body, pos, contentStart - pos, StandardCharsets.UTF_8));
			if (partName.find()) {
				parts.put(partName.group(1), Arrays.copyOfRange(body, contentStart + 4, next));
			}
			pos = next + delimiter.length;
		}
		return parts;
	}

	private static int indexOf(byte[] haystack, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (haystack[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// Record helpers

	private JSONObject add(List<JSONObject> list, JSONObject fieldsSent) throws JSONException {
		JSONObject record = merge(new JSONObject(), fieldsSent).put("id", nextId++);
		list.add(record);
		return record;
	}

	private static JSONObject update(List<JSONObject> list, JSONObject sent) throws JSONException {
		JSONObject record = first(where(list, "id", sent.optString("id")));
		return record == null ? null : merge(record, sent);
	}

	/** Copies every key but "id" from source into target. */
	private static JSONObject merge(JSONObject target, JSONObject source) throws JSONException {
		for (Iterator<String> keys = source.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("id")) {
				target.put(key, source.get(key));
			}
		}
		return target;
	}

	private static List<JSONObject> where(List<JSONObject> list, String key, String value) {
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject record : list) {
			if (value != null && record.optString(key).equals(value)) {
				result.add(record);
			}
		}
		return result;
	}

	private static JSONObject first(List<JSONObject> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static String nameOf(List<JSONObject> list, String id, String nameKey) {
		JSONObject record = first(where(list, "id", id));
		return record == null ? "" : record.optString(nameKey);
	}

	private static JSONObject pick(JSONObject source, String... keys) throws JSONException {
		if (source == null) {
			return null;
		}
		JSONObject result = new JSONObject();
		for (String key : keys) {
			if (source.has(key)) {
				result.put(key, source.get(key));
			}
		}
		return result;
	}

	private static JSONArray array(List<JSONObject> list) {
		return new JSONArray(list);
	}

	private static List<JSONObject> copies(List<JSONObject> list) {
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject record : list) {
			try {
				result.add(new JSONObject(record.toString()));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return result;
	}
}
