package com.pelvania.hq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvania.hq.activity.HelpActivity;
import com.pelvania.hq.activity.LoginActivity;
import com.pelvania.hq.activity.MainActivity;
import com.pelvania.hq.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (START=1 mvn -q test -Dtest=StartProgram): starts the stand-in servers,
 * launches the launcher activity, lets the app run its own start-up with the shipped account stockuser
 * and prints each screen it reaches with its visible texts. Does nothing in the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Without START the test returns at once, so a normal test run does no start-up work.
		if (System.getenv("START") == null) {
			return;
		}
		Host.startServers();
		Intent i = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		// The launcher class is read from the manifest, so the run starts wherever the manifest
		// points.
		Activity screen = Host.launch((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
		// Ends only at MainActivity. Every other screen is acted on, waited for until it finishes,
		// then replaced by the activity it started.
		while (true) {
			show(screen);
			if (screen instanceof MainActivity) {
				break;
			}
			if (screen instanceof HelpActivity) {
				((ViewPager) screen.findViewById(R.id.guidePages)).setCurrentItem(2);
				show(screen);
				// go_btn is clicked after turning to page index 2, as StartTest does.
				screen.findViewById(R.id.go_btn).performClick();
			} else if (screen instanceof LoginActivity) {
				((EditText) screen.findViewById(R.id.account_text)).setText("stockuser");
				((EditText) screen.findViewById(R.id.pass_text)).setText("123456");
				show(screen);
				screen.findViewById(R.id.login_btn).performClick();
			}
			// Effectively final copy of the screen, needed by the lambda below.
			Activity s = screen;
			Host.waitFor("the next screen", s::isFinishing);
			if (s instanceof StartActivity) {
				System.out.println("  code table: " + ((TextView) s.findViewById(R.id.load_text)).getText() + " of "
						+ ((ProgressBar) s.findViewById(R.id.loading_bar)).getMax() + " codes");
			}
			screen = Host.launchNext(screen);
		}
		// the main screen's current tab, as the device's TabHost would show it
		Intent tab = shadowOf(shadowOf((TabHost) screen.findViewById(R.id.tabhost)).getCurrentTabSpec()).getContentAsIntent();
		Activity home = Host.launch((Class<Activity>) Class.forName(tab.getComponent().getClassName()), tab);
		// 100 rounds of 20 ms make the two seconds.
		for (int k = 0; k < 100; k++) { // two seconds for its requests
			Host.runSystem();
			Thread.sleep(20);
		}
		show(home);
	}

	static void show(Activity a) {
		System.out.println("[" + a.getClass().getSimpleName() + "] " + texts(a));
	}

	static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	static void texts(View v, StringBuilder sb) {
		// isShown is false when any ancestor is hidden too, so hidden subtrees are skipped whole.
		if (!v.isShown()) {
			return;
		}
		// Empty texts are skipped, so no empty " | " separators appear.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
