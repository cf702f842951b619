package com.sytavio.wayg.Adapter;

import android.content.Context;

import com.sytavio.wayg.Data.QuestData.QuestDataModel;

import java.util.ArrayList;

/*
 * QuestAdapterContract
 * 퀘스트 목록 어댑터의 Model, View 기능이 정의된 클래스
 * */
public interface QuestAdapterContract {
    interface Model {
        void clearItem();

        void addItems(ArrayList<QuestDataModel> items);
    }

    interface View {
        void setOnClickListener(OnItemClickListener listener);

        /**
         * Redraws the whole list after clearItem and addItems.
         */
        void notifyAdapter();
    }

    interface OnItemClickListener {
        void onQuestItemClick(Context context, String questId);

        void onProfileClick(Context context, String id, String name, String avatar);
    }
}
