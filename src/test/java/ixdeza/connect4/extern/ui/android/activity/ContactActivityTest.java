/*
 * Drives the contact form under Robolectric by typing into its two text fields and clicking send.
 * The first test checks that send is enabled only while both fields hold text. The second checks
 * that a message reaching a local ContactServer is written to a temporary file, shows a success
 * toast and closes the activity. The third checks that with no server listening a failure toast
 * shows and the activity stays open. Each test instance builds its own activity in the field
 * initializer.
 */
package ixdeza.connect4.extern.ui.android.activity;

import static ixdeza.connect4.extern.ui.android.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import contactserver.ContactServer;

import ixdeza.connect4.extern.ui.android.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built and taken through its full setup lifecycle when the test instance is created, before
     * any test method runs.
     */
    private final ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private View send() {
        return activity.findViewById(R.id.feedback_send);
    }

    /**
     * The progress view must be visible right after the click, which shows the send goes on in the
     * background. waitUntil then polls until the view is gone, and only then are the toast and
     * finish state ready to check.
     */
    private void sendAndWaitForTheAnswer() {
        assertTrue(send().performClick());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.task_in_progress).getVisibility());
        waitUntil(() -> activity.findViewById(R.id.task_in_progress).getVisibility() == View.GONE);
    }

    @Test
    public void sendIsEnabledOnlyWhileTheAddressAndTheMessageHoldText() {
        assertFalse(send().isEnabled());
        type(R.id.feedback_email_address, "player@example.org");
        assertFalse(send().isEnabled());
        type(R.id.feedback_message, "Hello");
        assertTrue(send().isEnabled());
        type(R.id.feedback_email_address, "");
        assertFalse(send().isEnabled());
    }

    @Test
    public void aMessageSentToTheContactServerIsKeptAndTheActivityCloses() throws Exception {
        Path messages = folder.getRoot().toPath().resolve("messages.txt");
        // Listens on the port the activity sends to and keeps what it receives in messages, as the
        // later read checks. Stopping it in finally frees the port even when a step fails.
        ContactServer server = new ContactServer(ContactServer.DEFAULT_PORT, messages);
        server.start();
        try {
            type(R.id.feedback_email_address, "player@example.org");
            type(R.id.feedback_message, "Four in a row & more");
            sendAndWaitForTheAnswer();
        } finally {
            server.stop();
        }

        assertEquals(activity.getString(R.string.send_message_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        String kept = new String(Files.readAllBytes(messages), StandardCharsets.UTF_8);
        assertTrue(kept.contains("player@example.org") && kept.contains("Four in a row & more"));
    }

    @Test
    public void withNothingListeningTheFailureToastShowsAndTheActivityStays() {
        type(R.id.feedback_email_address, "player@example.org");
        type(R.id.feedback_message, "Hello");

        sendAndWaitForTheAnswer();

        assertEquals(activity.getString(R.string.send_message_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
