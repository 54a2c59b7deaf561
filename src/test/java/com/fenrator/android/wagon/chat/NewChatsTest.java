/*
 * Drives the chat screens end to end under Robolectric. In the first test one user sends a text
 * and a cropped photo from NewChatActivity, and the other user's NewChats list and thread are then
 * checked; the second test opens the delete menu on a message that was just sent. Both users share
 * one application and its preference store, so the acting user is switched by rewriting the stored
 * verifiedPhone before each screen is built. Robolectric only records the ChatService starts the
 * screens make, so settle pulls them and feeds them to the one ServiceController held in a field,
 * then idles until a condition holds.
 */
package com.fenrator.android.wagon.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fenrator.android.wagon.business.BusinessTest.choose;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.Waits;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Message;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import prefs.PreferenceStore;

/** User A sends user B a text and a photo; B's chat list counts them unread and B's thread shows both. */
@RunWith(RobolectricTestRunner.class)
public class NewChatsTest {
    /**
     * The two users' phone numbers, used both as the stored signed-in identity and as the chat ids
     * in intent extras.
     */
    private static final String A = "+2348031200001";
    private static final String B = "+2348031200002";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until settle sees the first ChatService start, then reused for every later start in the
     * same test, so the service is created only once.
     */
    private ServiceController<ChatService> service;

