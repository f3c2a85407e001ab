/*
 * App-wide string constants: a tag string, two service base addresses, a service phone number and
 * a fixed username for the new-friends entry.
 */
package com.rentezo.util;

public class Constant {

	public static final String JPushTag = "Formal";

    /**
     * URL has no trailing slash while URL2 ends with one, so paths appended to each need different
     * leading slashes.
     */
    public static final String URL = "http://www.app-service.example:81";
	
	public static final String URL2 = "http://www.app-service.example:8080/";

	public static final String SERVICE_PHONE = "400-000-0000";

	/**
	 * 新的朋友
	 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

}
