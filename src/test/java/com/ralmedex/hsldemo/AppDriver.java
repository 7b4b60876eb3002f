package com.ralmedex.hsldemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user does, from HSLRouter on, against the journey-planner stand-in. */
class AppDriver {

	/** The stand-in on 127.0.0.1:80, where stubs/hosts sends the API's host name. */
	static void startServer() throws IOException {
		try {
			hsl.HslApiStub.start(80);
		} catch (BindException alreadyRunning) {
			// started by an earlier test class of this JVM
		}
	}

	static HSLRouter launch() {
		return Robolectric.buildActivity(HSLRouter.class).setup().get();
	}

	/** Types both places, picks the time in the picker and taps Go; returns what Go started. */
	static Intent plan(HSLRouter main, String from, String to, int hour, int minute) {
		((EditText) main.findViewById(R.id.from)).setText(from);
		((EditText) main.findViewById(R.id.to)).setText(to);
		main.findViewById(R.id.time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		main.findViewById(R.id.go).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the background work of an AsyncTask has come back to it. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
