/*
 * Holds state for the whole process: the application instance, the writable data directory, intent
 * extra keys and the splash duration. initialize copies the bundled data.xml asset into the data
 * directory and parses sicks and favorites from that copy through SicksSingleton. It then sleeps
 * so that the call blocks for at least splashTime. If sicks are already loaded, it only sleeps the
 * full splashTime. BaseActivity.onCreate calls it when no sicks are loaded, so it blocks that
 * activity's onCreate.
 */
package com.caltefen;

import android.app.Application;
import android.graphics.Typeface;
import android.net.Uri;

import com.util.SicksSingleton;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AnmoApp extends Application {
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static String dataDir = "/data/data/com.caltefen/";
	public static final String EXTRA_SICK_INDEX = "com.caltefen.extra.sick.index";
	public static final String EXTRA_STEP_INDEX = "com.caltefen.extra.step.index";
	public static final String EXTRA_STEP_TEXT = "com.caltefen.extra.step.text";
	public static final long splashTime = 4000;
	private static Typeface sStoreTypeface;
	private static AnmoApp mApp;
	
	@Override
	public void onCreate() {
		mApp = this;
		// Replaces the default path with the one the system reports, keeping the trailing slash so
		// callers can append file names directly.
		dataDir = getApplicationInfo().dataDir + "/";
	}
	
	public static AnmoApp getApp() {
		return mApp;
	}
	
	public Typeface getFont() {
		return sStoreTypeface;
	}
	
	public int getResourceDrawable(String path) {
		// Returns 0 when the package has no drawable with that name, as getIdentifier does.
		return getResources().getIdentifier(path, "drawable", "com.caltefen");
	}
	
	public Uri getResourceDrawableUri(String path) {
        return Uri.parse("android.resource://com.caltefen/drawable/" + path);
	}
	
	public void initialize() {
		InputStream is = null;
		// Only a call made before any sicks are loaded copies and parses the file.
		if (SicksSingleton.getSicksObj().getAllSicks() == null) {
			try {
				long startTime= System.currentTimeMillis(); 
				// copy the bundled data file to the app's data directory before parsing it
				is = this.getAssets().open("data.xml");
				FileOutputStream fos;
				fos = new FileOutputStream(dataDir+"data.xml");
				byte[] buff = new byte[1024];
				int count;
				while ((count = is.read(buff)) > 0) {
					fos.write(buff, 0, count);
				}
				fos.flush();
				fos.close();
				is.close();
				is = new FileInputStream(dataDir+"data.xml");
				SicksSingleton single = SicksSingleton.getSicksObj();
				try {
					single.GetAllSicksFromXML(is);
					single.GetFavoriteSicksFromXML(is);
					
					long endTime= System.currentTimeMillis(); 
					long allTime=endTime-startTime;
					
					// keep the splash visible for at least splashTime
					if(allTime<splashTime){
						// For example, if copying and parsing took 1500 ms, this sleeps another
						// 2500 ms.
						Thread.sleep(splashTime-allTime);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				try {
					if(is!=null){
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				Thread.sleep(splashTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
