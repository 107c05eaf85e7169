/*
 * Parser that builds an AppConfig from the response data string through PassUtils.fromJson.
 */
package com.xiaomi.pass.http;

import com.xiaomi.pass.AppConfig;
import com.xiaomi.pass.util.PassUtils;

final class AppConfigParser implements Parser<AppConfig> {

    AppConfigParser() {}

    @Override
    public AppConfig parse(String data) {
        return PassUtils.fromJson(AppConfig.class, data);
    }
}
