package com.solravo.qivivo.tools;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * Static helpers over android.util.Log. The exception methods print the exception's type name,
 * then one line per stack frame, then a separator.
 */
public class Logger {
	
	/**
	 * This tag is used only to report an unknown priority.
	 */
	private static final String TAG = Logger.class.getCanonicalName();
	
	/**
	 * Envoi dans la console la pile d'appel d'une exception dans un mode warning.
	 * 
	 * @param sTag
	 * @param exception
	 */
	public static void warning(String sTag, Exception exception) {
		
		Log.w(sTag, exception.getClass().getSimpleName());
		StackTraceElement[] stackTrace = exception.getStackTrace();
		for (int i=0; i<stackTrace.length; i++) {
			// Frames are numbered with two digits, so the third of twelve shows as "(03/12)". The
			// "|-" tag prefix groups them under the caller's tag.
			Log.w("|-" + sTag, "(" + String.format("%02d", (i+1)) + "/" + String.format("%02d", stackTrace.length) + ") " + stackTrace[i].toString());
		}
		Log.w("|------------------------------", "----------------------------------------");
		
	}
	
	/**
	 * Envoi dans la console la pile d'appel d'une exception dans un mode error.
	 * 
	 * @param sTag
	 * @param exception
	 */
	public static void error(String sTag, Exception exception) {
		
		Log.e(sTag, exception.getClass().getSimpleName());
		StackTraceElement[] stackTrace = exception.getStackTrace();
		for (int i=0; i<stackTrace.length; i++) {
			Log.e("|-" + sTag, "(" + String.format("%02d", (i+1)) + "/" + String.format("%02d", stackTrace.length) + ") " + stackTrace[i].toString());
		}
		Log.e("|------------------------------", "----------------------------------------");
		// The standard trace also goes to System.err, so the stack appears twice.
		exception.printStackTrace();
		Log.e("|------------------------------", "----------------------------------------");
		Log.e("|------------------------------", "----------------------------------------");
	}
	
	/**
	 * Short alias for warning.
	 */
	public static void w(String sTag, Exception exception) {
		warning(sTag, exception);
	}
	
	/**
	 * Short alias for error.
	 */
	public static void e(String sTag, Exception exception) {
		error(sTag, exception);
	}
	
	/**
	 * Envoi dans la console la pile d'appel d'une exception dans un mode error.
	 * 
	 * @param sTag
	 * @param exception
	 */
	public static void e(String sTag, Exception exception, String sMessage) {
		// The frames are logged once through _printErrorLog and again by printStackTrace.
		error(sTag, exception, sMessage);
		exception.printStackTrace();
	}
	
	public static void e(String sTag, String sMessage) {
		_printLog(Log.ERROR, sTag, sMessage);
	}
	
	public static void error(String sTag, Exception exception, String sMessage) {
		_printErrorLog(Log.ERROR, sTag, exception, sMessage);
	}
	
	/**
	 * Envoi dans la console un message de type verbose.
	 * 
	 * @param sTag
	 * @param message
	 */
	public static void verbose(String sTag, String message) {
		_printInfoLog(Log.VERBOSE, sTag, message);
	}
	
	private static void _printInfoLog(int iPriority, String sTag, String sMessage) {
		_printLog(iPriority, sTag, sMessage);
	}
	
	/**
	 * Envoi dans la console un message de type debug.
	 * 
	 * @param sTag
	 * @param sDetail_p
	 */
	public static void debug(String sTag, String sDetail_p) {
		// Goes straight to Log.d rather than through _printLog; the output is the same.
		Log.d(sTag, sDetail_p);
	}
	
	/**
	 * Envoi dans la console un message de type log verbose.
	 * (Identique à la méthode verbose).
	 * 
	 * @param sTag
	 * @param message
	 */
	public static void v(String sTag, String message) {
		verbose(sTag, message);
	}
	
	
	/**
	 * Uniformise l'affichage d'une exception.
	 * 
	 * @param iPriority
	 * @param sTag
	 * @param exception
	 * @param sMessage
	 */
	private static void _printErrorLog(int iPriority, String sTag, Exception exception, String sMessage) {
		_printLog(iPriority, sTag, exception.getClass().getSimpleName());
		// sMessage must not be null. An empty message skips the "Message" line.
		if (sMessage.length() > 0) _printLog(iPriority, sTag, "Message : " + sMessage);
		StackTraceElement[] stackTrace = exception.getStackTrace();
		for (int i=0; i<stackTrace.length; i++) { 
			_printLog(iPriority, "|-" + sTag, "(" + String.format("%02d", (i+1)) + "/" + String.format("%02d", stackTrace.length) + ") " + stackTrace[i].toString());
		}
		_printLog(iPriority, "|------------------------------", "----------------------------------------");
	}
	
	/**
	 * Envoi dans un message dans la console à la priorité du message.
	 * 
	 * @param iPriority
	 * @param sTag
	 * @param sMessage
	 */
	@SuppressLint("NewApi")
	private static void _printLog(int iPriority, String sTag, String sMessage) {
		switch (iPriority) {

			case Log.ASSERT:
				Log.wtf(sTag, sMessage);
				break;
			case Log.ERROR:
				Log.e(sTag, sMessage);
				break;
			case Log.WARN:
				Log.w(sTag, sMessage);
				break;
			case Log.INFO:
				Log.i(sTag, sMessage);
				break;
			case Log.DEBUG:
				Log.d(sTag, sMessage);
				break;
			case Log.VERBOSE:
				Log.v(sTag, sMessage);
				break;
			default:
				// An unknown priority is logged as an error under Logger's own tag, together with
				// the original tag and message, so nothing is dropped.
				Log.e(TAG, "UNKNOW PRIORITY : " + iPriority);
				Log.e(TAG, "tag : " + sTag);
				Log.e(TAG, "MESSAGE : " + sMessage);
				break;
		}
	}
}
