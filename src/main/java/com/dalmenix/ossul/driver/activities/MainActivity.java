/*
 * Reads the Driver parcelled under "driver" when the screen is created and hands that same object
 * on to CarInfoActivity each time the car-info button is tapped; nothing else in this class reads
 * or changes it.
 */
package com.dalmenix.ossul.driver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.dalmenix.ossul.driver.R;
import com.dalmenix.ossul.driver.models.Driver;

/**
 * The driver's main screen: the current orders and the history, both fragments of its layout, and
 * a button that opens the car info of the driver passed under "driver".
 */
public class MainActivity extends AppCompatActivity {

    Driver driver;
    Button carInfo_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Null when the launching intent carries no "driver" extra, and in that case the null is
        // passed on to CarInfoActivity unchanged.
        driver = getIntent().getParcelableExtra("driver");
        carInfo_btn = findViewById(R.id.buttonCarInfo);
        carInfo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CarInfoActivity.class);
                intent.putExtra("driver", driver);
                startActivity(intent);
            }
        });
    }
}
