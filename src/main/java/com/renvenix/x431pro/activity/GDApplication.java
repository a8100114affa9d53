/*
 * Application class holding a public static isTestMode flag that starts false.
 */
package com.renvenix.x431pro.activity;

import android.app.Application;

public class GDApplication extends Application {

	public static boolean isTestMode = false;
}
