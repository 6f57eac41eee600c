package com.umeng.socialize.controller.a;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * Auth listener that acts only on completion. Cancel, error and start are ignored, so the client
 * listener hears nothing for them.
 */
class ag
implements SocializeListeners.UMAuthListener
{
final c a;
private final Context b;
private final SocializeListeners.SocializeClientListener c_3;

ag(c paramController, Context paramContext, SocializeListeners.SocializeClientListener paramSocializeClientListener)
{
this.a = paramController;
this.b = paramContext;
this.c_3 = paramSocializeClientListener;
}

@Override
public void onCancel(SHARE_MEDIA paramSHARE_MEDIA)
{
}

@Override
public void onComplete(Bundle paramBundle, SHARE_MEDIA paramSHARE_MEDIA)
{
// Goes on only when the bundle has a non-empty uid. The bundle itself must not be null.
if (!TextUtils.isEmpty(paramBundle.getString("uid")))
c.access$3900(this.a, this.b, paramSHARE_MEDIA, this.c_3);
}

@Override
public void onError(SocializeException paramSocializeException, SHARE_MEDIA paramSHARE_MEDIA)
{
}

@Override
public void onStart(SHARE_MEDIA paramSHARE_MEDIA)
{
}
}
