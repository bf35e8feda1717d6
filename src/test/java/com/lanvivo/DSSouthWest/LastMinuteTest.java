package com.lanvivo.DSSouthWest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J18 Last minute lessons and J19 Book a slot. The stand-in's free slots are shared by the run,
 * so the test that books them all runs last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LastMinuteTest {

	static ExpandableListAdapter slots(AppRun app) {
		return ((ExpandableListView) app.menu.findViewById(R.id.listViewLastMin)).getExpandableListAdapter();
	}

	static View slot(AppRun app, int group, int child) {
		ExpandableListView list = (ExpandableListView) app.menu.findViewById(R.id.listViewLastMin);
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aSlotsGroupByDateAndABookedSlotMovesToTheAppointmentCard() {
		AppRun app = new AppRun();
		AccountTest.register(app, "booker@example.com");
		app.open("Last Minute");
		assertEquals("Last Minute", AppRun.header());
		assertEquals(3, slots(app).getGroupCount());
		assertEquals("2027-01-04", slots(app).getGroup(1));
		assertEquals(2, slots(app).getChildrenCount(1));
		assertEquals("Ben Carter", text(slot(app, 0, 1), R.id.txtStylist));

		slot(app, 1, 0).findViewById(R.id.txtBook).performClick();
		app.settle();
		assertEquals("Book", AppRun.header());
		assertEquals("Cara Hughes", app.text(R.id.txtStylist));
		assertEquals("2027-01-04 15:00", app.text(R.id.txtTime));
		app.tap(R.id.txtBook);
		assertEquals("Lesson booked", ShadowToast.getTextOfLatestToast());

		app.open("Last Minute");
		assertEquals(1, slots(app).getChildrenCount(1));
		assertEquals("16:30", text(slot(app, 1, 0), R.id.txtTime));
		app.open("Appointment Card");
		assertEquals(1, app.rows(R.id.customLinksListView));
		assertEquals("2027-01-04", app.row(R.id.customLinksListView, 0, R.id.appointment_date));
		assertEquals("15:00", app.row(R.id.customLinksListView, 0, R.id.appointment_time));
	}

	@Test
	public void bNoFreeSlotsShowTheMessage() {
		AppRun app = new AppRun();
		AccountTest.register(app, "drainer@example.com");
		app.open("Last Minute");
		for (int i = 0; i < 10 && app.menu.findViewById(R.id.noLastMinMessage).getVisibility() != View.VISIBLE; i++) {
			slot(app, 0, 0).findViewById(R.id.txtBook).performClick();
			app.settle();
			app.tap(R.id.txtBook);
			app.open("Last Minute");
		}
		assertNull(slots(app));
		assertEquals("No last minute lessons available", app.text(R.id.noLastMinMessage));
	}
}
