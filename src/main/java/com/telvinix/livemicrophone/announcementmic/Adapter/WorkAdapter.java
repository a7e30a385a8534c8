/*
 * Rows are inflated from item_work and bound by index from the list passed in, which is kept as
 * given, so later changes to it need the usual notify calls. No callback is handed to the adapter:
 * the Context is cast to playaudio when a row is tapped, so whichever activity builds the adapter
 * supplies play.
 */
package com.telvinix.livemicrophone.announcementmic.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvinix.livemicrophone.announcementmic.R;

import java.util.ArrayList;

/**
 * Shows each recording's name; a tap hands its path to the context's play.
 */
public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.ViewHolder> {

    public interface playaudio {
        void play(String path);
    }

    /**
     * Must implement playaudio, or the cast in a row's click listener throws ClassCastException on
     * the first tap.
     */
    private final Context context;
    private final ArrayList<Work_model> work_models;

    public WorkAdapter(Context context, ArrayList<Work_model> work_models) {
        this.context = context;
        this.work_models = work_models;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_work, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the listener below captures this row's item; each bind sets a new listener, so
        // a recycled row plays its current recording.
        final Work_model work_model = work_models.get(position);
        holder.txt_name.setText(work_model.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((playaudio) context).play(work_model.getPath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return work_models.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;

        ViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
