/*
 * Looks up one quest in the data controller for a given list kind, chosen by a short type string,
 * and returns that controller's QuestDataModel. One shared instance is created lazily by
 * getInstance and holds no state of its own.
 */
package com.sytavio.wayg.Util;

import com.sytavio.wayg.Data.QuestData.MapQuestDataController;
import com.sytavio.wayg.Data.QuestData.MyQuestDataController;
import com.sytavio.wayg.Data.QuestData.NearByQuestDataController;
import com.sytavio.wayg.Data.QuestData.NewQuestDataController;
import com.sytavio.wayg.Data.QuestData.OtherQuestDataController;
import com.sytavio.wayg.Data.QuestData.OtherSolvedQuestDataController;
import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.Data.QuestData.SolvedQuestDataController;

public class QuestDataHelper {

    private static QuestDataHelper instance;

    public static QuestDataHelper getInstance() {
        if (instance == null) {
            instance = new QuestDataHelper();
        }

        return instance;
    }

    /**
     * Matching is exact and case-sensitive, so "Map" or any unlisted type falls through to null,
     * and a null type makes the string switch throw NullPointerException.
     */
    public QuestDataModel getData(String questId, String type) {
        switch (type) {
            case "map" :
                return MapQuestDataController.getInstance().getData(questId);
            case "nearby" :
                return NearByQuestDataController.getInstance().getData(questId);
            case "new" :
                return NewQuestDataController.getInstance().getData(questId);
            case "solved" :
                return SolvedQuestDataController.getInstance().getData(questId);
            case "my" :
                return MyQuestDataController.getInstance().getData(questId);
            case "other" :
                return OtherQuestDataController.getInstance().getData(questId);
            case "other_solved" :
                return OtherSolvedQuestDataController.getInstance().getData(questId);
        }

        return null;
    }

}
