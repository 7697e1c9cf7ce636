package com.alnedex.datasdk;

import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Request builders, the tk signature, the event pool flushing to UploadScheduler and the report store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataSdkTest {

    @Before
    public void setUp() {
        DataSdk.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void infoListParams() {
        DataSdk2.getInstance().setStatus(2);
        Map<String, Object> p = RequestParams.getInstance().buildInfoListParams("0x010100", 10, 17, 31, 12607, 3);
        assertEquals("0x010100", p.get("scenario"));
        assertEquals("10", p.get("count"));
        assertEquals("3", p.get("operation"));
        assertEquals("2", p.get("mode"));
        assertTrue(p.containsKey("request_time"));
        assertTrue(((String) p.get("content_type")).toLowerCase().endsWith("11"));
    }

    @Test
    public void firstInitSendsTheDeviceId() {
        Settings.Secure.putString(DataSdk.appContext.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        DataSdk.init(DataSdk.appContext, "1", "android", "ch", "", "key", "secret");
        assertEquals("a1b2c3", DataSdk2.getInstance().getCommonParams().get("deviceId"));
    }

    @Test
    public void signature() throws Exception {
        SdkConstants.appSecret = "secret";
        DataSdk2.getInstance().setUid("uid-1");
        Map<String, Object> p = RequestParams.getInstance().buildUpdateChannelParams("payload");
        DataApiClient.getInstance().sendSigned("nowhere", p, null);
        assertEquals("uid-1", p.get("uid"));
        assertEquals(md5("secret:payload:" + p.get("request_time")), p.get("tk"));
    }

    @Test
    public void fullPoolIsUploadedAndAFailureIsStored() throws Exception {
        DataSdk2.getInstance().setUid(null); // no uid: the upload fails at once and is stored
        for (int i = 0; i < 30; i++) {
            EventPool.getInstance().add(new JSONObject().put("event_id", "8").put("n", i));
        }
        assertTrue(EventPool.getInstance().isEmpty());
        List<ReportData> stored = null;
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            stored = ReportDataStore.Dao.getInstance().queryLatest(1);
            if (!stored.isEmpty()) break;
            Thread.sleep(50);
        }
        assertEquals(1, stored.size());
        assertEquals(30, new org.json.JSONArray(stored.get(0).data).length());
    }

    @Test
    public void reportStoreRoundTrip() {
        ReportDataStore.Dao dao = ReportDataStore.Dao.getInstance();
        ReportData data = new ReportData(0, "[{\"event_id\":\"1\"}]");
        dao.insert(data);
        List<ReportData> latest = dao.queryLatest(1);
        assertEquals(data.id, latest.get(0).id);
        assertEquals("[{\"event_id\":\"1\"}]", latest.get(0).data);
        dao.delete(latest.get(0));
        for (ReportData left : dao.queryLatest(10)) {
            assertTrue(left.id != data.id);
        }
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
