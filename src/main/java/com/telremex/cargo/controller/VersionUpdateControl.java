/*
 * Asks the server whether a newer build exists and reports the answer through UpdateCallBack.
 * checkUpdate reads the installed version code and an optional channel id from the manifest
 * meta-data and sends both. The parsed model is passed on only when the server's version code is
 * higher; otherwise the callback gets null.
 */
package com.telremex.cargo.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telremex.cargo.json.ParseApp;
import com.telremex.cargo.model.VersionUpdateModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.utils.LogUtil;

public class VersionUpdateControl {

    public interface UpdateCallBack {
        void setVersionUpdateModel(VersionUpdateModel versionUpdateModel);
    }

    private Context mContext;
    private UpdateCallBack mCallBack;

    public VersionUpdateControl(Context context,UpdateCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    //检查更新：服务器版本不高于当前版本时回调null（无更新）；忽略与强制更新由界面判断
    public void checkUpdate() {
        final int versionCode;
        String channelId = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            // If the package cannot be found, the error is logged and no request is sent, so the
            // callback is never called.
            versionCode = pm.getPackageInfo(mContext.getPackageName(),0).versionCode;
            ApplicationInfo info = pm.getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                channelId = info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.doException(e);
            return;
        }
        new AppControl().getUpdate(versionCode,channelId,new SimpleResponseHandler(mContext) {
            @Override
            protected void onResponse(String response) {
                VersionUpdateModel model = ParseApp.parseVersionUpdate(response);
                // e.g. with 12 installed, a reply carrying 12 gives null and one carrying 13 is
                // passed on; a null from the parser also stays null.
                if (model != null && model.versionCode <= versionCode) {
                    model = null;
                }
                mCallBack.setVersionUpdateModel(model);
            }
        });
    }
}
