/*
 * Refreshes Umeng online parameters and reads lowestSupportVersions as an int. A missing or
 * non-numeric value throws NumberFormatException, which is swallowed, so the previous value (0 at
 * start) stays.
 */
package com.telremex.cargo.utils;

import com.telremex.cargo.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟 在线参数配置
 *
 */
public class OnlineConfig {

    public static int lowestSupportVersions = 0;

    public static void updateOnlineConfig() {
        try {
            MobclickAgent.updateOnlineConfig(BaseApplication.baseApp);
            lowestSupportVersions = Integer.parseInt(MobclickAgent.getConfigParams(
                    BaseApplication.baseApp, "lowestSupportVersions"));
        } catch (NumberFormatException e) {

        }
    }


}
