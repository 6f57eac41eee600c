/* Stand-in for the Umeng social SDK's SocializeEntity: the entity handed to listeners. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
