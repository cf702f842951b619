/*
 * Shows quest rows in a RecyclerView. Each row takes one QuestDataModel and shows its cover image,
 * title, type label and address, plus the author's avatar and name when an author is present. A
 * presenter fills the adapter through the Model side, calling clearItem and then addItems, and
 * redraws it through notifyAdapter. Taps go to the OnItemClickListener the presenter registers.
 * The adapter owns its item list; the listener field is read only when a tap happens.
 */
package com.sytavio.wayg.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytavio.wayg.Data.AccountData.AccountDataModel;
import com.sytavio.wayg.Data.QuestData.QuestDataModel;
import com.sytavio.wayg.Data.QuestTypeData.QuestTypeDataController;
import com.sytavio.wayg.R;

import java.util.ArrayList;

/*
 * QuestAdapter
 * 퀘스트 목록(내 주변, 새로운, 프로필) 담당 어댑터
 * */
public class QuestAdapter extends RecyclerView.Adapter<QuestAdapter.ViewHolder> implements QuestAdapterContract.Model, QuestAdapterContract.View {

    /**
     * Used for every Glide load and passed back to the listener on each tap.
     */
    private Context context;
    private ArrayList<QuestDataModel> items = new ArrayList<>();
    /**
     * Null until a presenter attaches itself; taps before that do nothing.
     */
    private QuestAdapterContract.OnItemClickListener listener;

    public QuestAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quest, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both are final so the click handlers below can capture them; rebinding a recycled holder
        // replaces its handlers with ones for the new position.
        final QuestDataModel quest = items.get(position);
        final AccountDataModel author = quest.getAuthor();

        Glide.with(context)
                .load(quest.getCoverImage())
                .apply(new RequestOptions().centerCrop())
                .into(holder.image);
        holder.title.setText(quest.getName());
        // The label comes from QuestTypeDataController converting the server's condition value,
        // such as "short-answer".
        holder.type.setText(QuestTypeDataController.getInstance().convertServerToClient(quest.getCondition()));
        holder.address.setText(quest.getAddress());

        // A quest without an author skips the avatar and name, and the profile tap below then does
        // nothing.
        if (author != null) {
            Glide.with(context)
                    .load(author.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.profile);
            holder.author.setText(author.getName());
        }

        // The handler reads the listener field at tap time, so a listener set after binding still
        // receives taps.
        holder.holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuestItemClick(context, quest.get_id());
                }
            }
        });
        holder.authorHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile callback needs the author's id, name and avatar, so it needs an
                // author.
                if (listener != null && author != null) {
                    listener.onProfileClick(context, author.get_id(), author.getName(), author.getAvatar());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /*
     * Model
     */

    @Override
    public void clearItem() {
        items.clear();
    }

    /**
     * Copies the given items, so clearing the adapter later leaves the caller's list untouched.
     */
    @Override
    public void addItems(ArrayList<QuestDataModel> items) {
        this.items.addAll(items);
    }

    /*
     * View
     */

    @Override
    public void setOnClickListener(QuestAdapterContract.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyAdapter() {
        // Redraws every row, because clearItem and addItems do not report which positions changed.
        notifyDataSetChanged();
    }

    /**
     * Looks up each view once per holder, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View holder;
        private ImageView image, profile;
        private TextView title, type, address, author;
        private LinearLayout authorHolder;

        ViewHolder(View itemView) {
            super(itemView);
            // holder is the tap area for the whole row; authorHolder is the separate tap area for
            // the author.
            holder = itemView.findViewById(R.id.item_quest_holder);
            image = itemView.findViewById(R.id.item_quest_image);
            title = itemView.findViewById(R.id.item_quest_title);
            type = itemView.findViewById(R.id.item_quest_type);
            address = itemView.findViewById(R.id.item_quest_address);
            authorHolder = itemView.findViewById(R.id.item_quest_author_holder);
            profile = itemView.findViewById(R.id.item_quest_profile);
            author = itemView.findViewById(R.id.item_quest_author);
        }
    }
}
