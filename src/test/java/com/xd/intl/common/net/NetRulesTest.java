/*
 * Tests the rules the network layer rests on, each on its own without the SDK init: HostManager's
 * host order and falling back to backups, ArgumentsLoader's common arguments and their timestamp,
 * NetServerErrorChecker's two response shapes, Lang's code mappings, and SignHelper's MAC header.
 * The MAC test rebuilds the normalised request string and HMAC-SHA1 by hand and compares the
 * result with the header, so a change in field order or case fails it.
 */
package com.xd.intl.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.taptap.skynet.okhttp3.OkHttpClient;
import com.taptap.skynet.okhttp3.Protocol;
import com.taptap.skynet.okhttp3.Request;
import com.taptap.skynet.okhttp3.Response;
import com.taptap.skynet.okhttp3.ResponseBody;
import com.google.gson.JsonParser;
import com.xd.intl.common.base.Lang;
import com.xd.intl.common.base.XDGError;
import com.xd.intl.common.constants.Constants;
import com.xd.intl.common.net.client.ArgumentsLoader;
import com.xd.intl.common.net.client.convert.NetServerErrorChecker;
import com.xd.intl.common.net.interceptors.CommonQueriesRewriteInterceptor;
import com.xd.intl.common.net.rest.SignHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The rules the network layer rests on: host ranking, common arguments, server error shapes,
 * language codes and the MAC signature.
 */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    @Test
    public void failingHostsDropBehindTheBackups() {
        HostManager hosts = new HostManager();
        HostManager.app = RuntimeEnvironment.getApplication();
        // An empty base URL uses the built-in host list, with the primary host polled first.
        hosts.init("");
        HostManager.HostInfo first = hosts.poll();
        assertTrue(first.isPrimary);
        hosts.reduceWeight(first.baseUrl);
        // Lowering the primary's weight moves a different host to the front.
        assertNotSame(first, hosts.poll());
        hosts.reduceWeight(null);
        hosts.poll();
        hosts.reduceWeight(null);
        // After further failures, the host polled is no longer the primary.
        assertFalse(hosts.poll().isPrimary);
        assertEquals(Constants.API.MAJOR1_BASE_URL, first.baseUrl);

        HostManager testHosts = new HostManager();
        // Any non-empty base URL puts the test host into every list slot.
        testHosts.init("http://any");
        for (HostManager.HostInfo info : testHosts.hostPriorityList) {
            assertEquals(Constants.API.TEST_BASE_URL, info.baseUrl);
        }
    }

    @Test
    public void commonArgumentsLeaveOutWhatIsUnset() {
        // The clock returns milliseconds and time is sent in seconds: 12345678 / 1000 = 12345.
        Map<String, String> headMap = new ArgumentsLoader.Builder()
                .argumentsMethod(() -> 12345678L)
                .clientId("c1")
                .channel("Google Play")
                .appVersionNum(0)
                .build().convertToHeadMap();
        Map<String, String> expected = new HashMap<>();
        expected.put("time", "12345");
        expected.put("clientId", "c1");
        expected.put("chn", "Google Play");
        // A version of 0 is still sent, while fields never set (and an empty builder) leave no
        // entry.
        expected.put("appVerCode", "0");
        assertEquals(expected, headMap);
        assertTrue(new ArgumentsLoader.Builder().build().convertToHeadMap().isEmpty());
    }

    @Test
    public void eachRequestCarriesTheTimeItIsSent() throws Exception {
        AtomicLong clock = new AtomicLong(1_000_000L);
        List<String> times = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CommonQueriesRewriteInterceptor(new ArgumentsLoader.Builder()
                        .argumentsMethod(() -> clock.getAndAdd(60_000L)).build()))
                .addInterceptor(chain -> {
                    times.add(chain.request().url().queryParameter("time"));
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                }).build();
        for (int i = 0; i < 2; i++) {
            client.newCall(new Request.Builder().url("http://host.example/").build()).execute();
        }
        // The clock is read once per request: 1,000,000 ms gives 1000, then 1,060,000 ms gives
        // 1060.
        assertEquals(Arrays.asList("1000", "1060"), times);
    }

    @Test
    public void serverErrorsComeInTwoShapes() {
        NetServerErrorChecker checker = new NetServerErrorChecker();
        // Shape one has a code, where 200 passes; shape two has a success flag, where true passes.
        checker.invoke(json("{\"code\":200,\"msg\":\"ok\",\"data\":{}}"));
        checker.invoke(json("{\"success\":true}"));
        assertError(checker, "{\"success\":false,\"data\":{\"code\":40021,\"msg\":\"banned\"}}", 40021, "banned");
        // A failure without data falls back to code 9999 and an empty message.
        assertError(checker, "{\"success\":false}", 9999, "");
        assertError(checker, "{\"code\":401,\"msg\":\"expired\"}", 401, "expired");
        // A body with neither code nor success is rejected as an illegal response.
        assertError(checker, "{\"data\":{}}", 9999, "illegal response");
    }

    @Test
    public void languageCodesSurviveARoundTrip() {
        // Every code from ZH_CN to RU maps to a locale and back to itself.
        for (int lang = Lang.ZH_CN; lang <= Lang.RU; lang++) {
            assertEquals(lang, Lang.getLangType(Lang.langDefToLocale(lang)));
        }
        assertEquals("in_ID", Lang.langDefToLocale(Lang.ID));
        assertEquals(Lang.EN, Lang.getLangType("en_GB"));
        // The short form of zh_CN is "cn"; others keep their language part, so en_GB gives "en".
        assertEquals("cn", Lang.langToSimpleLocal("zh_CN"));
        assertEquals("es", Lang.langToSimpleLocal("es_ES"));
        assertEquals("tr", Lang.langToSimpleLocal("tr_TR"));
        assertEquals("en", Lang.langToSimpleLocal("en_GB"));
    }

    @Test
    public void macSignsTheRequestLine() throws Exception {
        String header = SignHelper.createToken("get", "/api/v1/user/profile?x=1", "Staging.Service.Example", 80,
                "kid1", "key1");
        Matcher m = Pattern.compile("MAC id=\"kid1\",ts=\"(\\d+)\",nonce=\"(\\w+)\",mac=\"(.+)\"").matcher(header);
        assertTrue(header, m.matches());
        // The normalised string is timestamp, nonce, method in upper case, path with query, host
        // in lower case, port and an empty extra field, each ending in a newline.
        String normalized = m.group(1) + "\n" + m.group(2) + "\nGET\n/api/v1/user/profile?x=1\nstaging.service.example\n80\n\n";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("key1".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The mac is the HMAC-SHA1 of that string under the key, Base64-encoded without line
        // breaks.
        assertEquals(Base64.encodeToString(mac.doFinal(normalized.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP),
                m.group(3));
        try {
            // An empty kid makes createToken throw IllegalArgumentException.
            SignHelper.createToken("GET", "/", "h", 80, "", "key1");
            fail();
        } catch (IllegalArgumentException expected) {
            // a token without kid can't sign
        }
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static void assertError(NetServerErrorChecker checker, String body, int code, String msg) {
        try {
            checker.invoke(json(body));
            fail(body);
        } catch (XDGError e) {
            assertEquals(code, e.getCode());
            assertEquals(msg, e.getMessage());
        }
    }
}
