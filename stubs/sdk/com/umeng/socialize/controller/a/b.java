/* Stand-in for the Umeng social SDK's obfuscated service b: there is no Umeng server, so every
   request ends with c.NOT_DONE. */
package com.umeng.socialize.controller.a;

import android.content.Context;

public class b {

	int c(Context context) {
		return c.NOT_DONE;
	}

	int d(Context context) {
		return c.NOT_DONE;
	}
}
