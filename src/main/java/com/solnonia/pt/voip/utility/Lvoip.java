/*
 * Logs debug, info, warning and error messages to Android's Log under one tag and to an optional
 * listener, prefixing each with the caller's class, method and line, read from the current
 * thread's stack trace. Two static switches gate output: IS_DEBUG decides whether most methods
 * format and emit anything, and isPrintVoipLog decides whether text reaches Android's Log.
 * traceNow also records entries in the shared evenLog buffer. printEventLog dumps that buffer, and
 * the exception-taking error methods call it after logging. All state is static, so settings and
 * the listener apply to every caller in the process.
 */
package com.solnonia.pt.voip.utility;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public final class Lvoip {
	public final static String TAG = "VoipSDK";

	/**
	 * Controls only output to Android's Log; while it is false the listener still receives
	 * messages from d, w, i, e and traceAll.
	 */
	private static boolean isPrintVoipLog = true;

	/**
	 * Most methods write nothing unless this is set; traceNow records into evenLog only while it
	 * is set.
	 */
	public static boolean IS_DEBUG = false; 

	public final static boolean IS_PRINT_ALL = true;

	public static void setDebugEnable(boolean enable) {
		IS_DEBUG = enable;
	}

	public static void clearVoipLogListener() {
		voipLogListener = null;
	}

	/**
	 * Holds traceNow entries, one per line, while IS_DEBUG is set; printEventLog prints it without
	 * clearing it.
	 */
	public static StringBuilder evenLog = new StringBuilder();

	public static ConcurrentHashMap<String, Boolean> logList = new ConcurrentHashMap<String, Boolean>();
	
	public static boolean isIsPrintVoipLog() {
		return isPrintVoipLog;
	}

	public static void setIsPrintVoipLog(boolean isPrintVoipLog) {
		Lvoip.isPrintVoipLog = isPrintVoipLog;
	}

	/**
	 * Receives the same formatted strings that go to Android's Log; because the interface is
	 * package-private, only code in this package can implement it.
	 */
	interface VoipLogListener {
		public void d(String msg);

		public void e(String msg);

		public void e(String msg, Throwable tr);

		public void i(String msg);

		public void w(String msg);
	}

	/**
	 * A single shared listener: setting a new one replaces the old, and null, also set by
	 * clearVoipLogListener, stops forwarding.
	 */
	private static VoipLogListener voipLogListener = null;

	public static void setVoipLogListener(VoipLogListener listener) {
		voipLogListener = listener;
	}

	/**
	 * Prints the whole buffer as one Log.d entry between banner lines.
	 */
	public static final void printEventLog() {
		if (IS_DEBUG && isPrintVoipLog) {
			Log.d(TAG, "******************  Even Log Start  ******************");
			Log.d(TAG, evenLog.toString());
			Log.d(TAG, "******************  Even Log End  ******************");
		}
	}

	public static final void traceNow() {
		String caller = "";
		String c = "";
		String t = "";
		int l = 0;
		try {
			// Index 3 is taken as the frame that called traceNow. A name such as com.x.Foo$1 is
			// cut at '$' to com.x.Foo and kept in c for the fallback message, then cut after the
			// last dot to Foo.
			String cls = Thread.currentThread().getStackTrace()[3].getClassName();
			if (cls.indexOf("$") != -1) {
				cls = cls.substring(0, cls.indexOf("$"));
			}
			c = cls;
			if (cls.indexOf('.') != -1) {
				cls = cls.substring(cls.lastIndexOf('.') + 1);
			}
			caller = Thread.currentThread().getStackTrace()[3].getMethodName();

			l = Thread.currentThread().getStackTrace()[3].getLineNumber();
			t = "[" + cls + "][" + caller + "][" + l + "]";
			if (IS_DEBUG && isPrintVoipLog) {
				Log.d(TAG, t);
			}
			// Recorded only while debug output is enabled, as printEventLog shows it only then.
			if (IS_DEBUG) {
				// Appends take the class lock because StringBuilder is not thread-safe.
				synchronized (Lvoip.class) {
					evenLog.append(t).append("\n");
				}
			}
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			// 呼叫堆疊不足時，輸出並清空事件記錄
			printEventLog();
			evenLog = new StringBuilder();
		} catch (Exception e) {
			// The fallback uses the full class name from c without brackets, e.g.
			// "com.x.Foo[run][42]", with whichever fields were filled before the failure.
			t = c + "[" + caller + "][" + l + "]";
			if (voipLogListener != null) {
				voipLogListener.e(c, e);
			}
			if (voipLogListener != null) {
				voipLogListener.d(t);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, c, e);
			}
			if (isPrintVoipLog) {
				Log.d(TAG, t);
			}
		}
	}

	public static final void traceNow(String msg) {
		String caller = "";
		String c = "";
		String t = "";
		int l = 0;
		try {
			String cls = Thread.currentThread().getStackTrace()[3].getClassName();
			if (cls.indexOf("$") != -1) {
				cls = cls.substring(0, cls.indexOf("$"));
			}
			c = cls;
			if (cls.indexOf('.') != -1) {
				cls = cls.substring(cls.lastIndexOf('.') + 1);
			}
			caller = Thread.currentThread().getStackTrace()[3].getMethodName();

			l = Thread.currentThread().getStackTrace()[3].getLineNumber();
			// Same as traceNow() with msg appended directly, e.g. "[Foo][run][42]started".
			t = "[" + cls + "][" + caller + "][" + l + "]" + msg;
			if (IS_DEBUG && isPrintVoipLog) {
				Log.d(TAG, t);
			}
			if (IS_DEBUG) {
				synchronized (Lvoip.class) {
					evenLog.append(t).append("\n");
				}
			}
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			// 呼叫堆疊不足時，輸出並清空事件記錄
			printEventLog();
			evenLog = new StringBuilder();
		} catch (Exception e) {
			t = c + "[" + caller + "][" + l + "]" + msg;
			if (voipLogListener != null) {
				voipLogListener.e(c, e);
			}
			if (voipLogListener != null) {
				voipLogListener.d(t);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, c, e);
			}
			if (isPrintVoipLog) {
				Log.d(TAG, t);
			}
		}
	}

	public static final void traceAll() {
		String caller = "";
		int l = 0;
		try {
			if (isPrintVoipLog) {
				Log.d(TAG, "******************  Trace Log Start  ******************");
			}
			// Ignores IS_DEBUG and prints every frame of the stack, including traceAll's own, to
			// the listener and, if enabled, to Android's Log.
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			for (int test = 0; test < stackTraceElements.length; test++) {
				StackTraceElement el = stackTraceElements[test];
				// Unlike traceNow, the '$' suffix is kept, so an inner class shows as Foo$1.
				String cls = el.getClassName();
				if (cls.indexOf('.') != -1) {
					cls = cls.substring(cls.lastIndexOf('.') + 1);
				}
				caller = el.getMethodName();
				l = el.getLineNumber();
				String t = "[" + cls + "][" + caller + "][" + l + "]";
				if (voipLogListener != null) {
					voipLogListener.d(t);
				}
				if (isPrintVoipLog) {
					Log.d(TAG, t);
				}
			}
		} catch (Exception e) {
			if (voipLogListener != null) {
				voipLogListener.e("", e);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, "", e);
			}
		}
		if (isPrintVoipLog) {
			Log.d(TAG, "******************  Trace Log End  ******************");
		}
	}

	// region debug
	public static final void d(String msg) {
		String method = "";
		int line = 0;
		String peerClassName = "";
		try {
			// The stack walk and the '$' cut happen even when IS_DEBUG is false, although nothing
			// is emitted then.
			peerClassName = Thread.currentThread().getStackTrace()[3].getClassName();
			if (peerClassName.indexOf("$") != -1) {
				peerClassName = peerClassName.substring(0, peerClassName.indexOf("$"));
			}
			if (IS_DEBUG) {
				if (peerClassName.indexOf('.') != -1) {
					peerClassName = peerClassName.substring(peerClassName.lastIndexOf('.') + 1);
				}
				method = Thread.currentThread().getStackTrace()[3].getMethodName();
				line = Thread.currentThread().getStackTrace()[3].getLineNumber();
				// d leaves msg unbracketed, as in "[Foo][run][42]hello", whereas w, i and e wrap
				// it, as in "[Foo][run][42][hello]".
				String t = "[" + peerClassName + "][" + method + "][" + line + "]" + msg;

				if (voipLogListener != null) {
					voipLogListener.d(t);
				}
				if (isPrintVoipLog) {
					Log.d(TAG, t);
				}
			}

		} catch (Exception e) {
			// On failure the listener gets both the exception and the unbracketed text, which may
			// carry the full package-qualified class name.
			String t = peerClassName + "[" + method + "][" + line + "]" + msg;
			if (voipLogListener != null) {
				voipLogListener.e(peerClassName, e);
			}
			if (voipLogListener != null) {
				voipLogListener.d(t);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, peerClassName, e);
			}
			if (isPrintVoipLog) {
				Log.d(TAG, t);
			}
		}
	}

	/**
	 * Same format as d(msg), but Android's Log uses the given tag, and on failure msg is reported
	 * again as an error rather than as a debug line.
	 */
	public static final void d(String tag, String msg) {
		String caller = "";
		try {
			String cls = Thread.currentThread().getStackTrace()[3].getClassName();
			if (cls.indexOf("$") != -1) {
				cls = cls.substring(0, cls.indexOf("$"));
			}
			if (IS_DEBUG) {
				if (cls.indexOf('.') != -1) {
					cls = cls.substring(cls.lastIndexOf('.') + 1);
				}
				caller = Thread.currentThread().getStackTrace()[3].getMethodName();
				int l = Thread.currentThread().getStackTrace()[3].getLineNumber();
				String t = "[" + cls + "][" + caller + "][" + l + "]" + msg;

				if (voipLogListener != null) {
					voipLogListener.d(t);
				}
				if (isPrintVoipLog) {
					Log.d(tag, t);
				}
			}
		} catch (Exception e) {
			if (voipLogListener != null) {
				voipLogListener.e(caller, e);
			}
			if (voipLogListener != null) {
				voipLogListener.e(msg);
			}
			if (isPrintVoipLog) {
				Log.e(tag, caller, e);
			}
			if (isPrintVoipLog) {
				Log.e(tag, msg);
			}
		}
	}

	// endregion

	// region warn
	public static final void w(String msg) {
		String caller = "";
		try {
			String cls = Thread.currentThread().getStackTrace()[3].getClassName();
			if (cls.indexOf("$") != -1) {
				cls = cls.substring(0, cls.indexOf("$"));
			}
			if (IS_DEBUG) {
				if (cls.indexOf('.') != -1) {
					cls = cls.substring(cls.lastIndexOf('.') + 1);
				}
				caller = Thread.currentThread().getStackTrace()[3].getMethodName();
				int l = Thread.currentThread().getStackTrace()[3].getLineNumber();
				String t = "[" + cls + "][" + caller + "][" + l + "][" + msg + "]";
				if (voipLogListener != null) {
					voipLogListener.w(t);
				}
				if (isPrintVoipLog) {
					Log.w(TAG, t);
				}
			}
		} catch (Exception e) {
			if (voipLogListener != null) {
				voipLogListener.e(caller, e);
			}
			if (voipLogListener != null) {
				voipLogListener.e(msg);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, caller, e);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, msg);
			}
		}
	}

	// endregion

	// region info
	public static final void i(String msg) {
		String caller = "";
		try {
			String cls = Thread.currentThread().getStackTrace()[3].getClassName();
			if (cls.indexOf("$") != -1) {
				cls = cls.substring(0, cls.indexOf("$"));
			}
			if (IS_DEBUG) {
				if (cls.indexOf('.') != -1) {
					cls = cls.substring(cls.lastIndexOf('.') + 1);
				}
				caller = Thread.currentThread().getStackTrace()[3].getMethodName();
				int l = Thread.currentThread().getStackTrace()[3].getLineNumber();
				String t = "[" + cls + "][" + caller + "][" + l + "][" + msg + "]";
				if (voipLogListener != null) {
					voipLogListener.i(t);
				}
				if (isPrintVoipLog) {
					Log.i(TAG, t);
				}
			}
		} catch (Exception e) {
			if (voipLogListener != null) {
				voipLogListener.e(caller, e);
			}
			if (voipLogListener != null) {
				voipLogListener.e(msg);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, caller, e);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, msg);
			}
		}
	}

	// endregion

	// region error
	public static final void e(String msg) {
		String caller = "";
		try {
			// Unlike d, w and i, the class name is not cut at '$', so a call from an anonymous
			// class shows as Foo$1.
			String cls = Thread.currentThread().getStackTrace()[3].getClassName();
			if (IS_DEBUG) {
				if (cls.indexOf('.') != -1) {
					cls = cls.substring(cls.lastIndexOf('.') + 1);
				}
				caller = Thread.currentThread().getStackTrace()[3].getMethodName();
				int l = Thread.currentThread().getStackTrace()[3].getLineNumber();
				String t = "[" + cls + "][" + caller + "][" + l + "][" + msg + "]";
				if (voipLogListener != null) {
					voipLogListener.e(t);
				}
				if (isPrintVoipLog) {
					Log.e(TAG, t);
				}
			}
		} catch (Exception e) {
			if (voipLogListener != null) {
				voipLogListener.e(caller, e);
			}
			if (voipLogListener != null) {
				voipLogListener.e(msg);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, caller, e);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, msg);
			}
		}
	}

	/**
	 * Acts only when IS_DEBUG is set: it forwards the exception, then dumps evenLog so the
	 * recorded trace appears next to the error.
	 */
	public static final void e(String msg, Exception e) {
		if (IS_DEBUG) {
			if (voipLogListener != null) {
				voipLogListener.e(msg, e);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, msg, e);
			}
			printEventLog();
		}
	}

	public static final void e(Exception e) {
		if (IS_DEBUG) {
			if (voipLogListener != null) {
				voipLogListener.e("", e);
			}

			if (isPrintVoipLog) {
				Log.e(TAG, "", e);
			}
			printEventLog();
		}
	}

	/**
	 * As e(msg, e), but Android's Log uses the given tag; the listener never receives the tag.
	 */
	public static final void e(String tag, String msg, Exception e) {
		if (IS_DEBUG) {
			if (voipLogListener != null) {
				voipLogListener.e(msg, e);
			}
			if (isPrintVoipLog) {
				Log.e(tag, msg, e);
			}
			printEventLog();
		}
	}

	// endregion

	public static final void check() {
		// 標示呼叫處尚未完成
		String caller = "";
		try {
			// check also keeps '$' suffixes and emits three lines per call, a banner, the marker
			// and another banner, each with the same caller prefix.
			String cls = Thread.currentThread().getStackTrace()[3].getClassName();
			// 只有在debug狀態開啟，平常不會進入
			if (IS_DEBUG) {
				// 抓取請來源類別
				if (cls.indexOf('.') != -1) {
					cls = cls.substring(cls.lastIndexOf('.') + 1);
				}
				caller = Thread.currentThread().getStackTrace()[3].getMethodName();
				int l = Thread.currentThread().getStackTrace()[3].getLineNumber();
				if (voipLogListener != null) {
					voipLogListener.d("[" + cls + "][" + caller + "][" + l + "]" + "******************************************************");
					voipLogListener.d("[" + cls + "][" + caller + "][" + l + "]" + "    TODO 未完成");
					voipLogListener.d("[" + cls + "][" + caller + "][" + l + "]" + "******************************************************");
				}
				if (isPrintVoipLog) {
					Log.d(TAG, "[" + cls + "][" + caller + "][" + l + "]" + "******************************************************");
				}
				if (isPrintVoipLog) {
					Log.d(TAG, "[" + cls + "][" + caller + "][" + l + "]" + "    TODO 未完成");
				}
				if (isPrintVoipLog) {
					Log.d(TAG, "[" + cls + "][" + caller + "][" + l + "]" + "******************************************************");
				}
			}
		} catch (Exception e) {
			if (voipLogListener != null) {
				voipLogListener.e(caller, e);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, caller, e);
			}
		}
	}

	public static final void check(String msg) {
		// 標示呼叫處尚未完成
		String caller = "";
		try {
			String cls = Thread.currentThread().getStackTrace()[3].getClassName();
			// 只有在debug狀態開啟，平常不會進入
			if (IS_DEBUG) {
				// 抓取請來源類別
				if (cls.indexOf('.') != -1) {
					cls = cls.substring(cls.lastIndexOf('.') + 1);
				}
				caller = Thread.currentThread().getStackTrace()[3].getMethodName();
				int l = Thread.currentThread().getStackTrace()[3].getLineNumber();
				if (voipLogListener != null) {
					voipLogListener.d("[" + cls + "][" + caller + "][" + l + "]" + "******************************************************");
					voipLogListener.d("[" + cls + "][" + caller + "][" + l + "]" + "    TODO " + msg);
					voipLogListener.d("[" + cls + "][" + caller + "][" + l + "]" + "******************************************************");
				}
				if (isPrintVoipLog) {
					Log.d(TAG, "[" + cls + "][" + caller + "][" + l + "]" + "******************************************************");
				}
				if (isPrintVoipLog) {
					Log.d(TAG, "[" + cls + "][" + caller + "][" + l + "]" + "    TODO " + msg);
				}
				if (isPrintVoipLog) {
					Log.d(TAG, "[" + cls + "][" + caller + "][" + l + "]" + "******************************************************");
				}
			}
		} catch (Exception e) {
			if (voipLogListener != null) {
				voipLogListener.e(caller, e);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, caller, e);
			}
		}
	}

	public static final void e(OutOfMemoryError e) {
		if (IS_DEBUG) {
			// Logging is wrapped so that a failure while memory is short is swallowed; after it,
			// garbage collection is requested twice, whatever IS_DEBUG is.
			try {
				if (voipLogListener != null) {
					voipLogListener.e("", e);
				}
				if (isPrintVoipLog) {
					Log.e(TAG, "", e);
				}
			} catch (Exception ex) {
			}
		}
		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * Logs only the caller's position, e.g. "[Foo][run][42]", with the same fallback as d(msg).
	 */
	public static final void d() {
		String method = "";
		String parent = "";
		int line = 0;
		String t = "";
		try {
			parent = Thread.currentThread().getStackTrace()[3].getClassName();
			if (parent.indexOf("$") != -1) {
				parent = parent.substring(0, parent.indexOf("$"));
			}
			if (IS_DEBUG) {
				if (parent.indexOf('.') != -1) {
					parent = parent.substring(parent.lastIndexOf('.') + 1);
				}
				method = Thread.currentThread().getStackTrace()[3].getMethodName();
				line = Thread.currentThread().getStackTrace()[3].getLineNumber();
				t = "[" + parent + "][" + method + "][" + line + "]";
				if (voipLogListener != null) {
					voipLogListener.d(t);
				}
				if (isPrintVoipLog) {
					Log.d(TAG, t);
				}
			}
		} catch (Exception e) {
			t = parent + "[" + method + "][" + line + "]";
			if (voipLogListener != null) {
				voipLogListener.e(parent, e);
			}
			if (voipLogListener != null) {
				voipLogListener.d(t);
			}
			if (isPrintVoipLog) {
				Log.e(TAG, parent, e);
			}
			if (isPrintVoipLog) {
				Log.d(TAG, t);
			}
		}
	}
}
