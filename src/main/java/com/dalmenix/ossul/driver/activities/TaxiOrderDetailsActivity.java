/*
 * Shows one taxi order received in the Intent extra "order" and lets the user cancel it. onCreate
 * sets up the toolbar, looks up the views, reads the order, fills the views and then attaches the
 * click handlers, in that order, because each later step uses fields set by the one before.
 * Tapping cancel opens a yes/no dialog, and only "yes" reaches cancelOrder, which writes the new
 * status to the Firebase Realtime Database. Tapping show location passes the same order on to
 * ShowLocationsActivity. attachBaseContext wraps the context with Calligraphy before any layout is
 * inflated.
 */
package com.dalmenix.ossul.driver.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.dalmenix.ossul.driver.R;
import com.dalmenix.ossul.driver.models.TaxiOrder;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TaxiOrderDetailsActivity extends AppCompatActivity {

    /**
     * Each of these views is looked up in initViews, so they are null until that has run.
     */
    TextView driverID_tv,driverName_tv,date_tv,time_tv,status_tv
            ,cancelOrder_tv,showLocation_tv,callDriver_tv,pickupName_tv
            ,pickupAddress_tv,destinationName_tv,destinationAddress_tv;
    /**
     * Hold the date and time strings copied from the order in setValuesToViews; they start empty.
     */
    String DateToDisplay = "",TimeToDisplay = "";
    /**
     * Read from the launching Intent in onCreate and used by every later method, including the
     * cancel callbacks and the show-location handler.
     */
    TaxiOrder taxiOrder;

    /**
     * Set only inside cancelOrder and reused by its first completion callback for the second write
     * under Drivers.
     */
    FirebaseDatabase firebaseDatabase;
    CircleImageView driver_img;
    TextView modifyOrder_tv,startChat_tv;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi_order_details);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable
                (R.drawable.back));
        // The toolbar's back icon closes this screen rather than navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaxiOrderDetailsActivity.this.finish();
            }
        });

        // Must come before setValuesToViews and the listener setup below, because both dereference
        // the view fields.
        initViews();

        // The caller must put a TaxiOrder under the key "order"; without it getParcelableExtra
        // returns null and setValuesToViews throws on its first getter.
        taxiOrder = getIntent().getParcelableExtra("order");
        setValuesToViews();

        // on driver status text clicked
        status_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only restyles the status text on screen; nothing is written to the database
                // here.
                acceptOrder();
            }
        });
        // on cancel order clicked
        cancelOrder_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelOrderConfirmation();
            }
        });
        // on show location clicked
        showLocation_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same parcelable order is forwarded, so the next screen gets every field
                // shown here.
                Intent intent = new Intent(TaxiOrderDetailsActivity.this, ShowLocationsActivity.class);
                intent.putExtra("order",taxiOrder);
                startActivity(intent);
            }
        });
        // on call driver clicked
        callDriver_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    /**
     * Changes colours locally: a white background and green text; the status string itself stays
     * as setValuesToViews left it.
     */
    private void acceptOrder(){
        // highlight the status text
        status_tv.setBackgroundColor(getResources().getColor(R.color.white));
        status_tv.setTextColor(getResources().getColor(R.color.green));
    }

    private void initViews() {
        driverID_tv = findViewById(R.id.textOrderDetailsDriverID);
        driverName_tv = findViewById(R.id.textOrderDetailsDriver);
        date_tv = findViewById(R.id.textOrderDetailsDate);
        time_tv = findViewById(R.id.textOrderDetailsTime);
        status_tv = findViewById(R.id.textOrderDetailsStatus);
        pickupName_tv = findViewById(R.id.textOrderPickupName);
        pickupAddress_tv = findViewById(R.id.textOrderPickupAddress);
        destinationName_tv = findViewById(R.id.textOrderDestinationName);
        destinationAddress_tv = findViewById(R.id.textOrderDestinationAddress);
        cancelOrder_tv = findViewById(R.id.textTaxiOrderCancel);
        callDriver_tv = findViewById(R.id.textTaxiOrderCallDriver);
        showLocation_tv = findViewById(R.id.textTaxiOrderShowLocation);
        // The image view gets the driver photo that Picasso loads in setValuesToViews.
        driver_img = findViewById(R.id.imageBrokerImage);
    }
    /**
     * Copies the order's fields into the views and maps its status string to a display string.
     * Five exact, case-sensitive values are recognised; any other value, such as "approved",
     * leaves status_tv with its layout text. A null status throws on the first equals call.
     */
    private void setValuesToViews() {
        driverID_tv.setText(taxiOrder.getDriverID());
        driverName_tv.setText(taxiOrder.getDriverName());

        pickupName_tv.setText(taxiOrder.getPickupName());
        pickupAddress_tv.setText(taxiOrder.getPickupAddress());
        destinationName_tv.setText(taxiOrder.getDestName());
        destinationAddress_tv.setText(taxiOrder.getDestAddress());

        // Picasso loads the driver image asynchronously; fit() waits until the view has been
        // measured and then scales the image to the view's size.
        Picasso.with(this)
                .load(taxiOrder.getDriverImage())
                .fit()
                .into(driver_img);

        DateToDisplay = taxiOrder.getDate();
        TimeToDisplay = taxiOrder.getTime();
        date_tv.setText(DateToDisplay);
        time_tv.setText(TimeToDisplay);

        // Example: a status of "done" matches the last branch, shows order_is_done and greys the
        // text; that is the only branch that changes the colour.
        if (taxiOrder.getStatus().equals("modified"))
            status_tv.setText(R.string.user_modified);
        else if (taxiOrder.getStatus().equals("pending")) {
            status_tv.setText(getResources().getString(R.string.pending_approval));
        }
        else if (taxiOrder.getStatus().equals("driver canceled"))
            status_tv.setText(R.string.you_canceled_order);
        else if (taxiOrder.getStatus().equals("user_cancel"))
            status_tv.setText(R.string.user_cancel);
        else if (taxiOrder.getStatus().equals("done")) {
            status_tv.setText(R.string.order_is_done);
            status_tv.setTextColor(getResources().getColor(R.color.gray_txt_body));
        }
    }
    /**
     * Builds the confirmation dialog. The first button, "yes", calls cancelOrder, and the second,
     * "no", has an empty handler. Either button closes the dialog, so "no" only dismisses it.
     */
    void showCancelOrderConfirmation(){
        // show cancel appointment confirmation dialog
        final AlertDialog alertDialog = new AlertDialog.Builder(TaxiOrderDetailsActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.cancel_appointment));
        alertDialog.setMessage(getResources().getString(R.string.cancel_request_question));

        alertDialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelOrder();
            } });
        alertDialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            } });
        alertDialog.show();
    }

    /**
     * Writes "user_cancel" to Users/<userID>/TaxiOrders/<orderID>/status. The second write, under
     * Drivers/<driverID>, starts only after the first succeeds and only when a driver is assigned,
     * that is when the driver name is not "NOT SPECIFIED YET". In that branch the activity stays
     * open. In the other branch it finishes after the toast. If the second write fails, the first
     * one is not undone.
     */
    void cancelOrder(){
        // cancel order
        firebaseDatabase = FirebaseDatabase.getInstance();
        // First write, to the user's copy of the order. The driver's copy is touched only from
        // inside this callback, so it never changes if this write fails.
        firebaseDatabase.getReference().child("Users").child(taxiOrder.getUserID())
                .child("TaxiOrders").child(taxiOrder.getTaxiOrderID())
                .child("status").setValue("user_cancel")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()){
                            // The check is an exact string comparison against the driver name
                            // carried in the parcelable, not against the database.
                            if (!taxiOrder.getDriverName()
                                    .equals("NOT SPECIFIED YET"))
                                firebaseDatabase.getReference().child("Drivers")
                                        .child(taxiOrder.getDriverID())
                                        .child("TaxiOrders").child(taxiOrder.getTaxiOrderID())
                                        .child("status").setValue("user_cancel")
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    // Both results show only a toast; neither branch
                                                    // calls finish.
                                                    Toast.makeText(TaxiOrderDetailsActivity.this, getResources().getString(R.string.order_canceled), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(TaxiOrderDetailsActivity.this, getResources().getString(R.string.order_cancel_failed), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            else {
                                // This toast uses LENGTH_LONG and a resource id directly. The
                                // toast is still shown after finish closes the screen.
                                Toast.makeText(TaxiOrderDetailsActivity.this, R.string.order_canceled, Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }else {
                            // The user's status write failed, so the screen stays open and the
                            // user can try cancelling again.
                            Toast.makeText(TaxiOrderDetailsActivity.this, getResources().getString(R.string.order_cancel_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Runs before onCreate, so the layout inflated there already goes through Calligraphy's
     * wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
