/*
 * Shows a numbered list of PharmacyModel rows whose look and tap target depend on the type string.
 * For "ph" and "pr" a map pin appears and the row shows getName. For other types the pin is hidden
 * and the Arabic or English name is shown. Tapping a name opens PharmacyPageActivity for "ph" and
 * ProductPageActivity for every other type, passing the model's fields as extras. Tapping the pin
 * opens MapsActivity at the row's coordinates. clear empties the shared list and tells the
 * RecyclerView how many rows were removed.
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
import android.widget.TextView;

import com.dorrinor.albarmaja.pharmacy.MapDirection.MapsActivity;

import java.util.ArrayList;

public class PharmacyAdapter extends RecyclerView.Adapter<PharmacyAdapter.MyHolder> {
    /**
     * Compared with equals in every bind and click, so it must not be null.
     */
    String type;
    ArrayList<PharmacyModel> pharmacyModels;
    private Context context;
    private Typeface typeface;

    public PharmacyAdapter(ArrayList<PharmacyModel> pharmacyModels, String type) {
        this.pharmacyModels = pharmacyModels;
        this.type = type;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pharmacy, parent, false);
        context = parent.getContext();
        return new MyHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // The counter is 1-based: position 0 shows "1".
        holder.counter.setText(String.valueOf(position+1));
        holder.name.setText(pharmacyModels.get(position).getName());
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/dinnextregular.ttf");
        holder.name.setTypeface(typeface);
        holder.counter.setTypeface(typeface);
        // For types other than "pr" and "ph", the name set above is replaced by the Arabic or
        // English name in the else branch.
        if (type.equals("pr")||type.equals("ph"))
        {
            holder.location.setVisibility(View.VISIBLE);
            // The click uses the position captured when the row was bound, so it reads whatever
            // model sits at that index when tapped.
            holder.location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, MapsActivity.class);
                    intent.setAction("location");
                    intent.putExtra("lat", pharmacyModels.get(position).getLat());
                    intent.putExtra("lng", pharmacyModels.get(position).getLng());
                    context.startActivity(intent);
                }
            });
        }
        else {
            // INVISIBLE, unlike GONE, keeps the pin's space, so names stay aligned across types.
            holder.location.setVisibility(View.INVISIBLE);
            // Only "ar" shows the Arabic name. Any other type that is not "pr" or "ph" shows the
            // English one.
            if (type.equals("ar"))
                holder.name.setText(pharmacyModels.get(position).getAr_name());
            else
                holder.name.setText(pharmacyModels.get(position).getEn_name());

        }
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Only "ph" opens the pharmacy page. "pr" and all other types open the product
                // page, which also gets the names, category, price and quantity.
                if (type.equals("ph")) {
                    intent = new Intent(context, PharmacyPageActivity.class);
                    intent.putExtra("id", pharmacyModels.get(position).getId());
                    intent.putExtra("lat", pharmacyModels.get(position).getLat());
                    intent.putExtra("lng", pharmacyModels.get(position).getLng());
                    intent.putExtra("user_id", pharmacyModels.get(position).getUser_id());
                    intent.putExtra("name", pharmacyModels.get(position).getName());
                    intent.putExtra("address", pharmacyModels.get(position).getAddress());
                    intent.putExtra("email", pharmacyModels.get(position).getEmail());
                    intent.putExtra("phone", pharmacyModels.get(position).getPhone());
                    intent.putExtra("distance", pharmacyModels.get(position).getDistance());
                    intent.putExtra("img", pharmacyModels.get(position).getImg());

                } else {
                    intent= new Intent(context, ProductPageActivity.class);
                    intent.putExtra("id", pharmacyModels.get(position).getId());
                    intent.putExtra("lat", pharmacyModels.get(position).getLat());
                    intent.putExtra("lng", pharmacyModels.get(position).getLng());
                    intent.putExtra("user_id", pharmacyModels.get(position).getUser_id());
                    Log.e("adapter ph_id",pharmacyModels.get(position).getUser_id());
                    intent.putExtra("name", pharmacyModels.get(position).getName());
                    intent.putExtra("address", pharmacyModels.get(position).getAddress());
                    intent.putExtra("email", pharmacyModels.get(position).getEmail());
                    intent.putExtra("phone", pharmacyModels.get(position).getPhone());
                    intent.putExtra("distance", pharmacyModels.get(position).getDistance());
                    intent.putExtra("ar_name", pharmacyModels.get(position).getAr_name());
                    intent.putExtra("en_name", pharmacyModels.get(position).getEn_name());
                    intent.putExtra("cat_id", pharmacyModels.get(position).getCat_id());
                    intent.putExtra("img", pharmacyModels.get(position).getImg());
                    intent.putExtra("price", pharmacyModels.get(position).getPrice());
                    intent.putExtra("quantity", pharmacyModels.get(position).getQuantity());

                }
                // Started from the parent's context captured in onCreateViewHolder.
                context.startActivity(intent);

            }
        });
    }


    @Override
    public int getItemCount() {
        return pharmacyModels.size();
    }

    public void clear() {
        // The size is read before clearing so the notification gets the old count. With 5 rows
        // this calls notifyItemRangeRemoved(0, 5).
        final int size = pharmacyModels.size();
        pharmacyModels.clear();
        notifyItemRangeRemoved(0, size);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView name, counter;
        ImageView location;


        public MyHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.textViewName);

            counter = itemView.findViewById(R.id.tvCounter);
            location = itemView.findViewById(R.id.ivLocation);


        }


    }
    // True when every non-space code point lies in the Arabic or Arabic Presentation Forms-B block
    private boolean isArabic(String text) {
        // Only the plain space U+0020 is removed. Tabs or other whitespace inside the text are
        // kept and fail the check.
        text = text.trim().replaceAll(" ", "");
        // Advances by code point, so a surrogate pair counts as one character.
        for (int i = 0; i < text.length();)
        {
            int c = text.codePointAt(i);
            // U+0627 falls in 0x0600–0x06FF and passes. 'A' (0x41) is below both ranges and makes
            // the method return false.
            if ((c < 0x0600 || c > 0x06FF) && (c < 0xFE70 || c > 0xFEFF))
                return false;
            i += Character.charCount(c);
        }
        // Also reached for an empty or all-space string, since the loop never runs.
        return true;
    }
}
