/*
 * Checks the address screen end to end: typing a place, picking its suggestion, moving on to the
 * home screen, and saving the picked location to preferences. setUp clears any saved location, so
 * every test starts with no address. pickSuggestion is public and static so other code can drive
 * the same pick, and StartApp does.
 */
package com.fenrator.android.wagon.activities;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Location;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import json.JsonUtils;
import prefs.PreferenceStore;
import standin.ServerStandIn;

/** The address is picked from the Places suggestions, looked up on maps.googleapis.com (the server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class EnterAddressTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        context = RuntimeEnvironment.getApplication();
        // Clearing the saved location means a saved address cannot decide where the screen goes or
        // what it shows.
        PreferenceStore.putString(context, "App", "location", null);
    }

    @Test
    public void pickedSuggestionIsSavedAndGoesHome() throws Exception {
        EnterAddress screen = Robolectric.buildActivity(EnterAddress.class,
                new Intent(context, EnterAddress.class).putExtra("goHome", true)).setup().get();
        pickSuggestion(screen, "University of Benin");

        // The move to the next screen happens only after lookup work off the main looper, so the
        // test polls for it. peek leaves the intent in place for the next line to read.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(GeneralHome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Location saved = JsonUtils.fromJson(Location.class, PreferenceStore.getString(context, "App", "location"));
        assertEquals("University of Benin, Ugbowo Campus", saved.getName());
        assertEquals("Benin City", saved.getCity());
        // The latitude is compared within 1e-6, because it is a floating-point value.
        assertEquals(6.398, saved.getLatitude(), 1e-6);
    }

    /** Types place into the address field and picks the one suggestion the Places stand-in gives for it. */
    public static void pickSuggestion(EnterAddress screen, String place) {
        ((TextView) screen.findViewById(R.id.addressInput)).setText(place);
        // Runs the work that the text change posted, so the suggestions are in the adapter before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.suggestionsRecycler;
        // The current-location row, then the suggestion.
        assertEquals(2, list.getAdapter().getItemCount());
        // RecyclerView creates view holders only during layout. Without measure and layout,
        // findViewHolderForAdapterPosition finds no holder, and the click throws a
        // NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Clicking the row's itemView runs the same click handling a tap would.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
    }
}
