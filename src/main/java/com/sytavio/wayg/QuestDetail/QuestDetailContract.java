/*
 * Declares the two sides of the quest detail screen. View has one setter per displayed field plus
 * finishActivityView and setSubmitView, all implemented by QuestDetailActivity. Presenter has the
 * operations the activity forwards to QuestDetailPresenter, each taking the Activity or Context it
 * needs to start screens, show popups or set results.
 */
package com.sytavio.wayg.QuestDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

public interface QuestDetailContract {

    interface View {
        void setImage(String imageUrl);

        void setType(String typeName);

        void setAddress(String addressName);

        void setTitle(String titleName);

        void setProfile(String profileImage);

        void setAuthor(String name);

        void setCount(int num);

        void setContents(String contentsString);

        void setProblem(String problemString);

        void setMap(double latitude, double longitude);

        void setMapAddress(String addressString);

        void setHint(String hintString);

        void finishActivityView();

        void setSubmitView(boolean participated);
    }

    interface Presenter {
        void attachView(View view);

        void initialize(Context context, Intent intent);

        void finishActivity(Activity activity);

        void menuClicked(Activity activity, android.view.View view);

        /**
         * type here is the displayed type label, not the mode string from the Intent.
         */
        void submitAnswer(Activity activity, String type);

        void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data);

        void startOtherProfileActivity(Context context);
    }
}
