package com.brabetor.news.jobs;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.bean.BasisBean;
import com.brabetor.news.service.ApiService;
import com.brabetor.news.util.RetrofitUtils;
import com.brabetor.news.util.SignUtil;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignatureTest extends AppTestBase {

    /** Rule: SignUtil signs sorted raw pairs + key (MD5) into a new map; the backend takes it and refuses a changed request ("签名不正确"). */
    @Test
    public void requestSignature() throws Exception {
        String mobile = newMobile();
        Map<String, String> mine = new HashMap<>();
        mine.put("mobile", mobile);
        mine.put("b_note", "a b&c=d");
        Map<String, String> signed = new SignUtil().Encryption(mine);
        assertEquals(2, mine.size());
        String plain = "b_note=a b&c=d&mobile=" + mobile + "&timestamp=" + signed.get("timestamp") + "&key=bn-sign-7f3a91c2";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), signed.get("sign"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(signed.get("timestamp"))) < 5);

        ApiService api = RetrofitUtils.getInstance().getService(ApiService.class);
        assertEquals(1000, api.doSendCode(signed).blockingFirst().getCode());
        String other = newMobile();
        signed.put("mobile", other);
        BasisBean refused = api.doSendCode(signed).blockingFirst();
        assertEquals(1002, refused.getCode());
        assertEquals("签名不正确", refused.getMessage());
        assertNull(backend.smsCode(other));
    }
}
