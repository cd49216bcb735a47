/*
 * Installs one shared handler for uncaught exceptions that logs each throwable through ALog and
 * then passes it to the default handler captured at class load.
 */
package cn.com.obretec.xiaobilin.utils;

import android.content.Context;

import com.blankj.ALog;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类记录日志,再交给系统默认的处理类.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** CrashHandler实例 **/
	private static CrashHandler instance = new CrashHandler();

	/** 系统默认的UncaughtException处理类 **/
	private Thread.UncaughtExceptionHandler defaultHandler;

	// 私有构造方法
	private CrashHandler() {
		// Runs when the static instance is built at class load, before init installs this object,
		// so the saved handler is the previous one, not this.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * 获取CrashHandler的instance
	 */
	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ALog.e("CrashHandler", ex.getMessage(), ex);
		defaultHandler.uncaughtException(thread, ex);
	}

}
