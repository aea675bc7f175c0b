/*
 * Shows one taxi order's pickup and destination, with their names and addresses in text views and
 * as two pins on a Google map. The order comes from the intent, and without it the activity shows
 * an error toast and finishes. The map loads asynchronously; onMapReady adds both markers and then
 * fits the camera around them once the map has loaded. Each navigate button hands its point's
 * coordinates to an app that handles a geo: URI.
 */
package com.dalmenix.ossul.driver.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalmenix.ossul.driver.R;
import com.dalmenix.ossul.driver.models.TaxiOrder;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShowLocationsActivity extends AppCompatActivity implements OnMapReadyCallback
{
        TextView pickupName_tv, pickupAddress_tv, destName_tv, destAddress_tv;
        Button pickupNavigate_btn, destNavigate_btn;
        /**
         * Set only in onMapReady; the marker and camera methods need it set.
         */
        GoogleMap googleMap;
        SupportMapFragment supportMapFragment;
        TaxiOrder taxiOrder;
        /**
         * Set to true when an order arrives in the intent.
         */
        boolean isTaxiOrder = false;
        /**
         * Markers the camera fits to; the list is rebuilt each time the pickup and destination
         * markers are added.
         */
        private ArrayList<Marker> AllLocationsMarkers;

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_show_locations);

                supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                // The map arrives later through onMapReady on this activity.
                supportMapFragment.getMapAsync(this);

                pickupNavigate_btn = findViewById(R.id.buttonPickupNavigate);
                destNavigate_btn = findViewById(R.id.buttonDestNavigate);
                pickupName_tv = findViewById(R.id.textOrderPickupName);
                pickupAddress_tv = findViewById(R.id.textOrderPickupAddress);
                destName_tv = findViewById(R.id.textOrderDestinationName);
                destAddress_tv = findViewById(R.id.textOrderDestinationAddress);

                Intent i = getIntent();
                if (i != null && i.getParcelableExtra("order") != null)
                {
                        taxiOrder = i.getParcelableExtra("order");
                        isTaxiOrder = true;
                        pickupName_tv.setText(taxiOrder.getPickupName());
                        pickupAddress_tv.setText(taxiOrder.getPickupAddress());
                        destName_tv.setText(taxiOrder.getDestName());
                        destAddress_tv.setText(taxiOrder.getDestAddress());

                } else
                {
                        // With no order there is nothing to show, so the activity closes after the
                        // toast.
                        Toast.makeText(this, getString(R.string.error_happened), Toast.LENGTH_SHORT).show();
                        finish();
                }

                pickupNavigate_btn.setOnClickListener(new View.OnClickListener()
                {
                        @Override
                        public void onClick(View view)
                        {
                                // Locale.ENGLISH keeps a dot as the decimal mark on any device
                                // locale, and %f gives six decimals; for example, 1.5 and 2.25
                                // become geo:1.500000,2.250000.
                                String uri = String.format(Locale.ENGLISH, "geo:%f,%f", taxiOrder
                                        .getPickupLatitude(), taxiOrder.getPickupLongitude());
                                // ACTION_VIEW lets whichever installed app handles geo: URIs open
                                // the point.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                startActivity(intent);
                        }
                });

                destNavigate_btn.setOnClickListener(new View.OnClickListener()
                {
                        @Override
                        public void onClick(View view)
                        {
                                // Same URI format as the pickup button, built from the destination
                                // coordinates.
                                String uri = String.format(Locale.ENGLISH, "geo:%f,%f", taxiOrder
                                        .getDestLatitude(), taxiOrder.getDestLongitude());
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                startActivity(intent);
                        }
                });

        }

        @Override
        public void onMapReady(GoogleMap gMap)
        {
                googleMap = gMap;
                // Markers can only be added once the map object exists, so they are added from
                // this callback.
                addPickupDestinationMarkers();
        }

        /**
         * Adds an orange pin titled with the my-location string and zooms to it; this marker is
         * not put in AllLocationsMarkers, so zoomOnAllMarkers does not fit it.
         */
        void addMyLocationMarker(LatLng myLocation)
        {
                googleMap.addMarker(new MarkerOptions().position(myLocation).title
                        (getString(R.string.my_location))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_orange)));
                zoomOnMarker(myLocation);
        }

        void zoomOnMarker(LatLng coordinate)
        {
                // Centres on the point at zoom level 15 with an animation.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15));
        }

        private void addPickupDestinationMarkers()
        {
                // A fresh list, so only this call's two markers are fitted.
                AllLocationsMarkers = new ArrayList<>();
                Marker pickupMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng
                        (taxiOrder.getPickupLatitude(), taxiOrder.getPickupLongitude())).title
                        (getString(R.string.pickup_location))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_orange)));
                AllLocationsMarkers.add(pickupMarker);

                // The destination uses a blue pin, unlike the orange pickup pin.
                Marker destMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng
                        (taxiOrder.getDestLatitude(), taxiOrder.getDestLongitude())).title
                        (getString(R.string.desctination_location))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_blue2)));
                AllLocationsMarkers.add(destMarker);

                zoomOnAllMarkers();
        }

        public void zoomOnAllMarkers()
        {
                // The bounds grow to the smallest box holding every included position; build needs
                // at least one point, and here it runs after two markers are added.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : AllLocationsMarkers)
                {
                        builder.include(marker.getPosition());
                }
                LatLngBounds bounds = builder.build();
                int padding = 10; // offset from edges of the map in pixels
                final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                // A box fits the map only once the map has a size, and the map can be ready
                // before its view has been laid out, so the camera moves once it has loaded.
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
                {
                        @Override
                        public void onMapLoaded()
                        {
                                googleMap.animateCamera(cu);
                        }
                });
        }

        @Override
        protected void attachBaseContext(Context newBase)
        {
                // Wrapping the base context lets the Calligraphy library apply its font settings
                // to this activity's views.
                super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }

}
