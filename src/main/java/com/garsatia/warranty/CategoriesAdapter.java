/*
 * Shows a list of categories in a RecyclerView and reports taps on a row. Each row is inflated
 * from the category item layout, and its holder gets its two text views through ButterKnife
 * binding. Each bind fills the name and count from the list entry at that position. The listener
 * set through setOnItemClickListener receives the tapped row's category name and position.
 */
package com.garsatia.warranty;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsatia.R;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    public interface OnItemClickListener {
        void onCategoryItemClick(String CategoryName, int position);
    }

    private Context context;

    private ArrayList<CategoryBean> arrCategory;

    OnItemClickListener onItemClickListener;

    public CategoriesAdapter(Context context, ArrayList<CategoryBean> arrCategory) {
        this.context = context;
        this.arrCategory = arrCategory;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself; the parent only supplies
        // layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CategoryBean categoryBean = arrCategory.get(position);
        holder.tvCategory.setText(categoryBean.getCategoryName());
        // The count is already a String, so setText shows it as text rather than reading it as a
        // resource id.
        holder.tvCategoryCount.setText(categoryBean.getCategoryCount());
        // Rebinding a recycled holder replaces its old click handler, so a tap reports the entry
        // now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onCategoryItemClick(categoryBean.getCategoryName(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrCategory.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvCategory)
        TextView tvCategory;

        @BindView(R.id.tvCategoryCount)
        TextView tvCategoryCount;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
