/*
 * Stand-in for the app's SOAP service (http://service.example:8011/Service.svc): a small HTTP server
 * that reads the method and its parameters from a SOAP 1.1 body and answers every method the app
 * calls with {"response":{"Status":…,"data":…}} computed from stubs/service/data.json and the
 * parameters. It keeps what it is sent (intimated claims, e-mail and phone updates) in memory while
 * it runs and writes the e-card mails it is asked to send into an outbox folder.
 */
package stubservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceStub {
    public static final int PORT = 8011;
    private static final String NS = "http://tempuri.org/";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private static boolean started;
    private static JSONObject data;
    private static File dataFile;

    /** Starts the stand-in once per JVM; if the port is taken, another copy already runs. */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        try {
            dataFile = new File(System.getProperty("stub.data", "stubs/service/data.json"));
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("service.example"), PORT), 0);
            server.createContext("/Service.svc", ServiceStub::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
                Thread thread = new Thread(runnable, "service-stub");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            started = true;
        } catch (BindException alreadyRunning) {
            started = true;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Service stand-in could not start: " + e, e);
        }
    }

    // ---------------------------------------------------------------- HTTP and SOAP

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String xml = body.toString(StandardCharsets.UTF_8);
            Matcher call = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)[^>]*?(?:/>|>(.*)</(?:\\w+:)?\\1>)",
                    Pattern.DOTALL).matcher(xml);
            if (!"POST".equals(exchange.getRequestMethod()) || !call.find()) {
                throw new IllegalArgumentException("Not a SOAP call");
            }
            String method = call.group(1);
            Map<String, String> params = new LinkedHashMap<>();
            Matcher param = Pattern.compile("<(?:\\w+:)?(\\w+)[^>]*?(?:/>|>([^<]*)</(?:\\w+:)?\\1>)")
                    .matcher(call.group(2) == null ? "" : call.group(2));
            while (param.find()) {
                params.put(param.group(1), unescape(param.group(2) == null ? "" : param.group(2)).trim());
            }
            // The last request of each method, for the tests: the app logs no parameter values.
            // A system property, since each test sandbox loads its own copy of this class.
            System.setProperty("stub.request." + method, method + params);
            String json;
            synchronized (ServiceStub.class) {
                json = dispatch(method, params);
            }
            answer = envelope("<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>"
                    + escape(json) + "</" + method + "Result></" + method + "Response>");
        } catch (Exception e) {
            status = 500;
            answer = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>");
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String text) {
        Matcher numeric = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(text);
        StringBuilder out = new StringBuilder();
        while (numeric.find()) {
            int code = Integer.parseInt(numeric.group(2), numeric.group(1).isEmpty() ? 10 : 16);
            numeric.appendReplacement(out, Matcher.quoteReplacement(new String(Character.toChars(code))));
        }
        numeric.appendTail(out);
        return out.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String dispatch(String method, Map<String, String> p) throws Exception {
        switch (method) {
            case "GetDivisionName": return divisionNames();
            case "GetLicVerifyLogin": return verifyLogin(p.get("UserID"), p.get("Password"), p.get("LoginType"));
            case "EmployeeUpdateEmailPhoneLIC": return updateEmailPhone(p);
            case "GetLicEmpDependentDetail": return dependents(p.get("MDID"), p.get("PolicyNo"));
            case "GetLicECard": return eCard(p.get("MDiD"), p.get("PolicyNO"), p.get("IPName"));
            case "SendECardOnMail": return sendECard(p);
            case "GetCity": return hospitalValues(p, "City", "city", "state", "StateName");
            case "GetHospital": return hospitalValues(p, "hospital", "name", "state", "StateName", "city", "CityName");
            case "LicIntimateClaim": return intimateClaim(p);
            case "GetPolicyClaimDetails": return policyClaims(p);
            case "GetLicClaimsStatusNew": return claimsStatus(p);
            case "GetGlobalClaim": return globalClaim(p);
            case "GetHealthTips": return healthTips();
            case "GetLicDivEnrollInfo": return enrollInfo(p.get("PolicyNo"));
            case "GetLicDivIPDetails": return divIpDetails(p);
            case "LIC_PolicyList": return policyList();
            case "LIC_GetStates": return hospitalValues(p, "State", "state");
            case "LIC_Getdistrict": return hospitalValues(p, "district", "district", "state", "StateName");
            case "LIC_GetCitySearch":
                return hospitalValues(p, "City", "city", "state", "Statename", "district", "CitySearch");
            case "LIC_GetLocationList":
                return hospitalValues(p, "Location", "location", "state", "Statename", "district", "District", "city", "Cityname");
            case "LIC_GetLocationWiseHospital": return locationWiseHospitals(p);
            case "LIC_GetCurrentLocationWiseHospital": return nearbyHospitals(p);
            case "LIC_GetBranch": return copyRows(data.getJSONArray("branches"));
            case "LIC_GetForms": return copyRows(data.getJSONArray("forms"));
            default: throw new IllegalArgumentException("The service has no method " + method);
        }
    }

    // ---------------------------------------------------------------- answers

    private static String success(Object payload) throws JSONException {
        JSONObject response = new JSONObject().put("Status", "Success").put("data", payload);
        return new JSONObject().put("response", response).toString();
    }

    private static String failure(String text) throws JSONException {
        return new JSONObject().put("response", new JSONObject().put("Status", "Failure")
                .put("data", new JSONArray().put(new JSONObject().put("ErrorText", text)))).toString();
    }

    /** A list answer; an empty list is a refusal with the given text. */
    private static String list(JSONArray rows, String emptyText) throws JSONException {
        return rows.length() == 0 ? failure(emptyText) : success(rows);
    }

    private static String copyRows(JSONArray rows) throws JSONException {
        return list(new JSONArray(rows.toString()), "No records found.");
    }

    /** True when the filter is empty or equals the value, ignoring case and outer spaces. */
    private static boolean matches(String filter, String value) {
        return filter == null || filter.trim().isEmpty() || filter.trim().equalsIgnoreCase(value == null ? "" : value.trim());
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    // ---------------------------------------------------------------- people and policies

    private static String divisionNames() throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray offices = data.getJSONArray("offices");
        for (int i = 0; i < offices.length(); i++) {
            rows.put(new JSONObject().put("DivisionName", offices.getJSONObject(i).getString("DivisionName")));
        }
        return list(rows, "No divisional office found.");
    }

    private static JSONObject policy(String polNo) throws JSONException {
        JSONArray policies = data.getJSONArray("policies");
        for (int i = 0; i < policies.length(); i++) {
            if (policies.getJSONObject(i).getString("pol_no").equalsIgnoreCase(polNo == null ? "" : polNo.trim())) {
                return policies.getJSONObject(i);
            }
        }
        return null;
    }

    private static List<JSONObject> employees(String polNo, String employeeNumber, String mdid) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray employees = data.getJSONArray("employees");
        for (int i = 0; i < employees.length(); i++) {
            JSONObject employee = employees.getJSONObject(i);
            if (matches(polNo, employee.getString("pol_no")) && matches(employeeNumber, employee.getString("employee_number"))
                    && matches(mdid, employee.getString("mdid"))) {
                found.add(employee);
            }
        }
        return found;
    }

    private static JSONObject self(JSONObject employee) throws JSONException {
        JSONArray members = employee.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if ("SELF".equalsIgnoreCase(members.getJSONObject(i).getString("relation"))) {
                return members.getJSONObject(i);
            }
        }
        return members.getJSONObject(0);
    }

    /** The family member of that MDID (and policy, when given) with that name, or null. */
    private static JSONObject[] member(String polNo, String mdid, String name) throws JSONException {
        if (empty(mdid) || empty(name)) {
            return null;
        }
        for (JSONObject employee : employees(polNo, null, mdid)) {
            JSONArray members = employee.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                if (members.getJSONObject(i).getString("name").equalsIgnoreCase(name.trim())) {
                    return new JSONObject[]{employee, members.getJSONObject(i)};
                }
            }
        }
        return null;
    }

    static String age(String dob) {
        return String.valueOf(Period.between(LocalDate.parse(dob), LocalDate.now()).getYears());
    }

    private static String dotNetDate(LocalDate date) {
        return "/Date(" + date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + ")/";
    }

    private static String insurer(String polNo) throws JSONException {
        JSONObject policy = policy(polNo);
        return policy == null ? "" : policy.getString("IC_name");
    }

    /** The employee's record as the login answers it. */
    private static JSONObject loginRecord(JSONObject employee) throws JSONException {
        JSONObject self = self(employee);
        return new JSONObject()
                .put("mdid", employee.getString("mdid"))
                .put("pol_no", employee.getString("pol_no"))
                .put("Name_of_insured_person", self.getString("name"))
                .put("employee_number", employee.getString("employee_number"))
                .put("ip_Sex", self.getString("sex"))
                .put("ip_email", self.getString("email"))
                .put("ip_phone", self.getString("phone"))
                .put("IP_Phone1", self.getString("phone"))
                .put("IP_Add", employee.getString("address"))
                .put("ip_Age", age(self.getString("dob")))
                .put("ic_name", insurer(employee.getString("pol_no")))
                .put("IsUpdated", employee.getString("IsUpdated"));
    }

    /** The employee whose number and SELF date of birth (yyyy-MM-dd) match, or null. */
    private static JSONObject employeeLogin(String userId, String password) throws JSONException {
        if (empty(userId) || empty(password)) {
            return null;
        }
        for (JSONObject employee : employees(null, userId, null)) {
            if (self(employee).getString("dob").equals(password.trim())) {
                return employee;
            }
        }
        return null;
    }

    private static String verifyLogin(String userId, String password, String loginType) throws JSONException {
        if ("DivisionalOffice".equalsIgnoreCase(loginType)) {
            JSONArray offices = data.getJSONArray("offices");
            for (int i = 0; i < offices.length(); i++) {
                JSONObject office = offices.getJSONObject(i);
                if (!empty(userId) && office.getString("DivisionName").equalsIgnoreCase(userId.trim())
                        && office.getString("Password").equals(password)) {
                    return success(new JSONArray().put(new JSONObject().put("pol_no", office.getString("pol_no"))));
                }
            }
            return failure("Invalid divisional office or password.");
        }
        if ("Employee/RetiredEmployee".equalsIgnoreCase(loginType)) {
            JSONObject employee = employeeLogin(userId, password);
            if (employee != null) {
                return success(new JSONArray().put(loginRecord(employee)));
            }
            return failure("Invalid employee id or date of birth.");
        }
        return failure("Unknown login type.");
    }

    private static String updateEmailPhone(Map<String, String> p) throws JSONException {
        JSONObject employee = employeeLogin(p.get("UserName"), p.get("Password"));
        if (employee == null) {
            return failure("Invalid employee id or date of birth.");
        }
        if (empty(p.get("ip_email")) || empty(p.get("IP_Phone"))) {
            return failure("E-mail id and mobile number are required.");
        }
        JSONObject self = self(employee);
        self.put("email", p.get("ip_email"));
        self.put("phone", p.get("IP_Phone"));
        employee.put("IsUpdated", "1");
        return success(new JSONArray().put(loginRecord(employee)));
    }

    private static String dependents(String mdid, String polNo) throws JSONException {
        JSONArray rows = new JSONArray();
        if (!empty(mdid) || !empty(polNo)) {
            for (JSONObject employee : employees(polNo, null, mdid)) {
                JSONArray members = employee.getJSONArray("members");
                for (int i = 0; i < members.length(); i++) {
                    JSONObject m = members.getJSONObject(i);
                    rows.put(new JSONObject()
                            .put("Name_of_insured_person", m.getString("name"))
                            .put("IP_Relation_Code", m.getString("relation"))
                            .put("ip_Sex", m.getString("sex"))
                            .put("IP_Date_of_Birth", dotNetDate(LocalDate.parse(m.getString("dob"))))
                            .put("IP_Email", m.getString("email"))
                            .put("IP_Phone", m.getString("phone"))
                            .put("IP_Sum_Insured", m.getString("sum_insured"))
                            .put("Top_Sum_Insured", m.getString("top_up")));
                }
            }
        }
        return list(rows, "No member found for this MDID and policy.");
    }

    private static String enrollInfo(String polNo) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray policies = data.getJSONArray("policies");
        for (int i = 0; i < policies.length(); i++) {
            JSONObject policy = policies.getJSONObject(i);
            if (matches(polNo, policy.getString("pol_no"))) {
                rows.put(new JSONObject()
                        .put("Name_of_insured", policy.getString("Name_of_insured"))
                        .put("Address_of_Insured", policy.getString("Address_of_Insured"))
                        .put("IC_name", policy.getString("IC_name"))
                        .put("Pol_No", policy.getString("pol_no"))
                        .put("premium", policy.getString("premium")));
            }
        }
        return list(rows, "No policy found.");
    }

    private static String divIpDetails(Map<String, String> p) throws JSONException {
        JSONArray rows = new JSONArray();
        if (policy(p.get("PolicyNo")) != null) {
            for (JSONObject employee : employees(p.get("PolicyNo"), p.get("EmployeeCode"), p.get("MDID"))) {
                JSONArray members = employee.getJSONArray("members");
                for (int i = 0; i < members.length(); i++) {
                    JSONObject m = members.getJSONObject(i);
                    rows.put(new JSONObject()
                            .put("Name_of_insured_person", m.getString("name"))
                            .put("ip_Age", age(m.getString("dob")))
                            .put("ip_Sex", m.getString("sex"))
                            .put("pol_no", employee.getString("pol_no"))
                            .put("mdid", employee.getString("mdid"))
                            .put("ic_name", insurer(employee.getString("pol_no")))
                            .put("ip_email", m.getString("email")));
                }
            }
        }
        return list(rows, "No member found for this policy, employee code and MDID.");
    }

    private static String policyList() throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray policies = data.getJSONArray("policies");
        for (int i = 0; i < policies.length(); i++) {
            JSONObject policy = policies.getJSONObject(i);
            rows.put(new JSONObject().put("pol_no", policy.getString("pol_no")).put("Zone_Name", policy.getString("Zone_Name")));
        }
        return list(rows, "No policy found.");
    }

    // ---------------------------------------------------------------- e-card and mail

    private static String eCard(String mdid, String polNo, String name) throws JSONException {
        JSONObject[] found = member(polNo, mdid, name);
        if (found == null) {
            return failure("No member " + name + " under MDID " + mdid + ".");
        }
        return success(Base64.getEncoder().encodeToString(cardPdf(found[0], found[1])));
    }

    private static byte[] cardPdf(JSONObject employee, JSONObject m) throws JSONException {
        JSONObject policy = policy(employee.getString("pol_no"));
        return ECardPdf.write("HEALTH INSURANCE E-CARD", new String[]{
                "Name: " + m.getString("name"),
                "MDID: " + employee.getString("mdid") + "     Relation: " + m.getString("relation"),
                "Policy No: " + employee.getString("pol_no") + "     Employee No: " + employee.getString("employee_number"),
                "Date of Birth: " + LocalDate.parse(m.getString("dob")).format(DMY) + "     Age: " + age(m.getString("dob")),
                "Sex: " + m.getString("sex"),
                "Sum Insured: Rs. " + m.getString("sum_insured") + "     Top-up: Rs. " + m.getString("top_up"),
                "Proposer: " + (policy == null ? "" : policy.getString("Name_of_insured")),
                "Insurer: " + (policy == null ? "" : policy.getString("IC_name")),
                "Show this card at a network hospital for cashless treatment."});
    }

    private static String sendECard(Map<String, String> p) throws Exception {
        String email = p.get("EmailId");
        if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return failure("A valid e-mail id is required.");
        }
        JSONObject[] found = member(p.get("PolicyNo"), p.get("MDID"), p.get("NameOfInsuredPerson"));
        if (found == null) {
            return failure("No member " + p.get("NameOfInsuredPerson") + " under MDID " + p.get("MDID") + ".");
        }
        String name = found[1].getString("name");
        String mdid = found[0].getString("mdid");
        String boundary = "ecard-" + mdid;
        String mail = "From: ecard@service.example\r\nTo: " + email.trim() + "\r\n"
                + "Subject: E-card of " + name + " (policy " + found[0].getString("pol_no") + ")\r\n"
                + "Date: " + ZonedDateTime.now().format(DateTimeFormatter.RFC_1123_DATE_TIME) + "\r\n"
                + "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"" + boundary + "\"\r\n\r\n"
                + "--" + boundary + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                + "Dear " + name + ",\r\n\r\nPlease find attached the e-card of " + name + ", MDID " + mdid
                + ", policy " + found[0].getString("pol_no") + ".\r\n\r\n"
                + "--" + boundary + "\r\nContent-Type: application/pdf; name=\"ecard-" + mdid + ".pdf\"\r\n"
                + "Content-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=\"ecard-" + mdid + ".pdf\"\r\n\r\n"
                + Base64.getMimeEncoder().encodeToString(cardPdf(found[0], found[1])) + "\r\n"
                + "--" + boundary + "--\r\n";
        File outbox = new File(System.getProperty("stub.outbox", "target/stub-outbox"));
        outbox.mkdirs();
        String stem = email.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9@._-]", "_");
        File file = new File(outbox, stem + ".eml");
        for (int n = 2; file.exists(); n++) {
            file = new File(outbox, stem + "-" + n + ".eml");
        }
        Files.write(file.toPath(), mail.getBytes(StandardCharsets.UTF_8));
        return success(new JSONArray().put(new JSONObject().put("Message", "E-card sent to " + email.trim())));
    }

    private static String healthTips() throws IOException, JSONException {
        File image = new File(dataFile.getAbsoluteFile().getParentFile(), data.getString("health_tips_image"));
        return success(Base64.getEncoder().encodeToString(Files.readAllBytes(image.toPath())));
    }

    // ---------------------------------------------------------------- hospitals

    /**
     * Distinct values of one hospital field, as rows {key: value}, over the hospitals that match
     * every (field, parameter) pair given after it.
     */
    private static String hospitalValues(Map<String, String> p, String key, String field, String... filters)
            throws JSONException {
        Set<String> values = new LinkedHashSet<>();
        JSONArray hospitals = data.getJSONArray("hospitals");
        for (int i = 0; i < hospitals.length(); i++) {
            JSONObject h = hospitals.getJSONObject(i);
            boolean keep = true;
            for (int f = 0; f < filters.length; f += 2) {
                keep &= matches(p.get(filters[f + 1]), h.getString(filters[f]));
            }
            if (keep) {
                values.add(h.getString(field));
            }
        }
        JSONArray rows = new JSONArray();
        for (String value : values) {
            rows.put(new JSONObject().put(key, value));
        }
        return list(rows, "No records found.");
    }

    private static JSONObject hospitalRow(JSONObject h) throws JSONException {
        return new JSONObject()
                .put("HospitalName", h.getString("name"))
                .put("HospitalType", h.getString("type"))
                .put("HospitalAddress", h.getString("address") + ", " + h.getString("state"))
                .put("PinCode", h.getString("pincode"))
                .put("Email", h.getString("email"))
                .put("Tel_no", h.getString("tel"))
                .put("Contact_Mobile_No", h.getString("mobile"))
                .put("Latitude", h.get("lat"))
                .put("Longitude", h.get("lng"));
    }

    private static String locationWiseHospitals(Map<String, String> p) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray hospitals = data.getJSONArray("hospitals");
        String name = p.get("hospitalName");
        for (int i = 0; i < hospitals.length(); i++) {
            JSONObject h = hospitals.getJSONObject(i);
            if (matches(p.get("Statename"), h.getString("state")) && matches(p.get("District"), h.getString("district"))
                    && matches(p.get("Cityname"), h.getString("city")) && matches(p.get("location"), h.getString("location"))
                    && matches(p.get("Pincode"), h.getString("pincode"))
                    && (empty(name) || h.getString("name").toLowerCase(Locale.ROOT).contains(name.trim().toLowerCase(Locale.ROOT)))) {
                rows.put(hospitalRow(h));
            }
        }
        return list(rows, "No hospital found.");
    }

    private static String nearbyHospitals(Map<String, String> p) throws JSONException {
        double lat;
        double lng;
        double within;
        try {
            lat = Double.parseDouble(p.get("Latitute"));
            lng = Double.parseDouble(p.get("Longitude"));
            within = Double.parseDouble(p.get("Distance"));
        } catch (RuntimeException e) {
            return failure("Latitude, longitude and distance must be numbers.");
        }
        List<double[]> near = new ArrayList<>();
        JSONArray hospitals = data.getJSONArray("hospitals");
        for (int i = 0; i < hospitals.length(); i++) {
            String hLat = hospitals.getJSONObject(i).optString("lat");
            String hLng = hospitals.getJSONObject(i).optString("lng");
            try {
                double km = haversineKm(lat, lng, Double.parseDouble(hLat), Double.parseDouble(hLng));
                if (km <= within) {
                    near.add(new double[]{km, i});
                }
            } catch (NumberFormatException noCoordinates) {
                // a hospital without coordinates has no distance
            }
        }
        near.sort((a, b) -> Double.compare(a[0], b[0]));
        JSONArray rows = new JSONArray();
        for (double[] hit : near) {
            rows.put(hospitalRow(hospitals.getJSONObject((int) hit[1])));
        }
        return list(rows, "No hospital found within " + p.get("Distance") + " km.");
    }

    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- claims

    private static String intimateClaim(Map<String, String> p) throws JSONException {
        List<JSONObject> family = employees(null, null, p.get("MDIDNo"));
        if (empty(p.get("MDIDNo")) || empty(p.get("PolicyNo")) || family.isEmpty()
                || !family.get(0).getString("pol_no").equalsIgnoreCase(p.get("PolicyNo"))) {
            return failure("No member with this MDID under this policy.");
        }
        if (empty(p.get("PatientName"))) {
            return failure("Patient name is required.");
        }
        double amount;
        try {
            amount = empty(p.get("Approximate_Claim_Amount")) ? 0 : Double.parseDouble(p.get("Approximate_Claim_Amount"));
        } catch (NumberFormatException e) {
            return failure("The approximate claim amount must be a number.");
        }
        JSONArray claims = data.getJSONArray("claims");
        long last = 0;
        for (int i = 0; i < claims.length(); i++) {
            last = Math.max(last, Long.parseLong(claims.getJSONObject(i).getString("ccn").replaceAll("\\D", "")));
        }
        String ccn = String.format(Locale.ROOT, "CL%08d", last + 1);
        JSONObject claim = new JSONObject()
                .put("ccn", ccn)
                .put("pol_no", family.get(0).getString("pol_no"))
                .put("mdid", family.get(0).getString("mdid"))
                .put("patient", p.get("PatientName"))
                .put("type", "Intimation")
                .put("lodge_date", LocalDate.now().toString())
                .put("amount", amount)
                .put("intimation", new JSONObject(p).put("fileName", empty(p.get("fileName")) ? "" : "(attached)"))
                .put("bills", new JSONArray())
                .put("payments", new JSONArray());
        claims.put(claim);
        return success(new JSONArray().put(new JSONObject().put("CCNNumber", ccn)
                .put("Message", "Claim intimated for " + p.get("PatientName") + ".")));
    }

    private static double total(JSONArray rows, String field) throws JSONException {
        double sum = 0;
        for (int i = 0; i < rows.length(); i++) {
            sum += rows.getJSONObject(i).getDouble(field);
        }
        return sum;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static double lodgeAmount(JSONObject claim) throws JSONException {
        JSONArray bills = claim.getJSONArray("bills");
        return bills.length() > 0 ? total(bills, "BillAmount") : claim.optDouble("amount", 0);
    }

    /** Claims matching every non-empty filter: policy, employee number, MDID, claim number. */
    private static List<JSONObject> claims(String polNo, String employeeNumber, String mdid, String ccn) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray claims = data.getJSONArray("claims");
        for (int i = 0; i < claims.length(); i++) {
            JSONObject claim = claims.getJSONObject(i);
            if (matches(polNo, claim.getString("pol_no")) && matches(mdid, claim.getString("mdid"))
                    && matches(ccn, claim.getString("ccn"))
                    && (empty(employeeNumber) || !employees(null, employeeNumber, claim.getString("mdid")).isEmpty())) {
                found.add(claim);
            }
        }
        return found;
    }

    private static String policyClaims(Map<String, String> p) throws JSONException {
        JSONArray rows = new JSONArray();
        if (policy(p.get("PolicyNo")) != null) {
            for (JSONObject claim : claims(p.get("PolicyNo"), p.get("EmployeeCode"), p.get("MDID"), null)) {
                rows.put(new JSONObject()
                        .put("CCNNumber", claim.getString("ccn"))
                        .put("ClaimType", claim.getString("type"))
                        .put("LodgeDate", LocalDate.parse(claim.getString("lodge_date")).format(DMY))
                        .put("LodgeAmount", money(lodgeAmount(claim)))
                        .put("PolicyNumber", claim.getString("pol_no"))
                        .put("MDID", claim.getString("mdid"))
                        .put("PatientName", claim.getString("patient")));
            }
        }
        return list(rows, "No claims found.");
    }

    private static String claimsStatus(Map<String, String> p) throws JSONException {
        JSONArray rows = new JSONArray();
        if (policy(p.get("Pol_No")) != null) {
            for (JSONObject claim : claims(p.get("Pol_No"), p.get("EmployeeID"), p.get("MDID"), p.get("CCNNumber"))) {
                rows.put(new JSONObject()
                        .put("ClaimId", claim.getString("ccn"))
                        .put("ClaimType", claim.getString("type"))
                        .put("LodgeDate", dotNetDate(LocalDate.parse(claim.getString("lodge_date"))))
                        .put("LodgeAmount", money(lodgeAmount(claim)))
                        .put("PolicyNo", claim.getString("pol_no"))
                        .put("TorviDexId", claim.getString("mdid"))
                        .put("PatientName", claim.getString("patient")));
            }
        }
        return list(rows, "No claims found.");
    }

    private static JSONObject section(Object rows, boolean has) throws JSONException {
        return has ? new JSONObject().put("Status", "Success").put("data", rows)
                : new JSONObject().put("Status", "Failure")
                        .put("data", new JSONArray().put(new JSONObject().put("ErrorText", "No records found.")));
    }

    private static String globalClaim(Map<String, String> p) throws JSONException {
        if (empty(p.get("CCNumber"))) {
            return failure("A claim number is required.");
        }
        List<JSONObject> found = claims(p.get("PolicyNo"), null, p.get("MDID"), p.get("CCNumber"));
        if (found.isEmpty()) {
            return failure("No claim " + p.get("CCNumber") + " found.");
        }
        JSONObject claim = found.get(0);
        JSONArray bills = claim.getJSONArray("bills");
        JSONArray sheet = new JSONArray();
        JSONArray deductions = new JSONArray();
        for (int i = 0; i < bills.length(); i++) {
            JSONObject b = bills.getJSONObject(i);
            String billDate = LocalDate.parse(b.getString("BillDate")).format(DMY);
            sheet.put(new JSONObject()
                    .put("BillNo", b.getString("BillNo"))
                    .put("BillDate", billDate)
                    .put("Category", b.getString("Category"))
                    .put("SubCategory", b.getString("SubCategory"))
                    .put("BillParticulars", b.getString("BillParticulars"))
                    .put("ChargeDesc", b.getString("ChargeDesc"))
                    .put("BillAmount", money(b.getDouble("BillAmount")))
                    .put("PaybleAmount", money(b.getDouble("PaybleAmount")))
                    .put("DeductionAmount", money(b.getDouble("DeductionAmount")))
                    .put("DeductionReason", b.getString("DeductionReason")));
            if (b.getDouble("DeductionAmount") > 0) {
                deductions.put(new JSONObject()
                        .put("BillNo", b.getString("BillNo"))
                        .put("BillDate", billDate)
                        .put("Amount", money(b.getDouble("DeductionAmount")))
                        .put("Remarks", b.getString("DeductionReason")));
            }
        }
        JSONArray payments = new JSONArray();
        JSONArray paid = claim.getJSONArray("payments");
        for (int i = 0; i < paid.length(); i++) {
            JSONObject pay = paid.getJSONObject(i);
            payments.put(new JSONObject()
                    .put("PaidAmount", money(pay.getDouble("PaidAmount")))
                    .put("ECSTranNo", pay.getString("ECSTranNo"))
                    .put("ECSTranDate", LocalDate.parse(pay.getString("ECSTranDate")).format(DMY))
                    .put("Infavourof", pay.getString("Infavourof")));
        }
        JSONObject totals = new JSONObject()
                .put("CCNNumber", claim.getString("ccn"))
                .put("PatientName", claim.getString("patient"))
                .put("ClaimType", claim.getString("type"))
                .put("ClaimedAmount", money(total(bills, "BillAmount")))
                .put("PaidAmount", money(total(bills, "PaybleAmount")))
                .put("DeductionAmount", money(total(bills, "DeductionAmount")));
        JSONObject result = new JSONObject()
                .put("Paid", section(totals, bills.length() > 0))
                .put("PaymentDetails", section(payments, payments.length() > 0))
                .put("DeductionDetails", section(deductions, deductions.length() > 0))
                .put("CalculationSheet", section(sheet, sheet.length() > 0));
        return success(result);
    }
}
