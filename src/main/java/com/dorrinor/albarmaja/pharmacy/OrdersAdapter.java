/*
 * Binds a list of OrdersModel items to item_pharmacist_order rows, showing each item's English
 * name and quantity in the bundled font. The list passed to the constructor is used directly for
 * both binding and the item count.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.MyHolder> {

    /**
     * Holds the caller's list itself, so the caller's changes show up once the adapter is
     * notified.
     */
    ArrayList<OrdersModel> orders;
    private Context context;
    private Typeface typeface;
    public OrdersAdapter(ArrayList<OrdersModel> orders) {

        this.orders = orders;
        Log.e("chartModels","constructor adapter");

    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pharmacist_order, parent, false);

        // Captured from the parent so onBindViewHolder can reach the assets. RecyclerView always
        // creates a holder before binding it.
        context=parent.getContext();
        return new MyHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        Log.e("chartModels","onBindViewHolder ");
        holder.name.setText(orders.get(position).getEn_name());
        holder.quantity.setText(orders.get(position).getQuantity());
        // The font is loaded again from assets on every bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/dinnextregular.ttf");
        holder.name.setTypeface(typeface);
        holder.quantity.setTypeface(typeface);

    }


    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView name, quantity;

        public MyHolder(View itemView) {
            super(itemView);
            quantity = itemView.findViewById(R.id.tvQuantity);
            name = itemView.findViewById(R.id.tvName);

        }

    }
}
