package com.sytavio.wayg.Data.QuestData;

import com.sytavio.wayg.Data.AccountData.AccountDataModel;
import com.sytavio.wayg.Util.StaticValue;

import java.util.ArrayList;

/**
 * One quest as the server returns it, filled by Gson: field names are the JSON keys.
 */
public class QuestDataModel {
    private String _id;
    private String name;
    private String description;
    private String coverImage;
    private String question;
    private String answer;
    /**
     * The three wrong options; only multiple-choice quests carry them.
     */
    private ArrayList<String> choices;
    /**
     * The server's type value: "multiple-choice", "short-answer" or "passcode".
     */
    private String condition;
    private String hint;
    private String address;
    /**
     * [longitude, latitude], the order AddQuestDetailPresenter posts.
     */
    private double[] location;
    private int participantCount;
    /**
     * Whether the account that asked for this quest has solved it.
     */
    private boolean participated;
    /**
     * Carries only _id, name and avatar.
     */
    private AccountDataModel author;

    public String get_id() {
        return this._id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getCoverImage() {
        return this.coverImage;
    }

    public String getQuestion() {
        return this.question;
    }

    public String getAnswer() {
        return this.answer;
    }

    /**
     * A missing option gives "".
     */
    public String getChoices(int i) {
        if (choices == null || i < 0 || i >= choices.size() || choices.get(i) == null) {
            return "";
        }

        return choices.get(i);
    }

    public String getCondition() {
        return this.condition;
    }

    public String getHint() {
        return this.hint;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * Without a location both coordinates are StaticValue.NULL_LOCATION.
     */
    public double getLatitude() {
        if (location == null || location.length < 2) {
            return StaticValue.NULL_LOCATION;
        }

        return location[1];
    }

    public double getLongitude() {
        if (location == null || location.length < 2) {
            return StaticValue.NULL_LOCATION;
        }

        return location[0];
    }

    public int getParticipantCount() {
        return this.participantCount;
    }

    public boolean isParticipated() {
        return this.participated;
    }

    public AccountDataModel getAuthor() {
        return this.author;
    }
}
