/*
 * Runs once per process, before any screen is created, and initialises the settings, the database
 * helper and the SmartData singleton that later static calls depend on.
 */
package com.cylelia.smartsubmit;

import android.app.Application;

import com.cylelia.smartsubmit.db.DBHelper;
import com.cylelia.smartsubmit.model.SmartData;

public class SmartSubmitApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Preferences.init(this);
		DBHelper.init(this);
		SmartData.getSingleInstance(this);
	}
}
