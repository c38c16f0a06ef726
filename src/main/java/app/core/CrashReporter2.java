/*
 * Uncaught-exception handler that records each crash three ways before handing it on. It bumps a
 * stored crash counter, writes the stack trace to a file, and sends a crash event through the log
 * reporter. Only then does it pass the thread and throwable to a wrapped CrashReporter.
 */
package app.core;

import android.content.Context;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.IOUtils;
import com.brarofen.logv3.model.packages.ApplicationCrashEvent;
import com.brarofen.musicx.app.OksApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter2 implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final CrashReporter defaultHandler;

	public CrashReporter2(Context appContext) {
		context = appContext;
		defaultHandler = new CrashReporter(context);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		incrementCrashCount();
		// save crash log to file
		writeCrashLog(ex);
		// send crash event
		reportCrash(ex);

		defaultHandler.uncaughtException(thread, ex);
	}

	private void incrementCrashCount() {
		if (context != null) {
			int crashCount = AppSettings.FeatureSwitch.getCrashCount() + 1;
			AppSettings.FeatureSwitch.setCrashCount(crashCount);
		}
	}

	/**
	 * Public and static so other code can report a caught throwable as APP_CRASH without going
	 * through the handler; a null throwable sends nothing.
	 */
	public static void reportCrash(Throwable ex) {
		sendCrashEvent(ex, ApplicationCrashEvent.Type.APP_CRASH);
	}

	private static void sendCrashEvent(Throwable ex, ApplicationCrashEvent.Type type) {
		if (ex != null) {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			ex.printStackTrace(printWriter);
			// Newlines and tabs become '#', so the whole trace goes out as one line; for example
			// "a\n\tat b" becomes "a##at b".
			String stackTrace = stringWriter.toString().replace("\n", "#").replace("\t", "#");
			OksApp.getLogManager().getReporter().logCrash(type, stackTrace);
		}
	}

	private void writeCrashLog(Throwable ex) {
		if (ex == null) {
			return;
		}

		PrintStream print = null;

		try {
			String dirPath = GlobalConfig.getAppRootDir() + "diagnosis" + File.separator;
			File dir = new File(dirPath);
			// The log is written only when the diagnosis folder exists or can be created, and each
			// crash overwrites the previous last_crash_log.txt.
			if (dir.exists() || dir.mkdirs()) {
				print = new PrintStream(dirPath + "last_crash_log.txt");
				ex.printStackTrace(print);
				print.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(print);
		}
	}
}
