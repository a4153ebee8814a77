/*
 * Robolectric tests for ConversationActivity and AttachmentHandlerActivity; StandIn.start is
 * called once before all tests. Each test opens activities through open, which passes the ticket
 * extras and records the controller so close can pause, stop and destroy it afterwards. waitFor
 * drives the main looper while polling a condition, and server calls ServiceClient directly to
 * create tickets or read their stored state, so the tests check both the screen and the ticket.
 * Tickets 1001, 1002 and 1003 are used as existing ones, and tests that change a ticket create
 * their own with newTicket.
 */
package com.ralrolor.mobihelp.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;
import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.d.TicketLoader;
import com.ralrolor.mobihelp.e.MobihelpPrefs;
import com.ralrolor.mobihelp.service.b.ServiceClient;
import com.velbedor.zeaton.StandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
  /**
   * Longer than 80 characters, so the title test can check that only its first 80 are shown;
   * substring(0, 80) would throw on a shorter text.
   */
  static final String DESC_1001 = "My points from the last two completed offers never showed up in my balance,"
      + " although both apps were installed and opened.";
  /**
   * Every controller a test builds is added here, so close tears each one down, including second
   * activities opened in the same test.
   */
  final List<ActivityController<?>> opened = new ArrayList<>();

  @BeforeClass public static void server() { StandIn.start(); }

  @After public void close() {
    for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
  }

  ConversationActivity open(String id, String desc) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
        .putExtra("ticket_id", id).putExtra("ticket_desc", desc).putExtra("tickt_time", 0L);
    opened.add(Robolectric.buildActivity(ConversationActivity.class, intent).setup());
    return (ConversationActivity) opened.get(opened.size() - 1).get();
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Up to 200 rounds of 50 ms, about ten seconds in all, each idling the main looper so posted
    // callbacks and loader results are delivered; the final assert fails the test if the condition
    // never held.
    for (int k = 0; k < 200 && !condition.getAsBoolean(); k++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }

  /**
   * form holds alternating keys and values, as in newTicket's description pair; the read calls
   * pass null cast to String[] so it arrives as the array itself, not as one null element.
   */
  static JSONObject server(String path, String... form) {
    return ServiceClient.call(RuntimeEnvironment.getApplication(), path, form).getJson();
  }

  static String newTicket(String desc) throws Exception {
    return server("/tickets", "description", desc).getJSONObject("ticket").getString("id");
  }

  static TicketLoader loader(ConversationActivity a) {
    // The cast goes through the raw Loader type to reach TicketLoader; loader id 1 is the one the
    // activity's ticket is loaded under.
    return (TicketLoader) (Loader) a.getSupportLoaderManager().getLoader(1);
  }

  static int shown(Activity a, int id) { return a.findViewById(id).getVisibility(); }

  /**
   * Built with no intent extras, the activity must still come up without finishing itself.
   */
  @Test public void openingWithoutTheTicketExtrasStillShowsTheScreen() {
    opened.add(Robolectric.buildActivity(ConversationActivity.class).setup());
    assertFalse(opened.get(0).get().isFinishing());
  }

  @Test public void openingTicketListsItsNotesUnderTheCutDescription() throws Exception {
    ConversationActivity a = open("1001", DESC_1001);
    ListView list = a.findViewById(android.R.id.list);
    // Ticket 1001 gives two rows: the first begins with the quoted text, the one at index 1 comes
    // from the agent.
    waitFor(() -> list.getAdapter().getCount() == 2);
    assertEquals(DESC_1001.substring(0, 80), a.getSupportActionBar().getTitle());
    assertEquals("agent", ((JSONObject) list.getAdapter().getItem(1)).getString("source"));
    TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.mobihelp_note_text);
    assertTrue(row.getText().toString().startsWith("I installed Road Racer 3D"));
    assertEquals(VISIBLE, shown(a, R.id.mobihelp_conversation_reply_group));
  }

  @Test public void replyNeedsTextThenIsSentAndShown() throws Exception {
    String id = newTicket("Reply test");
    ConversationActivity a = open(id, "Reply test");
    // Whitespace-only text counts as empty and sets the error on the field. A real send clears the
    // field at once, but the note appears only after the round trip, hence waitFor.
    a.replyText.setText("   ");
    a.findViewById(R.id.mobihelp_conversation_send_image_view).performClick();
    assertEquals(a.getString(R.string.mobihelp_error_note_text_empty), a.replyText.getError().toString());
    a.replyText.setText("Still no points");
    a.findViewById(R.id.mobihelp_conversation_send_image_view).performClick();
    assertEquals("", a.replyText.getText().toString());
    ListView list = a.findViewById(android.R.id.list);
    waitFor(() -> list.getAdapter().getCount() == 1
        && "Still no points".equals(((JSONObject) list.getAdapter().getItem(0)).optString("text")));
  }

  @Test public void attachPicksAnImageAndHandsOnlyValidOnesOn() throws Exception {
    ConversationActivity a = open("1001", DESC_1001);
    a.findViewById(R.id.mobihelp_conversation_attach_image).performClick();
    IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(1, pick.requestCode);
    assertEquals("image/*", pick.intent.getType());
    // A .png URI is passed to AttachmentHandlerActivity with the URI and ticket id; a .txt URI
    // only gives the invalid-image toast; a cancelled result with null data neither toasts nor
    // starts anything, since the count stays 1 and nothing more is queued.
    a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/shot.png")));
    Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(AttachmentHandlerActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("file:///sdcard/shot.png", next.getStringExtra("EXTRA_FILE_URI"));
    assertEquals("1001", next.getStringExtra("ticket_id"));
    a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/notes.txt")));
    assertEquals(a.getString(R.string.mobihelp_error_invalid_image), ShadowToast.getTextOfLatestToast());
    a.onActivityResult(1, Activity.RESULT_CANCELED, null);
    assertEquals(1, ShadowToast.shownToastCount());
    assertNull(shadowOf(a).getNextStartedActivityForResult());
  }

  @Test public void attachmentIsSentAsImageNote() throws Exception {
    String id = newTicket("Attachment test");
    // The decoded bytes are written to a temporary file ending in .png; the stored note must hold
    // those same bytes encoded without line breaks, and the file's name.
    byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0);
    File file = File.createTempFile("shot", ".png");
    try (FileOutputStream out = new FileOutputStream(file)) { out.write(png); }
    Intent intent = new Intent().putExtra("EXTRA_FILE_URI", Uri.fromFile(file).toString()).putExtra("ticket_id", id);
    ActivityController<AttachmentHandlerActivity> c = Robolectric.buildActivity(AttachmentHandlerActivity.class, intent).setup();
    opened.add(c);
    c.get().findViewById(R.id.mobihelp_attachment_send).performClick();
    // Sending finishes the handler activity with RESULT_OK, and the note is then read back from
    // the server.
    waitFor(c.get()::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
    JSONObject note = server("/tickets/" + id, (String[]) null).getJSONArray("notes").getJSONObject(0);
    assertEquals(Base64.encodeToString(png, Base64.NO_WRAP), note.getString("image"));
    assertEquals(file.getName(), note.getString("file_name"));
  }

  @Test public void enhancedPrivacyModeHidesAttach() {
    // Written to the mobihelp preferences before the activity is opened, so the screen is built
    // with the mode already on.
    RuntimeEnvironment.getApplication().getSharedPreferences("mobihelp", 0).edit()
        .putBoolean("enhanced_privacy_mode", true).commit();
    assertEquals(GONE, shown(open("1001", DESC_1001), R.id.mobihelp_conversation_attach_image));
  }

  @Test public void yesClosesTheTicketAndOffersNewConversation() throws Exception {
    String id = newTicket("Yes test");
    ConversationActivity a = open(id, "Yes test");
    // Waits for the loaded ticket so the yes button acts on it; afterwards the server reports
    // status "5" and the new-conversation group is shown.
    waitFor(() -> loader(a).getTicket() != null);
    a.findViewById(R.id.mobihelp_conversation_close_yes).performClick();
    waitFor(() -> shown(a, R.id.mobihelp_start_new_conversation_group) == VISIBLE);
    assertEquals("5", server("/tickets/" + id, (String[]) null).getJSONObject("ticket").getString("status"));
  }

  @Test public void noKeepsTheReplyGroupWhateverTheStatus() throws Exception {
    // Ticket 1002 reaches the close-confirmation group; no sets noClicked, which is saved under
    // onNoClicked. A later onLoadFinished with an empty list, with status "4", keeps the reply
    // group and leaves the confirmation group hidden.
    ConversationActivity a = open("1002", "Payout");
    waitFor(() -> shown(a, R.id.mobihelp_conversation_close_confirmation_group) == VISIBLE);
    a.findViewById(R.id.mobihelp_conversation_close_no).performClick();
    assertTrue(a.noClicked);
    assertEquals(VISIBLE, shown(a, R.id.mobihelp_conversation_reply_group));
    Bundle state = new Bundle();
    opened.get(0).saveInstanceState(state);
    assertTrue(state.getBoolean("onNoClicked"));
    a.onLoadFinished(loader(a), new ArrayList<>());
    assertEquals("4", loader(a).getTicket().getStatus());
    assertEquals(VISIBLE, shown(a, R.id.mobihelp_conversation_reply_group));
    assertEquals(GONE, shown(a, R.id.mobihelp_conversation_close_confirmation_group));
  }

  @Test public void newConversationCreatesAndOpensATicket() throws Exception {
    String desc = "How do I change the email address for payouts?";
    // For 1003 the new-conversation group appears after loading; clicking it creates a ticket with
    // the same description, finishes this activity and starts another ConversationActivity with
    // the new id and the time extra.
    ConversationActivity a = open("1003", desc);
    waitFor(() -> shown(a, R.id.mobihelp_start_new_conversation_group) == VISIBLE);
    a.findViewById(R.id.mobihelp_conversation_new).performClick();
    waitFor(a::isFinishing);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(next.hasExtra("tickt_time"));
    assertEquals(desc, next.getStringExtra("ticket_desc"));
    String id = next.getStringExtra("ticket_id");
    assertNotEquals("1003", id);
    assertEquals(desc, server("/tickets/" + id, (String[]) null).getJSONObject("ticket").getString("description"));
  }

  @Test public void pollingDoublesUntil448sAndPauseCancels() {
    ConversationActivity a = open("1001", DESC_1001);
    // Each finish replaces pollTimer with a started PollTimer of twice the interval: 14000, 28000,
    // 56000, 112000, 224000, then 448000 ms.
    CountDownTimer t = ReflectionHelpers.getField(a, "pollTimer");
    assertEquals(14000L, ((PollTimer) t).interval);
    for (long interval : new long[] {28000L, 56000L, 112000L, 224000L, 448000L}) {
      shadowOf(t).invokeFinish();
      t = ReflectionHelpers.getField(a, "pollTimer");
      assertEquals(interval, ((PollTimer) t).interval);
      assertTrue(shadowOf(t).hasStarted());
    }
    // At 448000 ms a finish keeps the same timer object, so the interval stops growing; pausing
    // then cancels it.
    shadowOf(t).invokeFinish();
    assertSame(t, ReflectionHelpers.getField(a, "pollTimer"));
    opened.get(0).pause();
    assertTrue(shadowOf(t).isCancelled());
    // Resumed again so the teardown in close starts from a resumed activity.
    opened.get(0).resume();
  }

  @Test public void suspendedAccountIsToldAndClosesTheScreenAfterwards() throws Exception {
    // With this account value stored, loading marks the account suspended and shows the toast; any
    // activity opened afterwards finishes at once.
    RuntimeEnvironment.getApplication().getSharedPreferences("mobihelp", 0).edit()
        .putString("account", "suspended-account").commit();
    ConversationActivity a = open("1001", DESC_1001);
    waitFor(() -> new MobihelpPrefs(a).isAccountSuspended());
    assertEquals(a.getString(R.string.mobihelp_error_account_suspended), ShadowToast.getTextOfLatestToast());
    assertTrue(open("1001", DESC_1001).isFinishing());
  }
}
