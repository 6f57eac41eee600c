/* Stand-in for the Umeng social SDK's UMToken (OAuth token bean). */
package com.umeng.socialize.bean;

public class UMToken {
}
