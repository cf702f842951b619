/*
 * Drives the three solving screens against the server. For each screen, a second account posts a
 * quest with the matching condition, the test user logs in and loads new quests, and the screen is
 * launched with the quest id and type "new". Wrong or missing input must only toast and keep the
 * screen open. A right answer must toast, finish with RESULT_OK, show the quest as participated on
 * the server and raise all four refresh flags, which TestSupport resets to false before each test.
 */
package com.sytavio.wayg;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sytavio.wayg.Solution.Answer.AnswerActivity;
import com.sytavio.wayg.Solution.Choice.ChoiceActivity;
import com.sytavio.wayg.Solution.Password.PasswordActivity;
import com.sytavio.wayg.Util.StaticValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SolveTest extends TestSupport {

    private String questId;

    private <T extends Activity> T open(Class<T> screen, String condition, String answer) throws Exception {
        // The quest is posted under a second account, so the solver is never its author; the
        // position 37.5, 127.0 is the one openMainAs stores.
        questId = postQuest(otherAccount("author", "bob"), "quest", condition, answer, 37.5, 127.0);
        logInNamed("me");
        QuestDetailTest.loadNewQuests();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // setup() brings the screen to resumed before it is returned, so its views can be clicked
        // at once.
        return launch(screen, intent.putExtra("id", questId).putExtra("type", "new")).get();
    }

    private void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The right answer is recorded on the server, toasts, marks the lists and closes with OK. */
    private void assertSolved(final Activity screen) throws Exception {
        waitUntil(screen::isFinishing);
        assertToast("정답 입니다.");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Checked through the server's list with the user's token, not through the app's memory.
        assertTrue(call("GET", "quests/new", token(), null).contains("\"participated\":true"));
        assertTrue(StaticValue.REFRESH_MAP_DATA && StaticValue.REFRESH_NEARBY_DATA
                && StaticValue.REFRESH_NEW_DATA && StaticValue.REFRESH_PROFILE_DATA);
    }

    @Test
    public void choiceNeedsTheAnswerAmongShuffledChoices() throws Exception {
        ChoiceActivity screen = open(ChoiceActivity.class, "multiple-choice", "right");
        screen.findViewById(R.id.solution_choice_submit).performClick();
        assertToast("정답을 선택해주세요.");

        // Choices are found by text, not by position, because the four buttons hold c1, c2, c3 and
        // the answer in any order.
        int[] ids = {R.id.solution_choice_choice1, R.id.solution_choice_choice2, R.id.solution_choice_choice3, R.id.solution_choice_choice4};
        RadioButton right = null;
        for (int id : ids) {
            RadioButton choice = screen.findViewById(id);
            if (choice.getText().toString().equals("right")) {
                right = choice;
            } else {
                // Only wrong choices are clicked here, so the next submit has no right pick
                // selected.
                choice.performClick();
            }
        }
        screen.findViewById(R.id.solution_choice_submit).performClick();
        assertToast("정답이 아닙니다.");
        right.performClick();
        assertTrue(right.isChecked());
        screen.findViewById(R.id.solution_choice_submit).performClick();
        assertSolved(screen);
    }

    @Test
    public void answerMustMatchAndFailuresKeepTheScreen() throws Exception {
        AnswerActivity screen = open(AnswerActivity.class, "short-answer", "seoul");
        EditText answer = screen.findViewById(R.id.solution_answer_answer);
        screen.findViewById(R.id.solution_answer_submit).performClick();
        assertToast("정답이 아닙니다.");
        answer.setText("busan");
        screen.findViewById(R.id.solution_answer_submit).performClick();
        assertToast("정답이 아닙니다.");

        answer.setText("seoul");
        // With the server down, the right answer's request fails; the retry toast must appear and
        // the screen must stay open.
        server.stop();
        screen.findViewById(R.id.solution_answer_submit).performClick();
        waitUntil(() -> "잠시 후 다시 시도해주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void answerSolves() throws Exception {
        AnswerActivity screen = open(AnswerActivity.class, "short-answer", "seoul");
        ((EditText) screen.findViewById(R.id.solution_answer_answer)).setText("seoul");
        screen.findViewById(R.id.solution_answer_submit).performClick();
        assertSolved(screen);
    }

    @Test
    public void passcodeTakesFourDigitsAndCancelRemovesTheLast() throws Exception {
        PasswordActivity screen = open(PasswordActivity.class, "passcode", "1234");
        // Three digits then submit: the code is incomplete.
        press(screen, R.id.solution_password_1, R.id.solution_password_2, R.id.solution_password_3, R.id.solution_password_submit);
        assertToast("비밀번호를 입력해주세요.");
        // A fourth digit 9 gives 1239, which is a full but wrong code.
        press(screen, R.id.solution_password_9, R.id.solution_password_submit);
        assertToast("정답이 아닙니다.");
        // Cancel drops the 9, so the fourth point hides again.
        press(screen, R.id.solution_password_cancel);
        assertEquals(android.view.View.INVISIBLE, screen.findViewById(R.id.solution_password_point4).getVisibility());
        // 4 completes 1234; the 5 must not change it, since assertSolved follows.
        press(screen, R.id.solution_password_4, R.id.solution_password_5, R.id.solution_password_submit);
        assertSolved(screen);
    }

    /**
     * Clicks in the given order and does not idle the looper between clicks.
     */
    private void press(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }
}
