/*
 * Stand-in for the tracker platform's web service: the SOAP service that the app's DALs
 * (com.GarteVio.Logic) call through com.GarteVio.Util.WebServiceObject. The real platform is a
 * server that commands the watches; it is not rebuilt here. This small HTTP server on loopback
 * answers the same web methods from a JSON data file it loads at start and keeps in memory, so
 * writes (registration, devices, passwords, user info, push settings, geofences, alarms, watch
 * settings and commands, voice read flags) are seen by later calls. GET /files/<name> serves the
 * files that replies point to (avatars, voice clips) from the folder "files" beside the data file.
 *
 * Start: StandInServer.start(dataFile, port) (port 0 picks a free one), or
 *   main: <data.json> [port, default 8080]. The app finds it through the system property
 *   com.GarteVio.Util.WebServiceObject.URL_PROPERTY ("gartevio.webservice.url") = url().
 *
 * Data file (every part optional):
 *   apps      [{appid, devid, access_token, expires_in}]              Authorize; Login needs the token
 *   users     [{userID, loginName, password, token, UserName, CellPhone, PrimaryEmail, Sex, Birthday,
 *               Address, AvatarImage, timeZone, parentID, FirstName, push{IsPush,Shock,Sound,
 *               AllDayPush,StartTime,EndTime}}]
 *   devices   [{id, userID (owner, 0 = none), sn (IMEI), password, token, name, type, status (1 or 2 =
 *               online), Battery, avatarImage, Sex, Phone, Address, timeZone, push{...},
 *               position{deviceUtcDate, latitude, longitude, Olat, Olng, speed, course, isStop, icon,
 *               distance, acc, lastCommunication, dataType}, history[{date, lat, lng, s, c, stop, stm,
 *               i, id, dataType}], settings{Timing, LCDTime, SOSNumber, Pwrlimit, SOSAlarm,
 *               ChangeCard, LowPower, PowerOn, PowerOff, BlindZone}, geofences[{id, name, latitude,
 *               longitude, Olat, Olng, radius, AlarmType, fenceNo, AlarmModel, address}],
 *               alarms[{NotificationType, ExceptionID, Message, Address, deviceDate, createDate,
 *               filePath, longitude, latitude, baiduLng, baiduLat, dataType, deleted}],
 *               voices[{ID, IdentityID, FilePath, IsRead, VoiceTime, Long, VoiceFrom}] (oldest first),
 *               car{CarInfoID, CarNumber, EngineID, CarFrameID, Color, CarName, CarStyle, CarModel,
 *               BrandID, TypeID, ModelID}, violations[{city, date, area, act, code, fen, money,
 *               handled}]}]
 *   places    [{lat, lng, address}]   GetAddressByLatlng answers the nearest one within 1 km
 *   carBrands [{Code, Name, types[{Code, Name}]}],  provinces [{Code, Name, cities[{Code, Name}]}]
 *   shares    [{ImgUrl, CreateTime, cnt, UserID, UserName, ID}]
 * A file value (avatarImage, AvatarImage, filePath, FilePath, ImgUrl) without "://" names a file in
 * "files" and is answered as its URL on this server.
 *
 * States: 10000 query ok, 20005 write ok, 10001 token replaced by a later login, 10002 token never
 * handed out, 10003 unknown access_token (Login), 10007 login name taken, 10008 unknown IMEI,
 * 10009 IMEI already bound, 20004 refused (unknown record, wrong password, a sixth geofence),
 * 20006 watch offline (commands, settings, geofence writes).
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

    private static final String[] ALARM = {"NotificationType", "ExceptionID", "Message", "Address",
            "deviceDate", "createDate", "filePath", "longitude", "latitude", "baiduLng", "baiduLat",
            "dataType", "deleted"};
    private static final String[] VOICE = {"ID", "IdentityID", "FilePath", "IsRead", "VoiceTime",
            "Long", "VoiceFrom"};
    private static final String[] FENCE = {"id", "name", "latitude", "longitude", "Olat", "Olng",
            "radius", "AlarmType", "fenceNo", "AlarmModel", "address"};
    private static final String[] HISTORY = {"date", "lat", "lng", "s", "c", "stop", "stm", "i",
            "id", "dataType"};
    private static final String[] CAR = {"CarInfoID", "CarNumber", "EngineID", "CarFrameID",
            "Color", "CarName", "CarStyle", "CarModel", "BrandID", "TypeID", "ModelID"};
    private static final String[] VIOLATION = {"date", "area", "act", "code", "fen", "money",
            "handled"};
    private static final String[] SHARE = {"ImgUrl", "CreateTime", "cnt", "UserID", "UserName", "ID"};
    private static final String[] CODE_NAME = {"Code", "Name"};
    private static final String[] SETTINGS = {"Timing", "LCDTime", "SOSNumber", "Pwrlimit",
            "SOSAlarm", "ChangeCard", "LowPower", "PowerOn", "PowerOff", "BlindZone"};
    private static final Set<String> FILE_KEYS = new HashSet<>(
            Arrays.asList("avatarImage", "AvatarImage", "filePath", "FilePath", "ImgUrl"));
    /** Command/setting type (SendDeviceCommand Type, GetDeviceSetting type) to settings key. */
    private static final Map<String, String> SETTING_OF_TYPE = new LinkedHashMap<>();
    static {
        String[] pairs = {"1", "Pwrlimit", "2", "SOSAlarm", "3", "ChangeCard", "6", "Timing",
                "7", "LowPower", "8", "PowerOn", "9", "PowerOff", "10", "LCDTime", "12", "SOSNumber",
                "13", "SOSNumber", "14", "BlindZone"};
        for (int i = 0; i < pairs.length; i += 2) {
            SETTING_OF_TYPE.put(pairs[i], pairs[i + 1]);
        }
    }

    private final HttpServer server;
    private final JSONObject data;
    private final File filesDir;
    private final Set<String> replacedTokens = new HashSet<>();
    private int commandCount;

    private StandInServer(File dataFile, int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(File dataFile, int port) throws Exception {
        return new StandInServer(dataFile, port);
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Stand-in web service at " + s.url());
    }

    /** The SOAP address, for WebServiceObject.URL_PROPERTY. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/WebService.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP and SOAP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
                File f = new File(filesDir, new File(path.substring(7)).getName());
                if (f.isFile()) {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
            Element call = firstChild(firstChild(envelope));
            Map<String, String> p = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    p.put(n.getLocalName(), n.getTextContent());
                }
            }
            String m = call.getLocalName();
            String result = answer(m, p, "http://" + ex.getRequestHeaders().getFirst("Host"));
            String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
            send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<" + m + "Response xmlns=\"" + ns + "\"><" + m + "Result>" + escape(result)
                    + "</" + m + "Result></" + m + "Response></soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Element firstChild(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no element in " + e.getLocalName());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- web methods ----

    private String answer(String m, Map<String, String> p, String base) throws Exception {
        String token = p.containsKey("user_token") ? p.get("user_token") : p.get("user_ToKen");
        if (token != null && !m.equals("UserRegister") && tokenState(token) != 0) {
            return m.equals("GetAddressByLatlng") ? "" : state(tokenState(token)).toString();
        }
        switch (m) {
            case "Authorize": return authorize(p.get("appid"), p.get("devid")).toString();
            case "Login": return login(p.get("access_token"), p.get("Name"), p.get("Pass")).toString();
            case "UserRegister": return userRegister(p).toString();
            case "CheckParameter":
                return state(num(p, "checkType") == 1 ? imeiState(p.get("Param1"), 10000) : 20004).toString();
            case "AddDeviceToUser": return addDeviceToUser(num(p, "userID"), p.get("SerialNumber")).toString();
            case "ChangePassword": return changePassword(p).toString();
            case "GetDeviceList": return deviceList(p, base).toString();
            case "GetTracking": return tracking(device(num(p, "DeviceID"))).toString();
            case "GetDevicesHistory": return history(p).toString();
            case "GetAddressByLatlng": return address(p.get("Lat"), p.get("Lng"));
            case "SendGeofenceNew": return geofence(p).toString();
            case "DeleteGeofenceNew": return deleteFence(device(num(p, "DeviceID")), p.get("FenceNo")).toString();
            case "GetWarnList": return warnList(p, base).toString();
            case "DeleteWarnInfo":
                return deleteWarn(num(p, "DeviceId"), num(p, "ExceptionId"), num(p, "type")).toString();
            case "GetExceptionMessage": return exceptionMessages(p).toString();
            case "GetVoiceList": return voiceList(p, base).toString();
            case "GetVoiceByFileId": return voiceById(num(p, "fileID"), base).toString();
            case "SetVoiceIsRead": return setVoiceRead(num(p, "Id")).toString();
            case "GetDeviceSetting": return deviceSetting(device(num(p, "DeviceID")), p.get("type")).toString();
            case "GetDeviceSettingALL": return allSettings(device(num(p, "DeviceID"))).toString();
            case "SendDeviceCommand":
                return command(device(num(p, "deviceID")), p.get("Type"), p.get("ParamList")).toString();
            case "SOSNumberSeting": return command(device(num(p, "deviceID")), "12", p.get("ParamList")).toString();
            // Any CommandID already handed out reads as done at once, because no watch has to
            // answer here.
            case "GetResponse": return num(p, "CommandID") >= 1 && num(p, "CommandID") <= commandCount
                    ? state(20005).toString() : "";
            case "GetUserInfo": return userInfo(num(p, "Id"), num(p, "Type"), base).toString();
            case "UpdateUserInfo": return updateUserInfo(p).toString();
            case "UserPush": return userPush(p).toString();
            case "GetCarInfo": return carInfo(device(num(p, "DeviceID"))).toString();
            case "UpdateCarInfo": return updateCarInfo(p).toString();
            case "GetCarBrand": return state(10000).put("CarBrand", list(all("carBrands"), CODE_NAME, base)).toString();
            case "GetCarBrandType":
                return codeNames(find(all("carBrands"), "Code", p.get("BrandID")), "types", "arr").toString();
            case "GetProvince": return state(10000).put("Province", list(all("provinces"), CODE_NAME, base)).toString();
            case "GetAllCity":
                return codeNames(find(all("provinces"), "Code", p.get("ProvinceCode")), "cities", "City").toString();
            case "GetViolate": return violations(device(num(p, "DeviceID")), p.get("CityCode")).toString();
            case "GetShareByAll":
                JSONArray shares = page(all("shares"), num(p, "PageNo"), num(p, "PageCount"));
                return state(10000).put("arr", list(shares, SHARE, base)).toString();
            case "GetParentUser": return parentUser(num(p, "ID"), num(p, "loginType")).toString();
            case "GetUser": return getUser(user(num(p, "UserID"))).toString();
            default: throw new IllegalArgumentException("unknown web method " + m);
        }
    }

    private JSONObject authorize(String appid, String devid) throws Exception {
        for (JSONObject app : objects(all("apps"))) {
            if (app.optString("appid").equals(appid) && app.optString("devid").equals(devid)) {
                return new JSONObject().put("access_token", app.getString("access_token"))
                        .put("expires_in", app.optString("expires_in", "7200"));
            }
        }
        return state(20004);
    }

    private JSONObject login(String accessToken, String name, String pass) throws Exception {
        if (find(all("apps"), "access_token", accessToken) == null) {
            return state(10003);
        }
        JSONObject user = find(all("users"), "loginName", name);
        JSONObject device = user == null ? find(all("devices"), "sn", name) : null;
        JSONObject account = user != null ? user : device;
        if (account == null || !account.optString("password").equals(pass)) {
            return state(20004);
        }
        if (account.has("token")) {
            replacedTokens.add(account.getString("token"));
        }
        String token = UUID.randomUUID().toString();
        account.put("token", token);
        if (user == null) {
            user = user(device.optInt("userID"));
        } else {
            device = find(all("devices"), "userID", String.valueOf(user.getInt("userID")));
        }
        JSONObject reply = state(10000).put("loginType", account == device ? 1 : 0).put("user_token", token);
        if (user != null) {
            reply.put("userInfo", new JSONObject().put("userID", user.getInt("userID"))
                    .put("userName", user.optString("UserName")).put("loginName", user.optString("loginName"))
                    .put("timeZone", user.optString("timeZone")));
        }
        if (device != null) {
            reply.put("deviceInfo", new JSONObject().put("deviceID", device.getInt("id"))
                    .put("userID", device.optInt("userID")).put("deviceName", device.optString("name"))
                    .put("timeZone", device.optString("timeZone")));
        }
        return reply;
    }

    private JSONObject userRegister(Map<String, String> p) throws Exception {
        if (p.get("LoginName").isEmpty() || p.get("Password").isEmpty()) {
            return state(20004);
        }
        if (find(all("users"), "loginName", p.get("LoginName")) != null) {
            return state(10007);
        }
        int imei = imeiState(p.get("SerialNumber"), 0);
        if (imei != 0) {
            return state(imei);
        }
        int id = maxId(all("users"), "userID") + 1;
        all("users").put(new JSONObject().put("userID", id).put("loginName", p.get("LoginName"))
                .put("password", p.get("Password")).put("UserName", p.get("UserName"))
                .put("CellPhone", p.get("CellPhone")).put("PrimaryEmail", p.get("PrimaryEmail"))
                .put("Address", p.get("Address")).put("Sex", 1));
        find(all("devices"), "sn", p.get("SerialNumber")).put("userID", id);
        return state(20005);
    }

    /** 10008 unknown IMEI, 10009 bound to an owner, else ok. */
    private int imeiState(String sn, int ok) {
        JSONObject device = find(all("devices"), "sn", sn);
        return device == null ? 10008 : device.optInt("userID") > 0 ? 10009 : ok;
    }

    private JSONObject addDeviceToUser(int userID, String sn) throws Exception {
        if (user(userID) == null) {
            return state(20004);
        }
        int imei = imeiState(sn, 0);
        if (imei != 0) {
            return state(imei);
        }
        find(all("devices"), "sn", sn).put("userID", userID);
        return state(20005);
    }

    private JSONObject changePassword(Map<String, String> p) throws Exception {
        JSONObject account = num(p, "Type") == 0 ? user(num(p, "UserID")) : device(num(p, "UserID"));
        if (account == null || !account.optString("password").equals(p.get("OldPass")) || p.get("NewPass").isEmpty()) {
            return state(20004);
        }
        account.put("password", p.get("NewPass"));
        return state(10000);
    }

    private JSONObject deviceList(Map<String, String> p, String base) throws Exception {
        JSONArray devices = new JSONArray();
        for (JSONObject d : objects(all("devices"))) {
            if (num(p, "TypeID") == 0 ? d.optInt("userID") == num(p, "ID") : d.getInt("id") == num(p, "ID")) {
                devices.put(d);
            }
        }
        JSONArray arr = new JSONArray();
        for (JSONObject d : objects(page(devices, num(p, "PageNo"), num(p, "PageCount")))) {
            JSONObject pos = d.optJSONObject("position") == null ? new JSONObject() : d.getJSONObject("position");
            arr.put(new JSONObject().put("avatarImage", fileUrl(d.optString("avatarImage"), base))
                    .put("id", d.getInt("id")).put("name", d.optString("name")).put("car", "")
                    .put("status", d.optInt("status")).put("icon", pos.optString("icon"))
                    .put("latitude", pos.optString("latitude")).put("longitude", pos.optString("longitude"))
                    .put("acc", pos.optInt("acc")).put("course", pos.optInt("course")).put("isShowAcc", 0)
                    .put("type", d.optString("type")).put("typeValue", "").put("isCarDevice", 0)
                    .put("sn", d.optString("sn")));
        }
        return state(10000).put("arr", arr);
    }

    private JSONObject tracking(JSONObject d) throws Exception {
        if (d == null || d.optJSONObject("position") == null) {
            return state(20004);
        }
        JSONObject pos = d.getJSONObject("position");
        int unread = 0;
        for (JSONObject alarm : objects(d.optJSONArray("alarms"))) {
            unread += alarm.optString("deleted").equals("0") ? 1 : 0;
        }
        return state(10000).put("id", d.getInt("id")).put("name", d.optString("name"))
                .put("deviceUtcDate", pos.optString("deviceUtcDate"))
                .put("latitude", pos.getString("latitude")).put("longitude", pos.getString("longitude"))
                .put("Olat", pos.optString("Olat", pos.getString("latitude")))
                .put("Olng", pos.optString("Olng", pos.getString("longitude")))
                .put("speed", pos.optString("speed", "0")).put("course", pos.optInt("course"))
                .put("isStop", pos.optInt("isStop")).put("icon", pos.optString("icon"))
                .put("distance", pos.optString("distance", "0")).put("acc", pos.optInt("acc"))
                .put("status", d.optInt("status")).put("lastCommunication", pos.optString("lastCommunication"))
                .put("isShowDataType", 1).put("dataType", pos.optInt("dataType", 1)).put("isShowSpeed", 1)
                .put("isShowBattery", 1).put("Battery", d.optString("Battery", "0"))
                .put("unEmsCount", String.valueOf(unread));
    }

    /** Points after StartTime up to EndTime (minute precision), LBS ones only with ShowLBS 1. */
    private JSONObject history(Map<String, String> p) throws Exception {
        JSONObject d = device(num(p, "DeviceID"));
        if (d == null) {
            return state(20004);
        }
        String start = p.get("StartTime"), end = p.get("EndTime");
        JSONArray points = new JSONArray();
        List<JSONObject> inTimeOrder = objects(d.optJSONArray("history"));
        inTimeOrder.sort(Comparator.comparing((JSONObject point) -> point.optString("date")));
        for (JSONObject point : inTimeOrder) {
            String date = point.getString("date");
            String dateToEnd = date.substring(0, Math.min(date.length(), end.length()));
            if (date.compareTo(start) > 0 && dateToEnd.compareTo(end) <= 0
                    && (num(p, "ShowLBS") == 1 || !point.optString("dataType").equals("2"))
                    && points.length() < num(p, "SelectCount")) {
                points.put(pick(point, HISTORY, ""));
            }
        }
        return state(10000).put("devices", points);
    }

    private String address(String lat, String lng) {
        String best = "";
        double bestMetres = 1000;
        try {
            double la = Double.parseDouble(lat), ln = Double.parseDouble(lng);
            for (JSONObject place : objects(all("places"))) {
                double dy = (place.getDouble("lat") - la) * 111195;
                double dx = (place.getDouble("lng") - ln) * 111195 * Math.cos(Math.toRadians(la));
                if (Math.hypot(dx, dy) <= bestMetres) {
                    bestMetres = Math.hypot(dx, dy);
                    best = place.getString("address");
                }
            }
        } catch (Exception e) {
            return "";
        }
        return best;
    }

    /** optionType 1 add, 2 modify (by GenfenID), 3 delete (ParamList "fenceNo:n"), 4 list. */
    private JSONObject geofence(Map<String, String> p) throws Exception {
        JSONObject d = device(num(p, "DeviceID"));
        int option = num(p, "optionType");
        if (d == null) {
            return state(20004);
        }
        JSONArray fences = array(d, "geofences");
        if (option == 4) {
            return state(10000).put("arr", list(fences, FENCE, ""));
        }
        Map<String, String> param = new LinkedHashMap<>();
        for (String item : p.get("ParamList").split(",")) {
            int colon = item.indexOf(':');
            param.put(colon < 0 ? item : item.substring(0, colon), colon < 0 ? "" : item.substring(colon + 1));
        }
        if (option == 3) {
            return deleteFence(d, param.get("fenceNo"));
        }
        if (!online(d)) {
            return state(20006);
        }
        JSONObject fence;
        if (option == 1) {
            if (fences.length() >= 5) {
                return state(20004);
            }
            int no = 1;
            while (find(fences, "fenceNo", String.valueOf(no)) != null) {
                no++;
            }
            int id = 0;
            for (JSONObject other : objects(all("devices"))) {
                id = Math.max(id, maxId(array(other, "geofences"), "id"));
            }
            fence = new JSONObject().put("id", id + 1).put("fenceNo", String.valueOf(no));
            fences.put(fence);
        } else if (option == 2 && (fence = find(fences, "id", p.get("GenfenID"))) != null) {
            // modified below
        } else {
            return state(20004);
        }
        fence.put("name", param.get("Name")).put("latitude", param.get("Lat")).put("longitude", param.get("Lng"))
                .put("Olat", param.get("Lat")).put("Olng", param.get("Lng"))
                .put("radius", Double.parseDouble(param.get("Radius"))).put("AlarmType", param.get("alarmType"))
                .put("AlarmModel", param.get("alarmModel")).put("address", address(param.get("Lat"), param.get("Lng")));
        return state(20005);
    }

    private JSONObject deleteFence(JSONObject d, String fenceNo) throws Exception {
        if (d == null) {
            return state(20004);
        }
        if (!online(d)) {
            return state(20006);
        }
        return state(remove(array(d, "geofences"), "fenceNo", fenceNo) ? 20005 : 20004);
    }

    private JSONObject warnList(Map<String, String> p, String base) throws Exception {
        JSONObject d = device(num(p, "DeviceID"));
        if (d == null) {
            return state(20004);
        }
        JSONArray alarms = page(array(d, "alarms"), num(p, "PageNo"), num(p, "PageCount"));
        return state(10000).put("arr", list(alarms, ALARM, base));
    }

    /** type 1 clears the device's alarms, 2 marks one read, 0 deletes one (on any device). */
    private JSONObject deleteWarn(int deviceId, int exceptionId, int type) throws Exception {
        if (type == 1) {
            JSONObject d = device(deviceId);
            if (d == null) {
                return state(20004);
            }
            d.put("alarms", new JSONArray());
            return state(20005);
        }
        for (JSONObject d : objects(all("devices"))) {
            JSONObject alarm = find(array(d, "alarms"), "ExceptionID", String.valueOf(exceptionId));
            if (alarm != null && type == 2) {
                alarm.put("deleted", "1");
                return state(20005);
            } else if (alarm != null && type == 0) {
                remove(array(d, "alarms"), "ExceptionID", String.valueOf(exceptionId));
                return state(20005);
            }
        }
        return state(20004);
    }

    /** The alarms of DeviceID, or of all UserID's devices when DeviceID is 0. */
    private JSONObject exceptionMessages(Map<String, String> p) throws Exception {
        JSONArray messages = new JSONArray();
        for (JSONObject d : objects(all("devices"))) {
            int deviceId = num(p, "DeviceID");
            if (deviceId == 0 ? d.optInt("userID") == num(p, "UserID") : d.getInt("id") == deviceId) {
                for (JSONObject a : objects(array(d, "alarms"))) {
                    messages.put(new JSONObject().put("ExceptionID", a.getInt("ExceptionID"))
                            .put("DeviceID", d.getInt("id")).put("SerialNumber", d.optString("sn"))
                            .put("Created", a.optString("createDate"))
                            .put("NotificationType", a.optInt("NotificationType"))
                            .put("Message", a.optString("Message"))
                            .put("ClearDate", "").put("Note", "").put("Address", a.optString("Address"))
                            .put("DeviceName", d.optString("name")).put("Deleted", a.optInt("deleted"))
                            .put("DeviceUTCTime", a.optString("deviceDate")));
                }
            }
        }
        return state(10000).put("arr", page(messages, num(p, "PageNo"), num(p, "PageCount")));
    }

    /** Page 1 holds the newest clips, newest first. */
    private JSONObject voiceList(Map<String, String> p, String base) throws Exception {
        JSONObject d = device(num(p, "deviceID"));
        if (d == null) {
            return state(20004);
        }
        JSONArray newestFirst = new JSONArray();
        JSONArray voices = array(d, "voices");
        for (int i = voices.length() - 1; i >= 0; i--) {
            newestFirst.put(voices.get(i));
        }
        return state(10000).put("arr", list(page(newestFirst, num(p, "pageNo"), num(p, "pageCount")), VOICE, base));
    }

    private JSONObject voiceById(int id, String base) throws Exception {
        for (JSONObject d : objects(all("devices"))) {
            JSONObject voice = find(array(d, "voices"), "ID", String.valueOf(id));
            if (voice != null) {
                return state(10000).put("arr", new JSONArray().put(pick(voice, VOICE, base)));
            }
        }
        return state(20004);
    }

    private JSONObject setVoiceRead(int id) throws Exception {
        for (JSONObject d : objects(all("devices"))) {
            JSONObject voice = find(array(d, "voices"), "ID", String.valueOf(id));
            if (voice != null) {
                voice.put("IsRead", "1");
                return state(20005);
            }
        }
        return state(20004);
    }

    private JSONObject deviceSetting(JSONObject d, String type) throws Exception {
        if (d == null) {
            return state(20004);
        }
        if (!online(d)) {
            return state(20006);
        }
        return state(10000).put("ParamList", settings(d).optString(settingKey(type)));
    }

    private JSONObject allSettings(JSONObject d) throws Exception {
        if (d == null) {
            return state(20004);
        }
        JSONObject reply = state(10000);
        for (String key : SETTINGS) {
            reply.put(key, settings(d).optString(key));
        }
        return reply;
    }

    /** Stores the value under the setting the type stands for (or the type itself). */
    private JSONObject command(JSONObject d, String type, String value) throws Exception {
        if (d == null) {
            return state(20004);
        }
        if (!online(d)) {
            return state(20006);
        }
        // A command only updates the stored settings and counts a new CommandID; no watch receives
        // it, whereas the platform sends commands to the watches.
        settings(d).put(settingKey(type), value);
        return state(20005).put("CommandID", ++commandCount);
    }

    private static String settingKey(String type) {
        return SETTING_OF_TYPE.containsKey(type) ? SETTING_OF_TYPE.get(type) : type;
    }

    private JSONObject settings(JSONObject d) throws Exception {
        if (d.optJSONObject("settings") == null) {
            d.put("settings", new JSONObject());
        }
        return d.getJSONObject("settings");
    }

    /** Type 0 a user, 1 a device. */
    private JSONObject userInfo(int id, int type, String base) throws Exception {
        JSONObject a = type == 0 ? user(id) : device(id);
        if (a == null) {
            return state(20004);
        }
        return state(10000).put("AvatarImage", fileUrl(a.optString(type == 0 ? "AvatarImage" : "avatarImage"), base))
                .put("UserName", a.optString(type == 0 ? "UserName" : "name")).put("Sex", a.optInt("Sex"))
                .put("Phone", a.optString(type == 0 ? "CellPhone" : "Phone")).put("Address", a.optString("Address"));
    }

    /** ImgFile, when not empty, is a Base64 picture saved in "files" as the new avatar. */
    private JSONObject updateUserInfo(Map<String, String> p) throws Exception {
        int type = num(p, "Type");
        JSONObject a = type == 0 ? user(num(p, "Id")) : device(num(p, "Id"));
        if (a == null) {
            return state(20004);
        }
        a.put(type == 0 ? "UserName" : "name", p.get("UserName")).put("Sex", num(p, "Sex"))
                .put(type == 0 ? "CellPhone" : "Phone", p.get("Phone")).put("Address", p.get("Address"));
        if (!p.get("ImgFile").isEmpty()) {
            String name = "avatar-" + (type == 0 ? "U" : "D") + num(p, "Id") + ".png";
            filesDir.mkdirs();
            Files.write(new File(filesDir, name).toPath(), Base64.getMimeDecoder().decode(p.get("ImgFile")));
            a.put(type == 0 ? "AvatarImage" : "avatarImage", name);
        }
        return state(20005);
    }

    /** Type 1 saves, 2 queries; LoginType 1 a user, 2 a device. */
    private JSONObject userPush(Map<String, String> p) throws Exception {
        JSONObject a = num(p, "LoginType") == 1 ? user(num(p, "Id")) : device(num(p, "Id"));
        if (a == null) {
            return state(20004);
        }
        if (a.optJSONObject("push") == null) {
            a.put("push", new JSONObject().put("IsPush", 1).put("Shock", 1).put("Sound", 1).put("AllDayPush", 1)
                    .put("StartTime", "").put("EndTime", ""));
        }
        JSONObject push = a.getJSONObject("push");
        if (num(p, "Type") == 1) {
            push.put("IsPush", num(p, "IsPush")).put("Shock", num(p, "Shock")).put("Sound", num(p, "Sound"))
                    .put("AllDayPush", num(p, "AllDayPush")).put("StartTime", p.get("StarTime"))
                    .put("EndTime", p.get("EndTime"));
        }
        return state(num(p, "Type") == 1 ? 20005 : 10000).put("IsPush", push.optInt("IsPush"))
                .put("Shock", push.optInt("Shock")).put("Sound", push.optInt("Sound"))
                .put("AllDayPush", push.optInt("AllDayPush")).put("StartTime", push.optString("StartTime"))
                .put("EndTime", push.optString("EndTime"));
    }

    private JSONObject carInfo(JSONObject d) throws Exception {
        if (d == null) {
            return state(20004);
        }
        JSONArray arr = new JSONArray();
        if (d.optJSONObject("car") != null) {
            arr.put(pick(d.getJSONObject("car"), CAR, ""));
        }
        return state(10000).put("arr", arr);
    }

    /** CarName follows the brand chosen. */
    private JSONObject updateCarInfo(Map<String, String> p) throws Exception {
        JSONObject d = device(num(p, "DeviceID"));
        if (d == null) {
            return state(20004);
        }
        if (d.optJSONObject("car") == null) {
            d.put("car", new JSONObject().put("CarInfoID", d.getInt("id")).put("CarName", "").put("CarStyle", "")
                    .put("CarModel", "").put("TypeID", 0).put("ModelID", 0));
        }
        JSONObject brand = find(all("carBrands"), "Code", p.get("CarBrandID"));
        d.getJSONObject("car").put("Color", p.get("Color")).put("CarNumber", p.get("CarNumber"))
                .put("CarFrameID", p.get("CarFrameID")).put("EngineID", p.get("EngineID"))
                .put("BrandID", num(p, "CarBrandID")).put("CarName", brand == null ? "" : brand.optString("Name"));
        return state(20005);
    }

    private JSONObject codeNames(JSONObject parent, String childKey, String replyKey) throws Exception {
        return parent == null ? state(20004) : state(10000).put(replyKey, list(array(parent, childKey), CODE_NAME, ""));
    }

    private JSONObject violations(JSONObject d, String city) throws Exception {
        if (d == null) {
            return state(20004);
        }
        JSONArray lists = new JSONArray();
        for (JSONObject v : objects(array(d, "violations"))) {
            if (v.optString("city").equals(city)) {
                lists.put(pick(v, VIOLATION, ""));
            }
        }
        return state(10000).put("lists", lists);
    }

    /** loginType 0: ID is a user; 1: a device, whose owner's parent is answered. */
    private JSONObject parentUser(int id, int loginType) throws Exception {
        JSONObject u = loginType == 0 ? user(id) : device(id) == null ? null : user(device(id).optInt("userID"));
        JSONObject parent = u == null ? null : user(u.optInt("parentID"));
        if (parent == null) {
            return state(20004);
        }
        return state(10000).put("UserName", parent.optString("UserName"))
                .put("FirstName", parent.optString("FirstName"))
                .put("CellPhone", parent.optString("CellPhone")).put("Address", parent.optString("Address"));
    }

    private JSONObject getUser(JSONObject u) throws Exception {
        if (u == null) {
            return state(20004);
        }
        return state(10000).put("arr", new JSONArray().put(new JSONObject().put("UserName", u.optString("UserName"))
                .put("CellPhone", u.optString("CellPhone")).put("PrimaryEmail", u.optString("PrimaryEmail"))
                .put("Sex", u.optInt("Sex")).put("Birthday", u.optString("Birthday"))));
    }

    // ---- data helpers ----

    /** 0 for a token in use, 10001 for one a later login replaced, 10002 for any other. */
    private int tokenState(String token) {
        for (String kind : new String[] {"users", "devices"}) {
            if (find(all(kind), "token", token) != null) {
                return 0;
            }
        }
        return replacedTokens.contains(token) ? 10001 : 10002;
    }

    private static boolean online(JSONObject d) {
        return d.optInt("status") == 1 || d.optInt("status") == 2;
    }

    private static JSONObject state(int state) throws Exception {
        return new JSONObject().put("state", state);
    }

    private static int num(Map<String, String> p, String key) {
        return Integer.parseInt(p.get(key).trim());
    }

    private JSONObject user(int id) {
        return find(all("users"), "userID", String.valueOf(id));
    }

    private JSONObject device(int id) {
        return find(all("devices"), "id", String.valueOf(id));
    }

    private JSONArray all(String key) {
        try {
            return array(data, key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The array under key, made empty when missing. */
    private static JSONArray array(JSONObject o, String key) throws Exception {
        if (o.optJSONArray(key) == null) {
            o.put(key, new JSONArray());
        }
        return o.getJSONArray(key);
    }

    private static List<JSONObject> objects(JSONArray arr) {
        JSONObject[] list = new JSONObject[arr == null ? 0 : arr.length()];
        for (int i = 0; i < list.length; i++) {
            list[i] = arr.optJSONObject(i);
        }
        return Arrays.asList(list);
    }

    /** The first element whose value under key has the text value. */
    private static JSONObject find(JSONArray arr, String key, String value) {
        for (JSONObject o : objects(arr)) {
            if (o.has(key) && String.valueOf(o.opt(key)).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static boolean remove(JSONArray arr, String key, String value) {
        JSONObject o = find(arr, key, value);
        if (o != null) {
            arr.remove(objects(arr).indexOf(o));
        }
        return o != null;
    }

    private static int maxId(JSONArray arr, String key) {
        int max = 0;
        for (JSONObject o : objects(arr)) {
            max = Math.max(max, o.optInt(key));
        }
        return max;
    }

    /** PageNo counts from 1. */
    private static JSONArray page(JSONArray arr, int pageNo, int pageCount) throws Exception {
        JSONArray page = new JSONArray();
        for (int i = Math.max(pageNo - 1, 0) * pageCount; i < arr.length() && page.length() < pageCount; i++) {
            page.put(arr.get(i));
        }
        return page;
    }

    private static JSONArray list(JSONArray arr, String[] keys, String base) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject o : objects(arr)) {
            list.put(pick(o, keys, base));
        }
        return list;
    }

    /** The given keys that o has, in that order, file names turned into URLs. */
    private static JSONObject pick(JSONObject o, String[] keys, String base) throws Exception {
        JSONObject copy = new JSONObject();
        for (String key : keys) {
            if (o.has(key)) {
                copy.put(key, FILE_KEYS.contains(key) ? fileUrl(o.optString(key), base) : o.get(key));
            }
        }
        return copy;
    }

    private static String fileUrl(String value, String base) {
        return value.isEmpty() || value.contains("://") ? value : base + "/files/" + value;
    }
}
