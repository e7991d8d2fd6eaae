/*
 * Application class that adds nothing to LApplication's own onCreate.
 */
package com.zaldatra.sgkzTAND;

import com.EldaLio.common.LApplication;

public class OKApplication extends LApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
