/*
 * Shows a list of LanguageBean rows in a RecyclerView. Each row has a title and a selection icon
 * that is visible only for checked entries. The adapter keeps the list it was given rather than a
 * copy, so the owner can change the entries and then call a notify method to redraw. Taps on a row
 * go to the registered OnItemClickListener together with the row's item and position.
 */
package com.garsatia.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsatia.R;
import com.garsatia.utils.CustomUtils;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {
    Context context;
    ArrayList<LanguageBean> languageList;
    /**
     * setOnItemClickListener must be called before any row can be tapped, because the row click
     * handler calls this listener without checking it.
     */
    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The holder's fields are filled by ButterKnife when it is constructed, so they are ready
     * before onBindViewHolder runs.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgSelect)
        ImageView imgSelect;
        @BindView(R.id.tvLanguageTitle)
        TextView tvLanguageTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public LanguageAdapter(Context context, ArrayList<LanguageBean> arrayList) {
        this.context = context;
        languageList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself. The parent is
        // still passed so that the layout's parameters are applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_languageview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final LanguageBean languageBean = languageList.get(position);
        // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or not a
        // row is checked.
        if (languageBean.isChecked()) {
            holder.imgSelect.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelect.setVisibility(View.INVISIBLE);
        }
        holder.tvLanguageTitle.setText(languageBean.getTitle());
        holder.tvLanguageTitle.setTypeface(CustomUtils.getFontTypeForAll(context));

        // A new listener is set on each bind. It captures the item and the position that were
        // current at bind time. Rows are rebound after notifyDataSetChanged, so the captured
        // values stay current.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.OnItemClick(languageBean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count always follows the size of the shared list. Changes to the list only show
        // up after the adapter is notified.
        return languageList.size();
    }

    public interface OnItemClickListener {
        void OnItemClick(LanguageBean languageBean, int position);
    }

}
