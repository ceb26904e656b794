/*
 * Lists orders or notifications as rows with a name, a time and a pharmacy image; the type passed
 * to the constructor picks which. With type "notification" each row also shows its body text,
 * otherwise the body view is hidden. Tapping a row opens SingleOrderActivity with that order's id
 * as the "id" extra, started from the context captured when the holders were created.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.MyHolder> {
    private ArrayList<MyOrderModel> myOrders;
    private Context context;
    private String type;


    public MyOrderAdapter(ArrayList<MyOrderModel> myOrders, String type) {
        this.myOrders = myOrders;
        // type must not be null, because onBindViewHolder calls equals on it for every row.
        this.type = type;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_order, parent, false);
        context = parent.getContext();
        return new MyHolder(itemView); // pass the view to View Holder
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/dinnextregular.ttf");
        holder.name.setTypeface(typeface);
        holder.time.setTypeface(typeface);

        holder.name.setText(myOrders.get(position).getName());
        holder.time.setText(myOrders.get(position).getTime());

        Log.e("image", Connection.BASE_IMAGE_URL + myOrders.get(position).getImage());

        // Loaded for every row, with no resize and no check on the name, from BASE_IMAGE_URL plus
        // the stored image name.
        Picasso.with(context).load(Connection.BASE_IMAGE_URL + myOrders.get(position).getImage())
                .into(holder.pharmacyImage);

        // GONE also frees the body's space in the layout, so rows that are not notifications are
        // shorter.
        if (type.equals("notification")) {
            holder.body.setVisibility(View.VISIBLE);
            holder.body.setText(myOrders.get(position).getBody());
            holder.body.setTypeface(typeface);
        } else {
            holder.body.setVisibility(View.GONE);
        }
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context comes from the parent view in onCreateViewHolder and is what starts the
                // activity; the id is read at the position captured when the row was bound.
                Intent intent = new Intent(context, SingleOrderActivity.class);
                intent.putExtra("id", myOrders.get(position).getId());
                context.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        return myOrders.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView name, time, body;
        ImageView pharmacyImage;
        LinearLayout item;

        public MyHolder(View itemView) {
            super(itemView);

            pharmacyImage = itemView.findViewById(R.id.pharmacyImage);
            name = itemView.findViewById(R.id.tvName);
            time = itemView.findViewById(R.id.tvTime);
            body = itemView.findViewById(R.id.tvBody);
            item = itemView.findViewById(R.id.item);

        }
    }
}
