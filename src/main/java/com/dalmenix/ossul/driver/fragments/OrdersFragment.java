/*
 * Lists the signed-in driver's active taxi orders. onActivityCreated creates empty lists, finds
 * the views through the hosting activity and, only when a user is signed in, starts a one-time
 * read of Drivers/<uid>/TaxiOrders. The callback turns every child into a TaxiOrder in
 * AllTaxiOrders, then filterOrders keeps the orders whose status is still open, sets up a new
 * adapter and shows their count. With no signed-in user, or a cancelled read whose handler is
 * empty, the progress bar stays visible and the list stays empty.
 */
package com.dalmenix.ossul.driver.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dalmenix.ossul.driver.R;
import com.dalmenix.ossul.driver.adapters.TaxiOrdersAdapter;
import com.dalmenix.ossul.driver.models.TaxiOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the signed-in driver's current orders, read once from Drivers/<uid>/TaxiOrders.
 */
public class OrdersFragment extends Fragment {

    TextView numOfOrders_tv;
    RecyclerView orders_rv;
    ProgressBar progressBar;
    LinearLayoutManager mLayoutManager;
    TaxiOrdersAdapter ordersAdapter;

    /**
     * Created anew in onActivityCreated. AllTaxiOrders holds every order read, and
     * ActiveTaxiOrders is the filtered subset passed to the adapter.
     */
    List<TaxiOrder> AllTaxiOrders,ActiveTaxiOrders;

    FirebaseDatabase firebaseDatabase;
    FirebaseUser firebaseUser;

    public OrdersFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AllTaxiOrders = new ArrayList<>();
        ActiveTaxiOrders = new ArrayList<>();
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // Looked up through the activity, so these ids must be present in its view tree once this
        // fragment's layout is attached.
        progressBar = getActivity().findViewById(R.id.progBarTaxiOrders);
        numOfOrders_tv = getActivity().findViewById(R.id.txtNumOfTaxiOrders);
        orders_rv = getActivity().findViewById(R.id.recyclerViewTaxiOrders);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orders_rv.setLayoutManager(mLayoutManager);

        // Without a signed-in user there is no uid for the path, so nothing is read and the
        // progress bar keeps spinning.
        if (firebaseUser != null)
            getAllTaxiOrders();
    }

    private void getAllTaxiOrders(){
        // get all taxi orders
        DatabaseReference ordersRef = firebaseDatabase.getReference().child("Drivers")
                .child(firebaseUser.getUid()).child("TaxiOrders");
        // Fires once with the whole TaxiOrders subtree; later changes are not delivered, so the
        // list is a snapshot.
        ordersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The read can come back after the fragment has left its screen, which has then
                // no lists to fill.
                if (!isAdded())
                    return;
                Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                for (DataSnapshot child : children) {
                    // The child key becomes the order ID, because the detail screen's cancel paths
                    // are built from it.
                    TaxiOrder order = child.getValue(TaxiOrder.class);
                    order.setTaxiOrderID(child.getKey());
                    AllTaxiOrders.add(order);
                }
                filterOrders();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Rebuilds ActiveTaxiOrders from orders whose status exactly matches "edited by user",
     * "approved" or "pending"; every other status is left out. A null status throws on the first
     * equals call.
     */
    private void filterOrders(){
        // filter orders
        ActiveTaxiOrders.clear();
        for (int i=0;i<AllTaxiOrders.size();i++){
            if ( AllTaxiOrders.get(i).getStatus().equals("edited by user")
                    || AllTaxiOrders.get(i).getStatus().equals("approved")
                    || AllTaxiOrders.get(i).getStatus().equals("pending"))
                ActiveTaxiOrders.add(AllTaxiOrders.get(i));
        }
        // Reached only once the data has arrived, so the progress bar covers the whole wait for
        // the read.
        progressBar.setVisibility(View.INVISIBLE);
        ordersAdapter = new TaxiOrdersAdapter(getActivity(),ActiveTaxiOrders,false);
        orders_rv.setAdapter(ordersAdapter);
        // Example: with statuses "pending", "done" and "approved", two orders are kept and the
        // text reads "2 " followed by the requests_found string.
        numOfOrders_tv.setText(ActiveTaxiOrders.size() +" "+ getString(R.string.requests_found));
    }

}
