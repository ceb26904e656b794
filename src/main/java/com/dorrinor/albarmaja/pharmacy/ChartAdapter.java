/*
 * Shows locally stored ChartModel orders as rows of name, price and quantity in EditText fields,
 * each with a delete icon. The adapter keeps the caller's list itself, so removals here change
 * that same list. Deleting checks DatabaseManager first: only a row that exists there is deleted
 * from the database and from the list. After that the adapter reports a removal at that position
 * and a range change for the rows that follow.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorrinor.albarmaja.pharmacy.Database.ChartModel;
import com.dorrinor.albarmaja.pharmacy.Database.DatabaseManager;

import java.util.List;

public class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.MyHolder> {
    private List<ChartModel> chartModels;
    private Context context;
    private Typeface typeface;

    public ChartAdapter(List<ChartModel> chartModels) {
        this.chartModels = chartModels;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chart, parent, false);

        // Captured here because binding and the delete handler need a context; RecyclerView
        // creates a holder before binding it, so the field is set by then.
        context = parent.getContext();
        return new MyHolder(itemView); // pass the view to View Holder
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        // The font is loaded from assets again on every bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/dinnextregular.ttf");

        holder.name.setTypeface(typeface);
        holder.price.setTypeface(typeface);
        holder.quantity.setTypeface(typeface);

        holder.name.setText(chartModels.get(position).getName());
        holder.price.setText(chartModels.get(position).getPrice());
        holder.quantity.setText(chartModels.get(position).getQuantity());


        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the index captured when this row was bound. The range change below
                // rebinds the later rows, so after removing index 2 the row that was at 3 is
                // rebound and captures 2.
                if (DatabaseManager.from(context).isExists(chartModels.get(position))) {
                    // delete this product.
                    DatabaseManager.from(context).deleteOrder(chartModels.get(position));
                    chartModels.remove(position);
                }

                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount());


            }
        });


    }

    @Override
    public int getItemCount() {
        return chartModels.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        EditText name, price, quantity;
        ImageView delete;

        public MyHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.etName);
            price = itemView.findViewById(R.id.etPrice);
            quantity = itemView.findViewById(R.id.etQuntity);
            delete = itemView.findViewById(R.id.ivCancel);

        }
    }
}
