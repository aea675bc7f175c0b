/*
 * Collects a driver's car details on the second sign-up screen, then creates the Firebase account
 * and stores the driver record. onCreate takes the Driver parcel and password handed over by the
 * earlier screen, binds the views and starts one-shot database reads that fill the make, colour
 * and year spinners; the make read then starts a models read keyed by the chosen make's name.
 * Spinner selection listeners copy the chosen names into String fields that the register button
 * validates. On a valid form the car fields are set on the driver, an auth account is made from
 * its email and the password, the driver is written under Drivers/<uid>, and MainActivity opens
 * with the driver attached.
 */
package com.dalmenix.ossul.driver.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.dalmenix.ossul.driver.R;
import com.dalmenix.ossul.driver.adapters.SpinnerAdapter;
import com.dalmenix.ossul.driver.models.Color;
import com.dalmenix.ossul.driver.models.Driver;
import com.dalmenix.ossul.driver.models.Made;
import com.dalmenix.ossul.driver.models.Model;
import com.dalmenix.ossul.driver.models.Year;

import java.util.ArrayList;
import java.util.List;

public class SignUp2Activity extends AppCompatActivity {
    /**
     * Values read at submit time. Made, Model, Year and Color are only assigned by the spinner
     * selection listeners, so each stays null until its spinner reports a selection, and
     * checkStringsIfEmpty then reports it as missing. Password comes from the intent extra.
     */
    String Plates , Made , Model , Year , Color , Password ;
    EditText plates_et;
    Spinner made_sp ,model_sp , year_sp , color_sp ;
    ImageView licenceImage_img;
    Button register_btn;
    FirebaseDatabase firebaseDatabase ;
    /**
     * Each names list is filled in step with its object list, so a spinner position indexes both:
     * position i in AllMadesNames is the name of AllMades.get(i).
     */
    List<Made> AllMades ;
    List<String > AllMadesNames ;
    List<Color> AllColors ;
    List<String> AllColorsNames   ;
    List<Model> AllModels ;
    List<String > AllModelsNames ;

    List<Year> AllYears ;
    List<String > AllYearsNames ;

    SpinnerAdapter MadeAdapter , ModelAdapter , YearsAdapter , ColorAdapter;

    Driver driver;

