/*
 * Application subclass that initialises the speech SDK at process start and keeps a static
 * reference to itself plus a lazily fetched, statically cached PrinterManager.
 */
package com.velrovik.activity.other;

import android.app.Application;

import com.iflytek.cloud.SpeechUtility;
import com.velrovik.activity.print.PrinterManager;

public class MyApplication extends Application
{
	private static MyApplication application;


	@Override
	public void onCreate()
	{
		SpeechUtility.createUtility(this, "appid="+"YOUR_IFLYTEK_APP_ID");
		super.onCreate();
		application = this;
	}

	public static MyApplication getInstance()
	{
		if (application == null)
		{
			// Reached only if called before onCreate has stored the real instance; the object made
			// here is not the running application.
			application = new MyApplication();
		}
		return application;
	}

	private static PrinterManager printerManager = null;
	/**
	 * 获取打印机管理类
	 */
	public PrinterManager getPrinterManager()
	{
		if (printerManager == null)
		{
			printerManager = PrinterManager.getInstance();
		}
		return printerManager;
	}

}
