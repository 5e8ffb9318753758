// Stand-in for HMS push tokens: there is no HMS server here, so a token is generated once per
// app id and scope; an empty app id is refused, as HMS does.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HmsInstanceId {
    private static final HmsInstanceId instance = new HmsInstanceId();
    private final Map<String, String> tokens = new HashMap<>();

    public static HmsInstanceId getInstance(Context context) {
        return instance;
    }

    public synchronized String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("missing app id");
        }
        String key = appId + "/" + scope;
        if (!tokens.containsKey(key)) {
            tokens.put(key, "hms-" + UUID.randomUUID().toString().replace("-", ""));
        }
        return tokens.get(key);
    }
}