    /**
     * Runs the services the screens start and the main looper until done, waiting in real time for the worker
     * threads that post back (Robolectric's SystemClock.sleep only moves its clock on, so a count of those
     * gave the workers a few milliseconds).
     */
    private void settle(BooleanSupplier done) throws InterruptedException {
        // Each pass drains every service start recorded so far before testing done, so a start
        // that a worker thread posts during one pass is served on the next.
        Waits.await(() -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                // Starts of any other service are taken off the queue and not served.
                if (ChatService.class.getName().equals(started.getComponent().getClassName())) {
                    if (service == null) {
                        service = Robolectric.buildService(ChatService.class, started).create();
                    }
                    // Each recorded intent is delivered with flags 0 and start id 1 to the same
                    // controller.
                    service.withIntent(started).startCommand(0, 1);
                }
            }
            return done.getAsBoolean();
        });
    }

    /** A, signed in, opens the chat with B and sends text. */
    private ActivityController<NewChatActivity> sendAsA(String text) {
        // Screens read the acting user from this stored value, so it must be written before setup.
        PreferenceStore.putString(app, "App", "verifiedPhone", A);
        // B goes in senderId and sender, and A, the signed-in user, goes in recipientId.
        ActivityController<NewChatActivity> screen = Robolectric.buildActivity(NewChatActivity.class, new Intent(app, NewChatActivity.class)
                .putExtra("senderId", B).putExtra("sender", "Bola").putExtra("recipientId", A)).setup();
        ((TextView) screen.get().findViewById(R.id.input_message)).setText(text);
        screen.get().findViewById(R.id.send).performClick();
        // Returns the controller still running, so the caller chooses when to pause, stop and
        // destroy it.
        return screen;
    }

    @Test
    public void textAndPhotoFromAShowUnreadInBsListAndInBsThread() throws Exception {
        ActivityController<NewChatActivity> screenOfA = sendAsA("Is the jollof ready?");
        NewChatActivity chatOfA = screenOfA.get();
        // Idling the main looper runs the work the text send posted before the photo result is
        // handed in.
        shadowOf(Looper.getMainLooper()).idle();
        // Then a photo, as the cropper hands it back (request 203); it goes up through Storage.
        File photo = new File(app.getCacheDir(), "jollof.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 JPEG in the cache directory gives the upload a small, non-empty file that
            // can be read back.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = Uri.fromFile(photo);
        // onActivityResult is called directly, as the cropper would return. The ActivityResult
        // uses the same file Uri as both the original and the cropped image, with an 8 by 8 crop
        // rect.
        chatOfA.onActivityResult(203, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(uri, uri, null, new float[0], new Rect(0, 0, 8, 8), 0, new Rect(0, 0, 8, 8), 1)));
        // The progress bar hiding is taken as the sign that the photo send has finished.
        settle(() -> chatOfA.progressBar.getVisibility() != View.VISIBLE);
        // A's screen is fully torn down before B is signed in, so none of A's screen is running
        // while B's screens are checked.
        screenOfA.pause().stop().destroy();

        PreferenceStore.putString(app, "App", "verifiedPhone", B);
        NewChats list = Robolectric.buildActivity(NewChats.class, new Intent(app, NewChats.class).putExtra("userId", B)).setup().get();
        // Waits until A's row counts more than one unread message, so both messages have reached
        // B's list before the count is asserted to be exactly 2.
        settle(() -> list.adapter.getItemById(A) != null && ((Chat) list.adapter.getItemById(A)).getUnreadCount() > 1);

        Chat chat = (Chat) list.adapter.getItemById(A);
        assertNotNull("B's chat list has no chat from A", chat);
        assertEquals(2, chat.getUnreadCount());
        RecyclerView rows = list.findViewById(R.id.list_view);
        // With nothing drawn under Robolectric, measuring and laying out the list with fixed
        // bounds makes it bind rows, so a view holder exists for the row's position.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        android.view.View row = rows.findViewHolderForAdapterPosition(list.adapter.getItems().indexOf(chat)).itemView;
        assertEquals("2", ((TextView) row.findViewById(R.id.unreadCount)).getText().toString());

        // The click only records the intent. The test then builds NewChatActivity from that intent
        // itself, so B's thread opens with exactly the extras the list put in.
        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<NewChatActivity> screenOfB = Robolectric.buildActivity(NewChatActivity.class, open).setup();
        NewChatActivity chatOfB = screenOfB.get();
        // An array lets the lambda write its results. Slot 0 holds the text once seen, and slot 1
        // holds the last non-null image URL in the adapter.
        String[] found = new String[2];
        // Both messages, the text and the photo, whatever order the worker threads bring them in.
        settle(() -> {
            for (Object item : chatOfB.chatAdapter.getItems()) {
                Message message = (Message) item;
                found[0] = "Is the jollof ready?".equals(message.getMessage()) ? message.getMessage() : found[0];
                found[1] = message.getImageUrl() != null ? message.getImageUrl() : found[1];
            }
            return found[0] != null && found[1] != null;
        });
        String text = found[0];
        String image = found[1];
        // Screens and service are closed before the assertions run, so a failing assertion still
        // leaves them torn down.
        screenOfB.pause().stop().destroy();
        list.finish();
        service.destroy();
        assertEquals("Is the jollof ready?", text);
        assertNotNull("the photo is not in B's thread", image);
        // The image URL is parsed as a Uri and its path is read as a local file, so this passes
        // only when the photo is a file with content on this machine.
        assertTrue("the photo cannot be read", new File(Uri.parse(image).getPath()).length() > 0);
    }

    @Test
    public void ownRecentMessageCanBeDeletedForEveryone() throws Exception {
        ActivityController<NewChatActivity> screen = sendAsA("Wrong chat, sorry");
        NewChatActivity chat = screen.get();
        // Waits until the sent text is among the adapter items before laying out rows, so the scan
        // below is sure to find it.
        settle(() -> chat.chatAdapter.getItems().stream().anyMatch(m -> "Wrong chat, sorry".equals(((Message) m).getMessage())));
        RecyclerView rows = chat.findViewById(R.id.list_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        int position = 0;
        // Scans adapter positions from zero and relies on the settle above having seen the
        // message.
        while (!"Wrong chat, sorry".equals(((Message) chat.chatAdapter.getItem(position)).getMessage())) {
            position++;
        }
        // The long click goes to the row's child with id view, which opens the options that choose
        // then picks from.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view).performLongClick();
        choose("Delete");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the button label is checked; the dialog is never confirmed, so nothing is deleted.
        assertEquals("Delete for everyone", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        screen.pause().stop().destroy();
    }
}
