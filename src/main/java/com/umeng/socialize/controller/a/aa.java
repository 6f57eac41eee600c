/*
 * Runs mService.c(mContext) as the background step of an aj task. The Integer result passes
 * through a(Object) into a(Integer). The start hook notifies the listener first. On completion,
 * any status other than 200 goes to c.access$4000 with null, and then the listener gets the status
 * and the controller's a field.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Task that runs mService.c(mContext) and reports the Integer result. mListener may be null, and
 * both callbacks check for that.
 */
class aa
extends aj
{
final c a;
private final SocializeListeners.SocializeClientListener mListener;
private final b mService;
private final Context mContext;

aa(c controller, SocializeListeners.SocializeClientListener listener, b service, Context context)
{
super();
this.a = controller;
this.mListener = listener;
this.mService = service;
this.mContext = context;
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
if (this.mListener != null)
this.mListener.onStart();
}

protected Integer b()
{
return this.mService.c(this.mContext);
}

protected void a(Integer status)
{
super.a(status);
// The status is unboxed here, so a null result from the service would throw.
if (200 != status.intValue())
c.access$4000(this.a, null, status);
if (this.mListener != null)
this.mListener.onComplete(status, this.a.a);
}
}
