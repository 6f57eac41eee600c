/* Stand-in for the Umeng social SDK's obfuscated task base aj: a() before the work, c() the work,
   a(result) after it. */
package com.umeng.socialize.controller.a;

abstract class aj {

	aj() {
	}

	protected void a() {
	}

	protected abstract Object c();

	protected void a(Object result) {
	}
}
