/*
 * Auth callback that acts only on completion. When the returned bundle holds a non-empty uid, it
 * calls c.access$3900 with the stored context, the platform and the client listener. Cancel, error
 * and start events are ignored, so the client listener hears nothing in those cases.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class ag
implements SocializeListeners.UMAuthListener
{
final c a;
private final Context mContext;
private final SocializeListeners.SocializeClientListener mListener;

ag(c controller, Context context, SocializeListeners.SocializeClientListener listener)
{
this.a = controller;
this.mContext = context;
this.mListener = listener;
}

@Override
public void onCancel(SHARE_MEDIA platform)
{
}

@Override
public void onComplete(Bundle value, SHARE_MEDIA platform)
{
// The bundle itself must be non-null; a missing or empty uid skips the call.
if (!TextUtils.isEmpty(value.getString("uid")))
c.access$3900(this.a, this.mContext, platform, this.mListener);
}

@Override
public void onError(SocializeException e, SHARE_MEDIA platform)
{
}

@Override
public void onStart(SHARE_MEDIA platform)
{
}
}
