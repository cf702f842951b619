/*
 * Robolectric tests for QuestDetailActivity. Each test seeds quests on the test server, calls
 * loadNewQuests to fill NewQuestDataController, then calls openDetail with type new. They check
 * the fields the screen shows and which solve screen each quest type starts. They also check that
 * a solved quest starts nothing, and that delete works only on the viewer's own quest and then
 * sets all four StaticValue refresh flags.
 */
package com.sytavio.wayg;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupMenu;

import com.sytavio.wayg.Data.QuestData.NewQuestDataController;
import com.sytavio.wayg.OtherProfile.OtherProfileActivity;
import com.sytavio.wayg.QuestDetail.QuestDetailActivity;
import com.sytavio.wayg.Solution.Answer.AnswerActivity;
import com.sytavio.wayg.Solution.Choice.ChoiceActivity;
import com.sytavio.wayg.Solution.Password.PasswordActivity;
import com.sytavio.wayg.Util.LoadQuestData;
import com.sytavio.wayg.Util.StaticValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestDetailTest extends TestSupport {

    /** Loads the newest quests into their list, as the new tab does. */
    static void loadNewQuests() {
        // The one-element array lets the callback set the flag. Only a successful load sets it, so
        // after a failed load the wait below never passes.
        final boolean[] loaded = {false};
        LoadQuestData.getInstance().getQuestData(RuntimeEnvironment.getApplication(), -3000, -3000, 1002, "", (success, data) -> {
            NewQuestDataController.getInstance().setData(data);
            loaded[0] = success;
        });
        waitUntil(() -> loaded[0]);
    }

    static QuestDetailActivity openDetail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestDetailActivity.class);
        // The type extra names the list the quest came from, and the solve screen is expected to
        // receive the same value.
        return launch(QuestDetailActivity.class, intent.putExtra("id", id).putExtra("type", "new")).get();
    }

    @Test
    public void showsQuestOpensAuthorAndSolveScreenAndClosesWhenSolved() throws Exception {
        String author = otherAccount("author", "bob");
        // The quest is multiple-choice and posted by bob, so the submit button is expected to lead
        // to ChoiceActivity and the author label to read bob.
        String id = postQuest(author, "tower", "multiple-choice", "a", 37.5, 127.0);
        logInNamed("me");
        loadNewQuests();
        QuestDetailActivity detail = openDetail(id);

        assertEquals("tower", text(detail, R.id.quest_detail_title));
        assertEquals("4지선다", text(detail, R.id.quest_detail_type));
        assertEquals("bob", text(detail, R.id.quest_detail_author));
        assertEquals("0명이 풀었습니다.", text(detail, R.id.quest_detail_count));
        assertEquals("q", text(detail, R.id.quest_detail_problem));
        assertEquals("h", text(detail, R.id.quest_detail_hint));
        assertEquals("문제풀기", text(detail, R.id.quest_detail_submit));

        // The author area opens OtherProfileActivity with the posting account's id and its name.
        detail.findViewById(R.id.quest_detail_profile).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(OtherProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(accountId(author), profile.getStringExtra("id"));
        assertEquals("bob", profile.getStringExtra("name"));

        // Solving is started for a result, and a RESULT_OK delivered back to the detail screen
        // makes it finish.
        detail.findViewById(R.id.quest_detail_submit).performClick();
        ShadowActivity.IntentForResult solve = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ChoiceActivity.class.getName(), solve.intent.getComponent().getClassName());
        assertEquals(id, solve.intent.getStringExtra("id"));
        assertEquals("new", solve.intent.getStringExtra("type"));

        shadowOf(detail).receiveResult(solve.intent, Activity.RESULT_OK, new Intent());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void eachTypeOpensItsScreenAndASolvedQuestOpensNothing() throws Exception {
        String author = otherAccount("author", "bob");
        String answer = postQuest(author, "s", "short-answer", "x", 37.5, 127.0);
        String code = postQuest(author, "p", "passcode", "1234", 37.5, 127.0);
        logInNamed("me");
        // This quest is posted after me logs in so that token() can join it right away; its author
        // is still bob, so it counts as solved, not as me's own.
        String solved = postQuest(author, "done", "short-answer", "y", 37.5, 127.0);
        call("POST", "participations", token(), "{\"quest\":\"" + solved + "\"}");
        loadNewQuests();

        QuestDetailActivity detail = openDetail(answer);
        detail.findViewById(R.id.quest_detail_submit).performClick();
        assertEquals(AnswerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail = openDetail(code);
        detail.findViewById(R.id.quest_detail_submit).performClick();
        assertEquals(PasswordActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail = openDetail(solved);
        // A solved quest gets the other button label, and its count includes me's participation,
        // so 1. Clicking the button starts no activity.
        assertEquals("해결완료", text(detail, R.id.quest_detail_submit));
        assertEquals("1명이 풀었습니다.", text(detail, R.id.quest_detail_count));
        detail.findViewById(R.id.quest_detail_submit).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesOwnQuestOnlyAndReloadsLists() throws Exception {
        String other = postQuest(otherAccount("author", "bob"), "theirs", "short-answer", "x", 37.5, 127.0);
        logInNamed("me");
        String mine = postQuest(token(), "mine", "short-answer", "x", 37.5, 127.0);
        loadNewQuests();

        QuestDetailActivity detail = openDetail(other);
        // bob's quest cannot be deleted by me, so the retry toast appears and the screen stays
        // open.
        delete(detail);
        waitUntil(() -> "잠시 후 다시 시도해주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());

        detail = openDetail(mine);
        delete(detail);
        final QuestDetailActivity closing = detail;
        waitUntil(closing::isFinishing);
        assertEquals("삭제 되었습니다.", ShadowToast.getTextOfLatestToast());
        // After its own quest is deleted the screen finishes, the server's new list no longer has
        // the id, and all four refresh flags are set so each list reloads on its next resume.
        assertFalse(call("GET", "quests/new", token(), null).contains(mine));
        assertTrue(StaticValue.REFRESH_MAP_DATA && StaticValue.REFRESH_NEARBY_DATA
                && StaticValue.REFRESH_NEW_DATA && StaticValue.REFRESH_PROFILE_DATA);
    }

    /**
     * Opens the overflow menu and calls the popup's item listener directly with the delete item,
     * because the popup row itself is never clicked.
     */
    private void delete(QuestDetailActivity detail) {
        detail.findViewById(R.id.quest_detail_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.quest_detail_menu_delete));
    }
}
