/*
 * Validates the two sign-up fields on each tap of Next. Only when both hold text does it start
 * SignUp2Activity, with a fresh Driver that carries just the email and with the password as a
 * separate string extra. Nothing is stored here, and every successful tap builds a new Driver.
 */
package com.dalmenix.ossul.driver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalmenix.ossul.driver.R;
import com.dalmenix.ossul.driver.models.Driver;

/**
 * First sign-up step: takes the email and password and passes them on to SignUp2Activity, the
 * email in a new Driver under "driver" and the password under "password".
 */
public class SignUpActivity extends AppCompatActivity {

    EditText email_et, password_et;
    Button next_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        email_et = findViewById(R.id.txtSignupEmail);
        password_et = findViewById(R.id.txtSignupPassword);
        next_btn = findViewById(R.id.buttonNext);
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Email = email_et.getText().toString();
                String Password = password_et.getText().toString();
                // Both fields are checked before deciding, so a tap with both empty marks both
                // with an error instead of stopping at the first one.
                boolean isBothNotEmpty = true;
                if (TextUtils.isEmpty(Email)) {
                    email_et.setError(getString(R.string.email_empty));
                    isBothNotEmpty = false;
                }
                if (TextUtils.isEmpty(Password)) {
                    password_et.setError(getString(R.string.password_empty));
                    isBothNotEmpty = false;
                }
                if (isBothNotEmpty) {
                    Driver driver = new Driver();
                    driver.setEmail(Email);
                    Intent intent = new Intent(SignUpActivity.this, SignUp2Activity.class);
                    intent.putExtra("driver", driver);
                    // The password travels beside the Driver, not inside it, because Driver has no
                    // field for it and writes only its nine strings to the parcel.
                    intent.putExtra("password", Password);
                    startActivity(intent);
                }
            }
        });
    }
}
