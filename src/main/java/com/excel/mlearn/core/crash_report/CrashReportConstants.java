package com.excel.mlearn.core.crash_report;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CrashReportConstants {

	public static String AUTHORITY = "";

	/**
	 * Directory in which the exception reports are being saved.
	 */
	public static File crashReportDirectory;

	/**
	 * Create the directory for the exception reports.
	 * <p/>
	 * If external storage is available and writeable, external storage will be used,
	 * else internal storage will be used.
	 *
	 * @return Always true.
	 */
	public static boolean createCrashReportDirectory( Context context )
	{
		StorageHelper storageHelper = new StorageHelper();
		File weavrFolder = null;
		if(storageHelper.isExternalStorageAvailableAndWriteable())
		{
			File sdCard = Environment.getExternalStorageDirectory();
			weavrFolder = new File(sdCard, "MyLearnCrashReport");

			// mkdir creates only one level, so this parent folder must exist before the Reports
			// subfolder below is made.
			if(! weavrFolder.isDirectory())
			{
				weavrFolder.mkdir();
			}

			// Reports always ends up under a MyLearnCrashReport folder, on external storage or in
			// app-private storage.
			crashReportDirectory = new File(weavrFolder, "Reports");
			if(! crashReportDirectory.isDirectory())
			{
				crashReportDirectory.mkdir();
			}
		}
		else
		{
			// Used when external storage is missing or read-only.
			weavrFolder = context.getDir("MyLearnCrashReport", Context.MODE_PRIVATE);
			if(! weavrFolder.isDirectory())
			{
				weavrFolder.mkdir();
			}

			crashReportDirectory = new File(weavrFolder, "Reports");
			if(! crashReportDirectory.isDirectory())
			{
				crashReportDirectory.mkdir();
			}

		}
		return true;
	}
}
