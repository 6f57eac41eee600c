package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Same flow as aa, but the result comes from a.a with the context and token. mListener must not be
 * null, since onStart and onComplete are called without checks.
 */
class ac
extends aj
{
final c a;
private final SocializeListeners.SocializeClientListener mListener;
private final Context mContext;
private final UMToken mToken;

ac(c controller, SocializeListeners.SocializeClientListener listener, Context context, UMToken token)
{
super();
this.a = controller;
this.mListener = listener;
this.mContext = context;
this.mToken = token;
}

@Override
protected void a(Object result)
{
a((Integer) result);
}

@Override
protected Object c()
{
return b();
}

@Override
protected void a()
{
super.a();
this.mListener.onStart();
}

protected Integer b()
{
return this.a.a(this.mContext, this.mToken);
}

protected void a(Integer status)
{
super.a(status);
// Any result other than 200 goes to c.access$4000 before the listener sees it.
if (200 != status.intValue())
c.access$4000(this.a, null, status);
this.mListener.onComplete(status, this.a.a);
}
}
