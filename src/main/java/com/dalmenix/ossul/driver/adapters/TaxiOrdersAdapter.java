/*
 * Binds a list of TaxiOrder objects to recycled item_taxi_order rows. Each OrderViewHolder looks
 * up its four text views once, and onBindViewHolder fills them from the order at that position.
 * The list is held by reference, so the caller's changes to it appear only after the adapter is
 * notified. Every bind also replaces the row's click listener, so a recycled row always opens the
 * order it currently shows.
 */
package com.dalmenix.ossul.driver.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenix.ossul.driver.R;
import com.dalmenix.ossul.driver.activities.TaxiOrderDetailsActivity;
import com.dalmenix.ossul.driver.models.TaxiOrder;

import java.util.List;

/**
 * One row per taxi order, showing its pickup, destination, date and status. Tapping a row opens
 * TaxiOrderDetailsActivity with that order under "order".
 */
public class TaxiOrdersAdapter extends RecyclerView.Adapter<TaxiOrdersAdapter.OrderViewHolder> {

    /**
     * Used both to inflate rows and to start the details screen.
     */
    Context context;
    List<TaxiOrder> AllTaxiOrders;

    /**
     * Both lists pass false as the last argument, which has no behaviour of its own.
     */
    public TaxiOrdersAdapter(Context context, List<TaxiOrder> AllTaxiOrders, boolean isFlagged) {
        this.context = context;
        this.AllTaxiOrders = AllTaxiOrders;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_taxi_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // Declared final so the click listener below can capture the order at this position.
        final TaxiOrder order = AllTaxiOrders.get(position);
        holder.pickupName_tv.setText(order.getPickupName());
        holder.destinationName_tv.setText(order.getDestName());
        holder.date_tv.setText(order.getDate());
        holder.status_tv.setText(order.getStatus());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaxiOrderDetailsActivity.class);
                intent.putExtra("order", order);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return AllTaxiOrders.size();
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView pickupName_tv, destinationName_tv, date_tv, status_tv;

        OrderViewHolder(View itemView) {
            super(itemView);
            pickupName_tv = itemView.findViewById(R.id.textItemPickupName);
            destinationName_tv = itemView.findViewById(R.id.textItemDestinationName);
            date_tv = itemView.findViewById(R.id.textItemDate);
            status_tv = itemView.findViewById(R.id.textItemStatus);
        }
    }
}
