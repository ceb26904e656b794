/*
 * Lists products in a RecyclerView, each row showing the Arabic and English names on two lines
 * beside a 1-based counter. Tapping a row opens AddProduct2Activity with the adapter's action as
 * the intent action. "add" sends the names, category id and product id, while "edit" also sends
 * quantity and price; with any other action, taps do nothing. The adapter keeps the caller's list
 * itself, so clear() empties that same list and announces the removal.
 */
package com.dorrinor.albarmaja.pharmacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyHolder> {
    /**
     * Fixed in the constructor. It picks which extras a row tap sends and becomes the started
     * intent's action.
     */
    String action;
    /**
     * Captured in onCreateViewHolder and used by later binds, which RecyclerView runs only after a
     * holder exists.
     */
    Context context;
    private Typeface typeface;
    ArrayList<ProductModel> products;

    public ProductsAdapter(ArrayList<ProductModel> products, String action) {
        this.products = products;
        this.action = action;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        context = parent.getContext();
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // The font is loaded from assets again on every bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/dinnextregular.ttf");
        holder.name.setTypeface(typeface);
        holder.counter.setTypeface(typeface);

        holder.name.setText(products.get(position).getAr_name() + "\n" + products.get(position).getEn_name());
        // The counter is the position plus one, so the first row shows "1".
        holder.counter.setText(String.valueOf(position + 1));
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The product is looked up by the position captured at bind time, and only when
                // the row is tapped.
                if (action.equals("add")) {
                    Intent intent = new Intent(context, AddProduct2Activity.class);
                    intent.setAction(action);
                    intent.putExtra("en_name", products.get(position).getEn_name());
                    intent.putExtra("ar_name", products.get(position).getAr_name());
                    intent.putExtra("cat_id", products.get(position).getCat_id());
                    intent.putExtra("id", products.get(position).getId());
                    // Both branches mark the product as existing with "1".
                    intent.putExtra("exist", "1");
                    context.startActivity(intent);
                } else if (action.equals("edit")) {
                    Intent intent = new Intent(context, AddProduct2Activity.class);
                    intent.setAction(action);
                    intent.putExtra("en_name", products.get(position).getEn_name());
                    intent.putExtra("ar_name", products.get(position).getAr_name());
                    intent.putExtra("cat_id", products.get(position).getCat_id());
                    intent.putExtra("id", products.get(position).getId());
                    // Only edits send the current quantity and price.
                    intent.putExtra("quantity", products.get(position).getQuantity());
                    intent.putExtra("price", products.get(position).getPrice());
                    intent.putExtra("exist", "1");
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView counter, name;
        RelativeLayout relativeLayout;

        public MyHolder(View itemView) {
            super(itemView);
            counter = itemView.findViewById(R.id.tvCounter);
            name = itemView.findViewById(R.id.tvProductName);
            relativeLayout = itemView.findViewById(R.id.relativLayout);
        }
    }

    /**
     * The size is read before clearing so the removal notice covers every former row, for example
     * rows 0 to 4 for a list of five.
     */
    public void clear() {
        int size = products.size();
        products.clear();
        notifyItemRangeRemoved(0, size);
    }
}
