package com.pelvania.hq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalrovel.hq.service.StockService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import standin.StandInServer;
import stubs.quote.QuoteServer;

/**
 * Plays the device for the tests and the start command: starts the stand-in servers on this machine
 * (the server setting points the app at them), runs the services and activities the app starts, as
 * Android would, and reports the app as the foreground task.
 */
public class Host {
	public static QuoteServer quote;
	public static StandInServer web;
	public static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
	public static final List<Activity> screens = new ArrayList<Activity>();

	/** Starts the quote server on the app's port 8899 and the web stand-in on its ports 8081/8088/8008. */
	public static void startServers() throws Exception {
		// Set before the servers start; the app's server setting resolves to this address.
		System.setProperty("hq.server.host", "127.0.0.1");
		// Kept in static fields, so each server is started once for the whole run.
		if (quote == null) {
			quote = new QuoteServer(8899);
			quote.start();
		}
		if (web == null) {
			web = StandInServer.start();
		}
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Reports the top activity as the foreground task, as ActivityManager.getRunningTasks does on a device. */
	public static void foreground(Class<?> top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), top);
		// A single task whose top activity is the given class.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Runs what the app asked the system for: services started and stopped. */
	@SuppressWarnings("unchecked")
	public static void runSystem() {
		ShadowApplication sa = shadowOf(RuntimeEnvironment.getApplication());
		Intent i;
		while ((i = sa.getNextStartedService()) != null) {
			try {
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
				// One controller per service class, so a repeated start reaches the running
				// instance, as on a device.
				ServiceController<? extends Service> sc = services.get(c);
				if (sc == null) {
					sc = Robolectric.buildService(c, i).create();
					services.put(c, sc);
				}
				// Every start is delivered with flags 0 and startId 1.
				sc.startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		while ((i = sa.getNextStoppedService()) != null) {
			// StockService.onDestroy ends the process, so it is left running here.
			ServiceController<? extends Service> sc = classOf(i) == StockService.class ? null : services.remove(classOf(i));
			if (sc != null) {
				sc.destroy();
			}
		}
		// Runs what the services posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Class<?> classOf(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits (idling the main thread and running the system) until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 20 s deadline. The condition is checked first, so one that already holds returns without
		// running anything.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			runSystem();
			Thread.sleep(20);
		}
	}

	/** Launches the activity the app started last, as the system would, and returns it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launchNext(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		// The application's queue is read first; from's queue is only polled when that one is
		// empty, and only if from is not null.
		waitFor("an activity start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				|| from != null && (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// The component's class name must name a class on the test classpath.
		return (T) launch((Class<T>) classOf(next[0]), next[0]);
	}

	public static <T extends Activity> T launch(Class<T> c, Intent intent) {
		// setup() takes the activity through create, start and resume, up to visible.
		ActivityController<T> ac = Robolectric.buildActivity(c, intent).setup();
		T a = ac.get();
		// Every launched screen is recorded; MarketScreensTest closes the ones a test opened from
		// this list.
		screens.add(a);
		// The latest launch is always reported as the foreground task.
		foreground(c);
		return a;
	}
}
