/*
 * Goes from the start screen's edit menu into DatabaseManager, adds or deletes pairs, then opens
 * the pick menu to see what the start screen offers. Picking a pair must fill the start screen's
 * from and to fields. Each test gets a freshly launched start screen from the field.
 */
package com.ralmedex.hsldemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit the saved place pairs, then pick one on the start screen. */
@RunWith(RobolectricTestRunner.class)
public class SavedPairsTest {

	private final HSLRouter main = AppDriver.launch();

	private DatabaseManager edit() {
		// The edit menu item starts DatabaseManager, which is then built from that very Intent.
		shadowOf(main).clickMenuItem(R.id.edit);
		Intent next = shadowOf(main).getNextStartedActivity();
		return AppDriver.start(DatabaseManager.class, next);
	}

	private void add(DatabaseManager manager, String from, String to) {
		((EditText) manager.findViewById(R.id.from_place)).setText(from);
		((EditText) manager.findViewById(R.id.to_place)).setText(to);
		manager.findViewById(R.id.add).performClick();
	}

	private AlertDialog pick() {
		shadowOf(main).clickMenuItem(R.id.pick);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void addedPairsArePickedAndDeletedOnesAreGone() {
		DatabaseManager manager = edit();
		add(manager, "Kamppi", "Pasila");
		add(manager, "Rautatientori", "Hakaniemi");
		// Finishing the editor first means the next pick reads only what was saved.
		manager.finish();

		AlertDialog dialog = pick();
		// The pick dialog lists pairs in insertion order, in the same "from >>> to" form as the
		// editor.
		assertArrayEquals(new CharSequence[] { "Kamppi >>> Pasila", "Rautatientori >>> Hakaniemi" },
				shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(1);
		assertEquals("Rautatientori", ((EditText) main.findViewById(R.id.from)).getText().toString());
		assertEquals("Hakaniemi", ((EditText) main.findViewById(R.id.to)).getText().toString());

		manager = edit();
		ListView list = manager.getListView();
		// Clicking position 0 deletes the first pair, and the list is reloaded at once.
		list.performItemClick(null, 0, 0);
		assertEquals(1, list.getAdapter().getCount());

		assertArrayEquals(new CharSequence[] { "Rautatientori >>> Hakaniemi" }, shadowOf(pick()).getItems());
	}

	@Test
	public void aPairWithAnEmptyPlaceIsNotStored() {
		DatabaseManager manager = edit();
		// With the destination empty, nothing is stored: the editor list and the pick dialog both
		// stay empty.
		add(manager, "Kamppi", "");

		assertEquals("Please complete input!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, manager.getListView().getAdapter().getCount());
		assertEquals(0, shadowOf(pick()).getItems().length);
	}
}
