/*
 * Stand-in for the app's backend: the account endpoints - login, getConfig, version, change
 * password, logout/unbind, web login, phone verification by SMS code (sendSms, checkDriverValidate)
 * or by an SMS the driver sends (control call /control/smsIn from=&body=, as the SMS gateway would
 * hand it on; getDriverInfoValidatePhoneByUcode, driverUp), the update file.
 * Passwords are kept and compared as the app sends them: MD5 in upper-case hex.
 */
package com.ixbemex.stub.server;

import com.google.gson.JsonObject;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Random;
import java.util.UUID;

public class AccountEndpoints implements StubServer.Area {

    private final Random random = new Random();

    @Override
    public void register(StubServer s) {
        Store store = s.store;

        // SAFE {Ucode, Password, IMEI, NetType, PhoneModel} -> Member
        s.path("/Driver/DriverInfo.aspx", c -> {
            JsonObject driver = store.driver(c.str("Ucode"));
            if (driver == null || !driver.get("Password").getAsString().equalsIgnoreCase(c.str("Password"))) {
                return StubServer.fail("工号或密码错误");
            }
            String imei = c.str("IMEI") == null ? "" : c.str("IMEI");
            String bound = Call.str(driver, "IMEI");
            if (bound != null && !bound.isEmpty() && !bound.equals(imei)) {
                return StubServer.fail("该工号已绑定其他手机，请先解除绑定");
            }
            driver.addProperty("IMEI", imei);
            driver.addProperty("TelModelNumber", c.str("PhoneModel"));
            JsonObject member = driver.deepCopy();
            member.remove("Password");
            member.remove("Config");
            member.addProperty("CurrentTime", System.currentTimeMillis());
            member.addProperty("VersionCode", store.object("version").get("Version").getAsInt());
            member.addProperty("Socket", "127.0.0.1");
            member.addProperty("Sport", s.port() + 1);
            return StubServer.ok(member);
        });

        // PE getConfig {ucode} -> Config
        s.action("getConfig", c -> {
            JsonObject driver = store.driver(c.str("ucode"));
            return driver == null ? StubServer.fail("司机不存在") : StubServer.ok(store.config(driver));
        });

        // SAFE {ParamValue:"2" (android), CityId} -> VersionPojo
        s.path("/Common/ClientVersion.aspx", c -> StubServer.ok(store.object("version")));

        // SAFE {Ucode, OldPwd, Pwd}
        s.path("/Driver/EditPwd.aspx", c -> {
            JsonObject driver = store.driver(c.str("Ucode"));
            if (driver == null || !driver.get("Password").getAsString().equalsIgnoreCase(c.str("OldPwd"))) {
                return StubServer.fail("原密码错误");
            }
            driver.addProperty("Password", c.str("Pwd").toUpperCase());
            return StubServer.ok(null);
        });

        // SIGN {Drivercode, LineType: OFF (log out) | UNBIND (also frees the phone binding)}
        s.path("/Driver/Onlineinfo.aspx", c -> {
            JsonObject driver = store.driver(c.str("Drivercode"));
            String type = c.str("LineType");
            if (driver == null || !("OFF".equals(type) || "UNBIND".equals(type))) {
                return StubServer.fail("参数错误");
            }
            driver.addProperty("Online", 0);
            if ("UNBIND".equals(type)) {
                driver.addProperty("IMEI", "");
            }
            return StubServer.ok(null);
        });

        // GET login?ucode=&pwd= -> "1" and the session cookie of the web pages, else "0"
        s.path("/web/login", c -> {
            JsonObject driver = store.driver(c.str("ucode"));
            if (driver == null || !driver.get("Password").getAsString().equalsIgnoreCase(c.str("pwd"))) {
                return "0";
            }
            String uid = UUID.randomUUID().toString();
            store.object("webSessions").addProperty(uid, driver.get("Ucode").getAsString());
            c.exchange.getResponseHeaders().add("Set-Cookie", "uid=" + uid + "; Path=/; Expires="
                    + DateTimeFormatter.ofPattern("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", java.util.Locale.US)
                            .format(ZonedDateTime.now(java.time.ZoneOffset.UTC).plusDays(1)));
            return "1";
        });

        // PE sendSms {cellPhone} -> {success}; the code goes to the phone (here: the log)
        s.action("sendSms", c -> {
            String phone = c.str("cellPhone");
            String code = String.valueOf(100000 + random.nextInt(900000));
            store.object("smsCodes").addProperty(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            return StubServer.ok(result);
        });

        // An SMS to the service number: body = hex DES("ucode|number") as AdjVerifyPhoneActivity makes it
        s.path("/control/smsIn", c -> {
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_KEY".getBytes())));
            byte[] hex = new BigInteger("10" + c.str("body"), 16).toByteArray(); // a 0x10 byte keeps leading zeros
            String[] text = new String(des.doFinal(hex, 1, hex.length - 1), StandardCharsets.UTF_8).split("\\|");
            if (text.length != 2 || store.driver(text[0]) == null) {
                return StubServer.fail("短信内容无效");
            }
            JsonObject check = new JsonObject();
            check.addProperty("NewPhoneNumber", c.str("from"));
            check.addProperty("ValidateFlag", text[1]);
            store.object("phoneChecks").add(text[0].toUpperCase(), check);
            return StubServer.ok(null);
        });

        // FORM getDriverInfoValidatePhoneByUcode {Ucode} -> the phones and the number of the driver's last SMS
        s.action("getDriverInfoValidatePhoneByUcode", c -> {
            JsonObject driver = store.driver(c.str("Ucode"));
            if (driver == null) {
                return StubServer.fail("司机不存在");
            }
            JsonObject check = store.object("phoneChecks").getAsJsonObject(c.str("Ucode").toUpperCase());
            JsonObject result = check == null ? new JsonObject() : check.deepCopy();
            result.addProperty("OldPhoneNumber", Call.str(driver, "Phone"));
            result.addProperty("Tel", Call.str(driver, "Tel"));
            result.addProperty("CurrentDateTime", Store.now());
            return StubServer.ok(result);
        });

        // PE driverUp {cellPhone, valPhone, ucode, phoneEqual}: the phone is verified
        s.action("driverUp", c -> {
            JsonObject driver = store.driver(c.str("ucode"));
            if (driver == null) {
                return StubServer.fail("司机不存在");
            }
            driver.addProperty("Phone", c.str("cellPhone"));
            driver.addProperty("ValPhone", c.str("valPhone"));
            driver.addProperty("IsValidate", false);
            store.object("phoneChecks").remove(c.str("ucode").toUpperCase());
            return StubServer.ok(null);
        });

        // GET the update package the version record offers (UpdateAddress points here)
        s.path("/download/adj_sj_client.apk", c -> {
            JsonObject v = store.object("version");
            return "adj_sj_client " + Call.str(v, "ShowVersion") + " (" + Call.str(v, "Version") + ")";
        });

        // PE checkDriverValidate {cellPhone, verifyCode, ucode}: the driver's phone is now verified
        s.action("checkDriverValidate", c -> {
            JsonObject driver = store.driver(c.str("ucode"));
            String code = Call.str(store.object("smsCodes"), c.str("cellPhone"));
            if (driver == null || code == null || !code.equals(c.str("verifyCode"))) {
                return StubServer.fail("验证码错误");
            }
            store.object("smsCodes").remove(c.str("cellPhone"));
            driver.addProperty("Phone", c.str("cellPhone"));
            driver.addProperty("IsValidate", false);
            return StubServer.ok(null);
        });
    }
}
