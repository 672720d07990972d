/*
 * A lazily created, synchronized singleton logger fixed to the "mse" tag, which switches
 * StarMobileLogger on when debugging is requested. Construction sets StarMobileLogger's tag. It
 * enables both loggers if either the JVM property debug.mse or the Android system property of the
 * same name reads true; otherwise neither enabled state is changed.
 */
package com.lanretro.starmobile.engine.log;

import android.util.Log;

import com.lanretro.starmobile.engine.support.BaseLogger;
import com.lanretro.starmobile.engine.support.Logger;
import com.lanretro.starmobile.engine.support.StarMobileLogger;

public final class DebugMseLogger extends BaseLogger
{
	private static Logger instance;
	private boolean debugEnabled = false;

	private DebugMseLogger(){
		StarMobileLogger.getInstance().setTag("mse");
		boolean bool = Boolean.valueOf
		(System.getProperty("debug.mse", "false")).booleanValue();
		if ((bool) || (readDebugProperty())){
			setEnabled(true);
		}
	}
	
	public static synchronized Logger getInstance(){
		if (instance == null)
			instance = new DebugMseLogger();
		return instance;
	}
	
	private static boolean readDebugProperty(){
		boolean bool = false;
		try{
			// Reaches android.os.SystemProperties.get through reflection. Any exception is logged
			// under "mse" and leaves the result false.
			bool = Boolean.valueOf((String) Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[] { String.class }).invoke(null, new Object[] { "debug.mse" }));
		}catch (Exception exception){
			Log.i("mse", "get debug flag: " + exception.toString());
		}
		return bool;
	}
	@Override
	public final void setTag(String tag){
		
	}
	@Override
	public final void setEnabled(boolean enabled){
		this.debugEnabled = enabled;
		StarMobileLogger.getInstance().setEnabled(enabled);	
	}
	
	@Override
	public final boolean isEnabled(){
		return this.debugEnabled;
	}
	
	@Override
	public final String getTag(){
		return "mse";
	}
}
