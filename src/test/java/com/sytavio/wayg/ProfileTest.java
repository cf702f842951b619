/*
 * Robolectric tests drive the profile tab of MainActivity and the separate OtherProfileActivity
 * against the test server, using the shared TestSupport helpers. Each test seeds accounts, quests
 * and participations over HTTP, opens a screen, clicks views, then asserts the texts, the list
 * titles and the intents the screen starts. Lists are read only after their progress holder is
 * GONE, and row clicks are checked against QuestDetailActivity extras by assertOpensDetail. Name
 * edits and logout go through AlertDialogs: editName and confirm take the latest dialog, press its
 * positive button and idle the main looper, so queued work runs before any assertion.
 */
package com.sytavio.wayg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sytavio.wayg.Data.AccountData.AccountDataController;
import com.sytavio.wayg.Login.LoginActivity;
import com.sytavio.wayg.Main.MainActivity;
import com.sytavio.wayg.OtherProfile.OtherProfileActivity;
import com.sytavio.wayg.QuestDetail.QuestDetailActivity;
import com.sytavio.wayg.Util.TransparencyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends TestSupport {

    @Test
    public void profileShowsCountsSolvedThenOwnQuests() throws Exception {
        // Bob posts one quest that alice later joins, and alice posts two of her own, so the
        // expected counts are 2 posted and 1 solved. The solved list is the one shown first, and
        // the my-quest image switches the same RecyclerView to her own quests.
        String bob = otherAccount("kb", "bob");
        String solved = postQuest(bob, "bobQuest", "short-answer", "a", 37.5, 127.0);
        logInNamed("alice");
        // After logInNamed, token() is alice's session, so these two quests and the participation
        // below belong to her.
        String mine = postQuest(token(), "aliceQuest1", "short-answer", "a", 37.5, 127.0);
        postQuest(token(), "aliceQuest2", "passcode", "1234", 37.5, 127.0);
        call("POST", "participations", token(), "{\"quest\":\"" + solved + "\"}");
        MainActivity main = openMainAs("alice").get();
        main.findViewById(R.id.main_profile).performClick();

        // Both counts arrive asynchronously, so they are polled together before any other view is
        // read.
        waitUntil(() -> text(main, R.id.profile_post_num).equals("2") && text(main, R.id.profile_solve_num).equals("1"));
        assertEquals("alice", text(main, R.id.profile_name1));
        assertEquals("alice", text(main, R.id.profile_name2));
        assertEquals(Arrays.asList("bobQuest"), titles(main, R.id.profile_recyclerview, R.id.profile_progress_holder));
        assertOpensDetail(main, R.id.profile_recyclerview, 0, solved, "solved");

        main.findViewById(R.id.profile_my_quest_image).performClick();
        // Own quests are listed newest first, so aliceQuest1, the first one posted, is row 1, and
        // that is why row 1 is checked against mine with type my.
        assertEquals(Arrays.asList("aliceQuest2", "aliceQuest1"), titles(main, R.id.profile_recyclerview, R.id.profile_progress_holder));
        assertOpensDetail(main, R.id.profile_recyclerview, 1, mine, "my");
    }

    @Test
    public void editNameSavesAndProfileShowsItAfterResume() throws Exception {
        // The controller is kept so the activity can be paused and resumed later, which is when
        // the name labels are expected to change.
        ActivityController<MainActivity> controller = openMainAs("alice");
        MainActivity main = controller.get();
        editName(main, "carol");
        // The wait uses peek so the intent stays queued for the get on the next line, which then
        // checks that saving started TransparencyActivity.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(TransparencyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("carol", serverName(token()));
        assertEquals("carol", AccountDataController.getInstance().getData().getName());
        // The labels are asserted only after pause and resume, so the test requires the profile to
        // show the new name after a resume, not at the moment of saving.
        controller.pause().resume();
        assertEquals("carol", text(main, R.id.profile_name1));
        assertEquals("carol", text(main, R.id.profile_name2));
    }

    @Test
    public void takenOrEmptyNameChangesNothing() throws Exception {
        otherAccount("kb", "bob");
        MainActivity main = openMainAs("alice").get();
        // bob was registered first, so choosing his name is refused with a toast and nothing else
        // changes.
        editName(main, "bob");
        waitUntil(() -> "the name is already taken".equals(ShadowToast.getTextOfLatestToast()));

        // An empty name produces no toast to wait for, so the looper is idled and then the server,
        // the local holder, the started activities and the label are each checked for the
        // unchanged name.
        editName(main, "");
        shadowOf(main.getMainLooper()).idle();
        assertEquals("alice", serverName(token()));
        assertEquals("alice", AccountDataController.getInstance().getData().getName());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("alice", text(main, R.id.profile_name1));
    }

    @Test
    public void logoutClearsAccountAndOpensLoginInNewTask() throws Exception {
        MainActivity main = openMainAs("alice").get();
        main.findViewById(R.id.profile_logout).performClick();
        // Logout needs confirmation; once it is accepted the held account is null, the activity is
        // finishing and LoginActivity is started with FLAG_ACTIVITY_CLEAR_TASK set.
        confirm();
        assertNull(AccountDataController.getInstance().getData());
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void otherProfileShowsCountsAndListsAndCloses() throws Exception {
        logInNamed("alice");
        String aliceQuest = postQuest(token(), "aliceQuest", "short-answer", "a", 37.5, 127.0);
        String bob = otherAccount("kb", "bob");
        String bobQuest = postQuest(bob, "bobQuest1", "short-answer", "a", 37.5, 127.0);
        postQuest(bob, "bobQuest2", "short-answer", "a", 37.5, 127.0);
        // Here the roles are reversed: bob joins alice's quest, so bob's profile shows 2 posted
        // and 1 solved.
        call("POST", "participations", bob, "{\"quest\":\"" + aliceQuest + "\"}");
        // The screen is launched directly with the same id, name and empty profile extras that the
        // list screens pass when an author is clicked.
        Intent intent = new Intent().putExtra("id", accountId(bob)).putExtra("name", "bob").putExtra("profile", "");
        OtherProfileActivity other = launch(OtherProfileActivity.class, intent).get();

        waitUntil(() -> text(other, R.id.other_profile_post_num).equals("2") && text(other, R.id.other_profile_solve_num).equals("1"));
        assertEquals("bob", text(other, R.id.other_profile_name1));
        assertEquals("bob", text(other, R.id.other_profile_name2));
        assertEquals(Arrays.asList("aliceQuest"), titles(other, R.id.other_profile_recyclerview, R.id.other_profile_progress_holder));
        // On another user's profile, rows open the detail with type other_solved in both the
        // solved list and the posted list.
        assertOpensDetail(other, R.id.other_profile_recyclerview, 0, aliceQuest, "other_solved");

        other.findViewById(R.id.other_profile_my_quest_image).performClick();
        assertEquals(Arrays.asList("bobQuest2", "bobQuest1"), titles(other, R.id.other_profile_recyclerview, R.id.other_profile_progress_holder));
        assertOpensDetail(other, R.id.other_profile_recyclerview, 1, bobQuest, "other_solved");

        other.findViewById(R.id.other_profile_finish).performClick();
        assertTrue(other.isFinishing());
    }

    private static List<String> titles(Activity activity, int list, int progress) {
        // Titles are read only once the progress holder is GONE, that is, after the list has
        // finished loading.
        waitUntil(() -> activity.findViewById(progress).getVisibility() == View.GONE);
        return titles(activity, list);
    }

    /**
     * Clicks the quest holder inside the given row and checks that QuestDetailActivity is started
     * with that quest's id and the expected list type. The row is a child index, so it has to be a
     * row that is already laid out.
     */
    private static void assertOpensDetail(Activity activity, int list, int row, String id, String type) {
        ((RecyclerView) activity.findViewById(list)).getChildAt(row).findViewById(R.id.item_quest_holder).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("id"));
        assertEquals(type, detail.getStringExtra("type"));
    }

    /**
     * Opens the name dialog and checks that it starts with the name held in AccountDataController;
     * it then replaces the text and accepts. The dialog's whole custom view is cast to the
     * EditText.
     */
    private static void editName(MainActivity main, String name) {
        main.findViewById(R.id.profile_edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        assertEquals(AccountDataController.getInstance().getData().getName(), field.getText().toString());
        field.setText(name);
        confirm();
    }

    /**
     * Presses the positive button of the most recent AlertDialog, then idles the main looper so
     * work posted by the click has run before the caller asserts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Reads the name stored on the server for the session, apart from whatever the app keeps
     * locally.
     */
    private String serverName(String token) throws Exception {
        return new JSONObject(call("GET", "accounts/me", token, null)).getString("name");
    }
}
