/*
 * App name plus the id and secret that MainActivity.init passes to Lgame.init.
 */
package com.zaldatra.sgkzTAND;

public class Constants {
	public static final String APP_NAME = "煮酒论英雄";
	public static final String APP_ID="YOUR_APP_ID";
	public static final String APP_SECRET="YOUR_APP_SECRET";
}