    FirebaseAuth firebaseAuth ;
    FirebaseUser firebaseUser ;
    DatabaseReference reference , reference2;
    Dialog signingUpDialog;
    /**
     * Kept equal to the spinner positions last reported or reset; SelectedMadeIndex also picks
     * which make's models handleModels loads.
     */
    int SelectedMadeIndex  , SelectedColorIndex , SelectedModelIndex , SelectedYearIndex ;
    String img_placeholder = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/profile_placeholder.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
    FirebaseStorage firebaseStorage;
    /**
     * ProfileURL and CarURL are the local files the upload methods send; DownloadURI and
     * CarDownloadURI receive the storage URLs returned after each upload.
     */
    public Uri DownloadURI , CarDownloadURI , ProfileURL , CarURL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up2);
        Intent i = getIntent();
        if (i != null)
        {
            // Everything else depends on the driver parcel: without it no views are bound and the
            // register button gets no listener.
            if (i.getParcelableExtra("driver")!=null) {
                driver = i.getParcelableExtra("driver");
                Password = i.getExtras().getString("password");
                // initViews must run before the loaders, since they clear the lists it creates and
                // query through the firebaseDatabase it sets.
                initViews();
                getMades();
                getColors();
                getYears();
                register_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The plate is read from the text field at click time, while the other
                        // four values were already stored by the spinner listeners.
                        Plates = plates_et.getText().toString();
                        if (checkStringsIfEmpty()) {
                            createDriverObject();
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the Made node once, turns each child into a Made object and fills the make spinner;
     * once data arrives it resets the make index to 0 and loads that make's models.
     */
    private void getMades() {
        AllMades.clear();
        AllMadesNames.clear();
        DatabaseReference madesRef = firebaseDatabase.getReference().getRoot().child("Made");
        madesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                for (DataSnapshot child : children) {
                    Made made = child.getValue(Made.class);
                    AllMades.add(made);
                    AllMadesNames.add(made.getName());
                }
                MadeAdapter = new SpinnerAdapter(SignUp2Activity.this , android.R.id.text1 , AllMadesNames);
                made_sp.setAdapter(MadeAdapter );
                SelectedMadeIndex = 0 ;
                handleModels(SelectedMadeIndex);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Registered as soon as the read starts, before data arrives. Each selection stores the
        // make name and starts a fresh models read for it, so changing make always reloads the
        // model spinner.
        made_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SelectedMadeIndex = i;
                Made = AllMadesNames.get(SelectedMadeIndex);
                Log.e("made selected" , ""+SelectedMadeIndex);
               handleModels(SelectedMadeIndex);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Loads the Colors node once into the colour spinner.
     */
    private void getColors() {
        // Both lists are cleared before the read so a second call does not append duplicates to
        // the spinner.
        AllColors.clear();
        AllColorsNames.clear();
        DatabaseReference colorsRef = firebaseDatabase.getReference().getRoot().child("Colors");
        colorsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                for (DataSnapshot child : children) {
                    Color color = child.getValue(Color.class);
                    // The snapshot key is copied into the Color object as its id; the spinner
                    // itself shows only the name.
                    color.setColorID(child.getKey());
                    AllColors.add(color);
                    AllColorsNames.add(color.getName());
                }
                ColorAdapter = new SpinnerAdapter(SignUp2Activity.this , android.R.id.text1 , AllColorsNames);
                color_sp.setAdapter(ColorAdapter);
                // The index is reset to match the new adapter's first position, but the Color
                // string is left to the selection listener.
                SelectedColorIndex = 0 ;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        color_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SelectedColorIndex = i;
                Color = AllColorsNames.get(SelectedColorIndex);
                Log.e("color selected" , ""+SelectedColorIndex);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Models are grouped under the make's display name, so the path uses the name string, not an
     * id. With make names ["A", "B"] and index 1, the read targets Models/B.
     */
    private void handleModels(int selectedMadeIndex) {
        DatabaseReference modelsRef = firebaseDatabase.getReference().getRoot().child("Models").child(AllMadesNames.get(selectedMadeIndex));
        modelsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Both lists are cleared when the models arrive, so models of the previously
                // chosen make are not kept alongside the new ones, and the spinner never shows an
                // emptied list.
                AllModels.clear();
                AllModelsNames.clear();
                Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                for (DataSnapshot child : children) {
                    Model model = child.getValue(Model.class);
                    AllModels.add(model);
                    AllModelsNames.add(model.getName());
                }
                // The model spinner gets a fresh adapter on every make change, and its selection
                // then starts over from the first entry. A make with no models leaves nothing to
                // select and so no selection event, so the previous make's model is dropped here.
                ModelAdapter = new SpinnerAdapter(SignUp2Activity.this , android.R.id.text1 , AllModelsNames);
                model_sp.setAdapter(ModelAdapter);
                if (AllModelsNames.isEmpty())
                    Model = null;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // A new listener replaces the previous one on every make change; it reads AllModelsNames,
        // which holds whatever the latest arriving models read put there.
        model_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SelectedModelIndex = i;
                Model = AllModelsNames.get(SelectedModelIndex);
                Log.e("model selected" , ""+SelectedModelIndex);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Reads the Year node once; each year's name goes through String.valueOf so it can be shown in
     * the spinner, and only those strings are kept for the adapter.
     */
    private void getYears() {
        AllYears.clear();
        AllYearsNames.clear();
        DatabaseReference yearsRef = firebaseDatabase.getReference().getRoot().child("Year");
        yearsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                for (DataSnapshot child : children) {
                    Year year = child.getValue(Year.class);
                    AllYearsNames.add(String.valueOf(year.getName()));
                }
                YearsAdapter = new SpinnerAdapter(SignUp2Activity.this , android.R.id.text1 , AllYearsNames);
                // Unlike the make and colour loaders, no index is reset here; SelectedYearIndex
                // and Year change only through the listener below.
                year_sp.setAdapter(YearsAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        year_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SelectedYearIndex = i;
                Year = AllYearsNames.get(SelectedYearIndex);
                Log.e("year selected" , ""+SelectedYearIndex);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }



    /**
     * Binds the form views, creates the database handle and allocates the eight empty lists that
     * the loaders clear and fill.
     */
    private void initViews() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        plates_et = findViewById(R.id.txtCarPlates);
        made_sp = findViewById(R.id.txtCarMade);
        model_sp = findViewById(R.id.txtCarModel);
        year_sp = findViewById(R.id.txtCarYear);
        color_sp = findViewById(R.id.txtCarColor);
        register_btn = findViewById(R.id.buttonRegister);
        licenceImage_img = findViewById(R.id.imgSignupLicenseImg);

        AllColors = new ArrayList<>();
        AllColorsNames = new ArrayList<>();
        AllMades = new ArrayList<>();
        AllMadesNames = new ArrayList<>();
        AllModels = new ArrayList<>();
        AllModelsNames = new ArrayList<>();
        AllYears = new ArrayList<>();
        AllYearsNames = new ArrayList<>();
    }


    /**
     * Checks all five values instead of stopping at the first gap, so the user sees every missing
     * one at once. TextUtils.isEmpty treats null and "" alike. Example: plate typed, model still
     * null, rest selected, gives one toast and returns false.
     */
    private boolean checkStringsIfEmpty() {
        boolean isAllFilled = true;
        if (TextUtils.isEmpty(Plates)) {
            // A missing plate is shown as an error on its own field; the spinner values can only
            // be flagged by toasts.
            plates_et.setError(getString(R.string.plates_empty));
            isAllFilled = false;
        }
        if (TextUtils.isEmpty(Made)) {
            Toast.makeText(this, getString(R.string.made_empty), Toast.LENGTH_SHORT).show();
            isAllFilled = false;
        }
        if (TextUtils.isEmpty(Model)) {
            Toast.makeText(this, getString(R.string.model_empty), Toast.LENGTH_SHORT).show();
            isAllFilled = false;
        }
        if (TextUtils.isEmpty(Year)) {
            Toast.makeText(this, getString(R.string.year_empty), Toast.LENGTH_SHORT).show();
            isAllFilled = false;
        }
        if (TextUtils.isEmpty(Color)) {
            Toast.makeText(this, getString(R.string.color_empty), Toast.LENGTH_SHORT).show();
            isAllFilled = false;
        }


        return isAllFilled;
    }

    /**
     * Copies the form into the driver received from the earlier screen. The plate text doubles as
     * the car ID, and both image fields get the placeholder URL so the stored record has values
     * before any upload replaces them.
     */
    private void createDriverObject(){
        driver.setCarID(Plates);
        driver.setCarColor(Color);
        driver.setCarMade(Made);
        driver.setCarModel(Model);
        driver.setCarYear(Year);
        driver.setImage(img_placeholder);
        driver.setLicenceImage(img_placeholder);
        SignUpDriver();
    }





    /**
     * Shows a title-less progress dialog, then creates the auth account; the database write starts
     * only after the account exists, since the record is keyed by its uid.
     */
    private void SignUpDriver() {
        signingUpDialog = new Dialog(this);
        signingUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signingUpDialog.setContentView(R.layout.dialog_signing_up);
        // The dialog is dismissed when the account can't be made, or in saveDriverInDatabase once
        // the record has been written or has failed.
        signingUpDialog.show();

        firebaseAuth = FirebaseAuth.getInstance();
        // The email comes from the Driver parcel and the password from the intent extra passed
        // with it.
        firebaseAuth.createUserWithEmailAndPassword(driver.getEmail() , Password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (task.isSuccessful()) {
                            firebaseUser =  firebaseAuth.getCurrentUser();
                            if (firebaseUser != null)
                            {
                                // The new account's uid becomes the driver's id, which
                                // saveDriverInDatabase then uses as the record's key.
                                driver.setDriverID(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                saveDriverInDatabase();
                            }
                        } else {
                            signingUpDialog.dismiss();
                            // The failure message from the auth task is appended to the generic
                            // failure text.
                            Toast.makeText(SignUp2Activity.this, getString(R.string.register_failed) + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                });

    }


    /**
     * Writes the whole Driver object under Drivers/<driverID>. The reference is kept in a field
     * because the upload methods write their image URLs through it.
     */
    private void saveDriverInDatabase() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        reference = firebaseDatabase.getReference().child("Drivers");

        reference.child(driver.getDriverID()).setValue(driver)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Only a successful write moves on to the main screen. A failed one
                        // closes the dialog and tells why.
                        if (task.isSuccessful())
                        {
                            signingUpDialog.dismiss();
                                goToMainActivity();
                        }
                        else
                        {
                            signingUpDialog.dismiss();
                            Toast.makeText(SignUp2Activity.this, getString(R.string.register_failed) + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    /**
     * Uploads ProfileURL to DriversPhotos/<driverID>, writes the returned download URL into the
     * record's image child and the driver object, then starts the licence upload, so the two
     * uploads run one after the other. Needs reference set by saveDriverInDatabase and ProfileURL
     * set before it runs.
     */
    private void uploadImagesToFirebase() {
        firebaseStorage = FirebaseStorage.getInstance();
        StorageReference ref = firebaseStorage.getReference().child("DriversPhotos").child(driver.getDriverID());
        final Dialog progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_upload_image);
        final TextView textView = progressDialog.findViewById(R.id.textDialogUpload);
        progressDialog.show();
        ref.putFile(ProfileURL)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        DownloadURI = taskSnapshot.getDownloadUrl();
                        // Only after this write succeeds is the driver updated and the licence
                        // upload started; the dialog closes after the next upload has already
                        // begun.
                        reference.child(driver.getDriverID()).child("image").setValue(DownloadURI.toString())
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        driver.setImage(DownloadURI.toString());
                                         uploadLicenseToFirebase();
                                        Toast.makeText(SignUp2Activity.this, getResources().getString(R.string.uploaded_success), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                });

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        progressDialog.dismiss();
                        Toast.makeText(SignUp2Activity.this, getResources().getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();

                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // The long expression is divided before widening to double: 50,000 of
                        // 200,000 bytes gives 100 * 50000 / 200000 = 25, shown as 25.0 followed by
                        // the percent text.
                        double progress = (100L * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        textView.setText(progress + getResources().getString(R.string.percent_uploaded));
                    }
                });


    }

    /**
     * Same chain for the licence image: uploads CarURL to CarLicensePhotos/<driverID>, stores the
     * download URL in the record's licenceImage child and the driver object, then opens the main
     * screen.
     */
    private void uploadLicenseToFirebase() {
        firebaseStorage = FirebaseStorage.getInstance();
        StorageReference ref = firebaseStorage.getReference().child("CarLicensePhotos").child(driver.getDriverID());
        final Dialog progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_upload_image);
        final TextView textView = progressDialog.findViewById(R.id.textDialogUpload);
        progressDialog.show();
        ref.putFile(CarURL)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        CarDownloadURI = taskSnapshot.getDownloadUrl();
                        reference.child(driver.getDriverID()).child("licenceImage").setValue(CarDownloadURI.toString())
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        driver.setLicenceImage(CarDownloadURI.toString());
                                        // Navigation happens here instead of in
                                        // saveDriverInDatabase when this upload chain is the path
                                        // taken; the driver passed on then carries both uploaded
                                        // URLs.
                                        goToMainActivity();
                                        Toast.makeText(SignUp2Activity.this, getResources().getString(R.string.uploaded_success), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                });

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        progressDialog.dismiss();
                        Toast.makeText(SignUp2Activity.this, getResources().getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();

                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Same integer percentage as the profile upload, recomputed on every
                        // progress callback.
                        double progress = (100L * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        textView.setText(progress + getResources().getString(R.string.percent_uploaded));
                    }
                });


    }

    /**
     * Hands the filled driver to MainActivity as the "driver" extra; finish() removes this screen
     * so Back does not return to the sign-up form.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("driver",driver);
        startActivity(intent);
        finish();
    }

     }
