package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Task that runs c_3.d(d) and reports the Integer result. Listener b may be null, and both
 * callbacks check for that.
 */
class ad
extends aj
{
final c a;
private final SocializeListeners.SocializeClientListener b;
private final b c_3;
private final Context d;

ad(c paramController, SocializeListeners.SocializeClientListener paramSocializeClientListener, b paramService, Context paramContext)
{
super();
this.a = paramController;
this.b = paramSocializeClientListener;
this.c_3 = paramService;
this.d = paramContext;
}

@Override
protected void a(Object paramObject)
{
a((Integer) paramObject);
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
if (this.b != null)
this.b.onStart();
}

protected Integer b()
{
return this.c_3.d(this.d);
}

protected void a(Integer paramInteger)
{
super.a(paramInteger);
// Any result other than 200 goes to c.access$4000 before the listener sees it.
if (200 != paramInteger.intValue())
c.access$4000(this.a, null, paramInteger);
if (this.b != null)
this.b.onComplete(paramInteger, this.a.a);
}
}
