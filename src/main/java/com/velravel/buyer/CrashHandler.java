/*
 * Records an uncaught exception and ends the process, optionally relaunching the app.
 * uncaughtException logs the exception's class and cause, turns the stack trace into text for an
 * ErrorReportTask built on the NegoPrefs preferences, and pauses. Unless crashStart is set, it
 * then arms an alarm that reopens the package's launch activity. Finally it finishes the held
 * activity and exits with status 2.
 */
package com.velravel.buyer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.velravel.misc.ErrorReportTask;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

  private final String logTag=""+CrashHandler.class.getSimpleName();
  /**
   * Activity whose preferences feed the error report and which is finished just before the exit.
   */
  Activity activity;
  /**
   * When true no relaunch alarm is set, so a handler built with true ends the process without
   * restarting the app.
   */
  Boolean crashStart;

  public CrashHandler(Activity activity, Boolean crashStart) {
    this.activity = activity;
    this.crashStart=crashStart;
  }

  @Override
  public void uncaughtException(Thread t, Throwable ex) {
	  Log.i(logTag,"shopapp crashStart: "+crashStart);
	  if(ex instanceof RuntimeException)
		  Log.i(logTag,"shopapp: DefaultExceptionHandler: InstanceOf RunTimeException");
	  else
		  Log.i(logTag,"shopapp: DefaultExceptionHandler: InstanceOf "+ex.getCause());
	  
	  Log.i(logTag,"shopapp: DefaultExceptionHandler: Cause "+ex.getCause());
	  Log.i(logTag,"shopapp: DefaultExceptionHandler: Cause "+(ex.getCause() == null ? null : ex.getCause().getClass()));
	  Log.i(logTag,"shopapp: DefaultExceptionHandler: ex.gelClass(): "+ex.getClass());
	  Log.i(logTag,"shopapp: DefaultExceptionHandler: ex.getClass().getName(): "+ex.getClass().getName());
	  
	  Log.i(logTag,"shopapp: DefaultExceptionHandler - uncaughtException");
	  ex.printStackTrace();
	
	  StringWriter writer = new StringWriter();
	  PrintWriter printWriter = new PrintWriter(writer);
	  ex.printStackTrace(printWriter);
	  String stacktrace = writer.toString();
	  printWriter.close();
	
	  SharedPreferences sharedPreference = activity.getSharedPreferences("NegoPrefs", android.content.Context.MODE_PRIVATE);
	  ErrorReportTask errorReportTask = new ErrorReportTask(sharedPreference, stacktrace);
	  errorReportTask.execute();
	  
	  // One delay both holds this thread before the exit and offsets the relaunch alarm. A cause
	  // that is a JSONException raises it from 500 to 2000 ms, so the alarm then fires two seconds
	  // after now.
	  int sleepTime = 500;
	  if (ex.getCause() instanceof JSONException) {
		  sleepTime = 2000;
	  }
	  try {
      Thread.sleep(sleepTime);
	  } catch (InterruptedException e) {
      e.printStackTrace();
	  }
	  if (!crashStart) {	  
	  Intent intent = MyApplication.getContext().getPackageManager()
	  		 .getLaunchIntentForPackage(MyApplication.getContext().getPackageName() );
	  // The relaunched activity receives crash-start set to true.
	  intent.putExtra("crash-start", true);
	    final PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    final AlarmManager mgr = (AlarmManager) MyApplication.getContext().getSystemService(android.content.Context.ALARM_SERVICE);
	    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + sleepTime, pendingIntent);
	  }
	  activity.finish();
	  System.exit(2);
	
  }


}
