package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Same flow as aa, but the result comes from a.a with the context and token. b must not be null,
 * since onStart and onComplete are called without checks.
 */
class ac
extends aj
{
final c a;
private final SocializeListeners.SocializeClientListener b;
private final Context c_3;
private final UMToken d;

ac(c paramController, SocializeListeners.SocializeClientListener paramSocializeClientListener, Context paramContext, UMToken paramUMToken)
{
super();
this.a = paramController;
this.b = paramSocializeClientListener;
this.c_3 = paramContext;
this.d = paramUMToken;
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
this.b.onStart();
}

protected Integer b()
{
return this.a.a(this.c_3, this.d);
}

protected void a(Integer paramInteger)
{
super.a(paramInteger);
// Any result other than 200 goes to c.access$4000 before the listener sees it.
if (200 != paramInteger.intValue())
c.access$4000(this.a, null, paramInteger);
this.b.onComplete(paramInteger, this.a.a);
}
}
