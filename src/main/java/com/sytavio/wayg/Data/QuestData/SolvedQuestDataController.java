/*
 * Keeps quest models in a single in-memory ArrayList, shared through getInstance. The list can be
 * replaced through setData, extended through addData, queried or trimmed by _id, or emptied;
 * nothing survives a restart.
 */
package com.sytavio.wayg.Data.QuestData;

import java.util.ArrayList;

/**
 * QuestDataModel 목록을 관리하는 곳
 */
public class SolvedQuestDataController {
    private static SolvedQuestDataController instance;
    private ArrayList<QuestDataModel> data;

    public SolvedQuestDataController() {
        data = new ArrayList<>();
    }

    public static SolvedQuestDataController getInstance() {
        if (instance == null) {
            instance = new SolvedQuestDataController();
        }

        return instance;
    }

    /**
     * Returns the stored list itself, so any caller's changes alter this controller's contents.
     */
    public ArrayList<QuestDataModel> getData() {
        return data;
    }

    /**
     * Keeps the given list itself. A different previous list is emptied first, so anyone still
     * holding it sees it empty.
     */
    public void setData(ArrayList<QuestDataModel> questDataModels) {
        if (data != questDataModels) {
            data.clear();
        }
        data = questDataModels;
    }

    public QuestDataModel getData(String id) {
        // A sequential search that returns the first model with a matching _id, or null if there
        // is none.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).get_id().equals(id)) {
                return data.get(i);
            }
        }

        return null;
    }

    public void addData(QuestDataModel questDataModel) {
        data.add(questDataModel);
    }

    public void clearData() {
        data.clear();
    }

    public void deleteData(String id) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).get_id().equals(id)) {
                // Moving i back one step checks the element that shifted into the freed slot, so
                // every duplicate is removed: for [s, s, t], deleting s leaves [t].
                data.remove(i--);
            }
        }
    }
}
