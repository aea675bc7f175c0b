/*
 * Lets a driver edit their car's plates, make, model, year and color, then writes them to the
 * driver's record in the Firebase Realtime Database. The driver passed in the intent supplies the
 * starting values. The plates fill the text box, and when each list of makes, colors and years has
 * loaded once from the database, its spinner selects the entry that matches the driver's stored
 * value. Choosing a make, whether from that first match or by the user, reloads the model list
 * from that make's own node. Spinner listeners keep the selected indices and names in fields, and
 * the save button reads them, checks the inputs and chains five single-field writes so that each
 * starts only after the one before it succeeds.
 */
package com.dalmenix.ossul.driver.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.dalmenix.ossul.driver.R;
import com.dalmenix.ossul.driver.adapters.SpinnerAdapter;
import com.dalmenix.ossul.driver.models.Color;
import com.dalmenix.ossul.driver.models.Driver;
import com.dalmenix.ossul.driver.models.Made;
import com.dalmenix.ossul.driver.models.Model;
import com.dalmenix.ossul.driver.models.Year;

import java.util.ArrayList;
import java.util.List;

public class CarInfoActivity extends AppCompatActivity
    {
        /**
         * Database handle that all list reads start from; databaseReference below is its root
         * reference and the base of every write under Drivers.
         */
        FirebaseDatabase firebaseDatabase;
        DatabaseReference databaseReference;
        FirebaseStorage firebaseStorage;
        public Uri CarURL, ProfileURL, DownloadURI, CarDownloadURI;
        String img_placeholder =
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/profile_placeholder.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        EditText plates_et;
        /**
         * The four choice spinners; each is filled by its own load method, and model_sp is
         * refilled on every make change.
         */
        Spinner made_sp, model_sp, year_sp, color_sp;
        /**
         * Each load builds a new adapter instead of updating the old one.
         */
        SpinnerAdapter ColorAdapter, MadeAdapter, ModelAdapter, YearsAdapter;
        /**
         * Parsed records, kept in the same order as the matching name lists.
         */
        List<Made> AllMades;
        List<Model> AllModels;
        List<Year> AllYears;
        List<Color> AllColors;
        /**
         * Display names in the order the database returned them; each backs its spinner's adapter,
         * so a spinner position is also an index into the name list.
         */
        List<String> AllMadesNames;
        List<String> AllModelsNames;
        List<String> AllYearsNames;
        List<String> AllColorsNames;
        Button updateCarInfo_btn;
        ImageView licenceImage_img;
        /**
         * Current text of each field; spinner listeners and load callbacks overwrite these, and
         * updateCarInfo sets the four choice values again from the indices just before writing.
         */
        String Plates, Made, Model, Year, Color;
        /**
         * Spinner positions, 0 by default; the make, color and year loads leave an index unchanged
         * when no entry matches the driver's stored value, so the earlier position (0 on first
         * load) stays selected.
         */
        int SelectedMadeIndex, SelectedColorIndex, SelectedModelIndex, SelectedYearIndex;
        /**
         * Driver record from the intent; it gives the initial values to match and, through
         * getDriverID, the key under Drivers that the save writes to.
         */
        Driver driver;
        Dialog dialog1;

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_car_info);
                firebaseDatabase = FirebaseDatabase.getInstance();
                // Root reference from which updateCarInfo builds every write path.
                databaseReference = firebaseDatabase.getReference();

                Intent i = getIntent();
                // All setup depends on a driver extra; without one no views are bound, no lists
                // load and the save button gets no listener.
                if (i != null && i.getParcelableExtra("driver") != null)
                {
                        driver = i.getParcelableExtra("driver");
                        // initViews must run first, because it binds the spinners and creates the
                        // lists that the three loaders clear and fill.
                        initViews();
                        // These three reads are asynchronous and may finish in any order; each
                        // touches only its own list and spinner, except getMades, which goes on to
                        // load the models.
                        getMades();
                        getColors();
                        getYears();
                        updateCarInfo_btn.setOnClickListener(new View.OnClickListener()
                        {
                                @Override
                                public void onClick(View view)
                                {
                                        // Plates is read at click time, and it is the value the
                                        // final write stores as carID.
                                        Plates = plates_et.getText().toString();
                                        if (Plates.isEmpty())
                                        {
                                                // setError marks the field in place and stops the
                                                // save without a toast.
                                                plates_et.setError(getString(R.string.plates_is_empty));
                                        }
                                        // The make has no models, or a list is still loading,
                                        // so no selected index points into it yet.
                                        else if (AllModelsNames.isEmpty())
                                        {
                                                Toast.makeText(CarInfoActivity.this, R.string.model_empty, Toast.LENGTH_SHORT).show();
                                        }
                                        else if (AllColorsNames.isEmpty() || AllYearsNames.isEmpty())
                                        {
                                                // Colors or years have not loaded yet, or are empty
                                                // in the database, so updateCarInfo would have no
                                                // element to read at their index.
                                                Toast.makeText(CarInfoActivity.this, R.string.please_wait, Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                                // Makes need no separate check, because the model
                                                // list can only be non-empty after handleModels has
                                                // run on a loaded make.
                                                updateCarInfo();
                                        }
                                }
                        });
                }
        }

        private void getMades()
        {
                // Emptied before the read so the lists hold only this read's results.
                AllMades.clear();
                AllMadesNames.clear();
                // Reads the Made node once; each child is one make, deserialized into Made.
                DatabaseReference madesRef = firebaseDatabase.getReference().getRoot().child("Made");
                madesRef.addListenerForSingleValueEvent(new ValueEventListener()
                {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot)
                        {
                                Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                                for (DataSnapshot child : children)
                                {
                                        // getValue maps the child's fields onto Made; its name is
                                        // what the spinner shows and what is matched against the
                                        // driver's stored make.
                                        Made made = child.getValue(Made.class);
                                        AllMades.add(made);
                                        AllMadesNames.add(made.getName());
                                }
                                // A new adapter over the freshly filled name list replaces any
                                // earlier one.
                                MadeAdapter = new SpinnerAdapter(CarInfoActivity.this, android.R.id.text1, AllMadesNames);
                                made_sp.setAdapter(MadeAdapter);
                                Made = driver.getCarMade();
                                // Linear scan with no break, so if several makes share the
                                // driver's name the last one wins; for example, names [A, B, A]
                                // with stored make A give index 2.
                                for (int i = 0; i < AllMadesNames.size(); i++)
                                {
                                        if (AllMadesNames.get(i).equals(Made))
                                        {
                                                SelectedMadeIndex = i;
                                        }
                                }
                                // Models load straight from this callback for the matched make;
                                // handleModels needs AllMadesNames to hold an entry at this index.
                                made_sp.setSelection(SelectedMadeIndex);
                                handleModels(SelectedMadeIndex);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError)
                        {
                        }
                });
                // Registered at once, before the data arrives; once the spinner has items, each
                // make choice stores the index and name and reloads that make's models.
                made_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                        {
                                SelectedMadeIndex = i;
                                // The position indexes AllMadesNames because the adapter was built
                                // from that list.
                                Made = AllMadesNames.get(SelectedMadeIndex);
                                Log.e("made selected", "" + SelectedMadeIndex);
                                handleModels(SelectedMadeIndex);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView)
                        {
                        }
                });
        }

        private void getColors()
        {
                AllColors.clear();
                AllColorsNames.clear();
                // Colors come from the Colors node, read once.
                DatabaseReference colorsRef = firebaseDatabase.getReference().getRoot().child("Colors");
                colorsRef.addListenerForSingleValueEvent(new ValueEventListener()
                {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot)
                        {
                                Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                                for (DataSnapshot child : children)
                                {
                                        Color color = child.getValue(Color.class);
                                        // A child's key is not part of its value, so it is copied
                                        // onto the Color as its ID.
                                        color.setColorID(child.getKey());
                                        AllColors.add(color);
                                        AllColorsNames.add(color.getName());
                                }
                                ColorAdapter = new SpinnerAdapter(CarInfoActivity.this, android.R.id.text1, AllColorsNames);
                                color_sp.setAdapter(ColorAdapter);
                                // Uses the same last-match scan as makes, against the driver's
                                // stored color; with no match SelectedColorIndex keeps its earlier
                                // value.
                                Color = driver.getCarColor();
                                for (int i = 0; i < AllColorsNames.size(); i++)
                                {
                                        if (AllColorsNames.get(i).equals(Color))
                                        {
                                                SelectedColorIndex = i;
                                        }
                                }
                                color_sp.setSelection(SelectedColorIndex);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError)
                        {
                        }
                });
                // Only records the choice, since color affects no other list.
                color_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                        {
                                SelectedColorIndex = i;
                                Color = AllColorsNames.get(SelectedColorIndex);
                                Log.e("color selected", "" + SelectedColorIndex);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView)
                        {
                        }
                });
        }

        /**
         * Reloads the models for the make at the given index from Models/<make name>.
         */
        private void handleModels(int selectedMadeIndex)
        {
                // The make's name is the child key under Models, so a make with no node there
                // yields an empty snapshot and an empty model list; selectedMadeIndex must be a
                // valid index into AllMadesNames.
                DatabaseReference modelsRef = firebaseDatabase.getReference().getRoot().child("Models").child(AllMadesNames.get(selectedMadeIndex));
                modelsRef.addListenerForSingleValueEvent(new ValueEventListener()
                {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot)
                        {
                                // The lists are cleared when the data arrives, so the spinner
                                // keeps the previous models until the new ones replace them.
                                AllModels.clear();
                                AllModelsNames.clear();
                                Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                                for (DataSnapshot child : children)
                                {
                                        // Models are collected the same way as makes, in database
                                        // order.
                                        Model model = child.getValue(Model.class);
                                        AllModels.add(model);
                                        AllModelsNames.add(model.getName());
                                }
                                // The model spinner gets a fresh adapter on every make change.
                                ModelAdapter = new SpinnerAdapter(CarInfoActivity.this, android.R.id.text1, AllModelsNames);
                                model_sp.setAdapter(ModelAdapter);
                                // Matching always uses the driver's stored model, even after the
                                // make changes. With no match, the first model starts selected.
                                Model = driver.getCarModel();
                                // Resetting to 0 keeps an index from the previous make from
                                // pointing past the new list; for example, index 4 from a make
                                // with five models becomes 0 for a make with two, unless a match
                                // is found.
                                SelectedModelIndex = 0;
                                for (int i = 0; i < AllModelsNames.size(); i++)
                                {
                                        if (AllModelsNames.get(i).equals(Model))
                                        {
                                                SelectedModelIndex = i;
                                        }
                                }
                                // A make with no models has nothing to select.
                                if (!AllModelsNames.isEmpty())
                                {
                                        model_sp.setSelection(SelectedModelIndex);
                                }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError)
                        {
                        }
                });
                // setOnItemSelectedListener replaces the earlier listener, so each call leaves one
                // listener on model_sp.
                model_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                        {
                                SelectedModelIndex = i;
                                // Model follows the user's choice until the next model load sets
                                // it back to the driver's stored model.
                                Model = AllModelsNames.get(SelectedModelIndex);
                                Log.e("model selected", "" + SelectedModelIndex);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView)
                        {
                        }
                });
        }

        private void getYears()
        {
                AllYears.clear();
                AllYearsNames.clear();
                // Years come from the Year node, read once.
                DatabaseReference yearsRef = firebaseDatabase.getReference().getRoot().child("Year");
                yearsRef.addListenerForSingleValueEvent(new ValueEventListener()
                {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot)
                        {
                                Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                                for (DataSnapshot child : children)
                                {
                                        Year year = child.getValue(Year.class);
                                        // String.valueOf turns the year's name into text, whatever
                                        // type getName returns, so the spinner can show it and it
                                        // can be compared with the driver's stored year string.
                                        AllYearsNames.add(String.valueOf(year.getName()));
                                }
                                YearsAdapter = new SpinnerAdapter(CarInfoActivity.this, android.R.id.text1, AllYearsNames);
                                year_sp.setAdapter(YearsAdapter);
                                // Matching compares text, so a stored year is found only when its
                                // text is exactly equal to a name.
                                Year = driver.getCarYear();
                                for (int i = 0; i < AllYearsNames.size(); i++)
                                {
                                        if (AllYearsNames.get(i).equals(Year))
                                        {
                                                SelectedYearIndex = i;
                                        }
                                }
                                year_sp.setSelection(SelectedYearIndex);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError)
                        {
                        }
                });
                // Only records the chosen year and its position.
                year_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                        {
                                SelectedYearIndex = i;
                                Year = AllYearsNames.get(SelectedYearIndex);
                                Log.e("year selected", "" + SelectedYearIndex);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView)
                        {
                        }
                });
        }

        private void initViews()
        {
                plates_et = findViewById(R.id.txtCarPlates);
                made_sp = findViewById(R.id.txtCarMade);
                model_sp = findViewById(R.id.txtCarModel);
                year_sp = findViewById(R.id.txtCarYear);
                color_sp = findViewById(R.id.txtCarColor);
                updateCarInfo_btn = findViewById(R.id.buttonSaveCarInfo);
                licenceImage_img = findViewById(R.id.imgSignupLicenseImg);

                // The lists are created here, once; the loaders only clear and refill them and
                // never replace them.
                AllColors = new ArrayList<>();
                AllColorsNames = new ArrayList<>();
                AllMades = new ArrayList<>();
                AllMadesNames = new ArrayList<>();
                AllModels = new ArrayList<>();
                AllModelsNames = new ArrayList<>();
                AllYears = new ArrayList<>();
                AllYearsNames = new ArrayList<>();
                // The plates box starts with the driver's stored carID, which the save writes back
                // from this box.
                plates_et.setText(driver.getCarID());
        }

        /**
         * Closes the dialog and tells the user when a write has failed, which stops the save
         * there.
         */
        private boolean saveFailed(DatabaseError databaseError, ProgressDialog progressDialog)
        {
                // The database client passes a null error when a write succeeds.
                if (databaseError == null)
                {
                        return false;
                }
                // Reached only on failure: the dialog closes and the caller returns, so no later
                // field is written, while fields already written keep their new values.
                progressDialog.dismiss();
                Toast.makeText(CarInfoActivity.this, R.string.error_happened, Toast.LENGTH_SHORT).show();
                return true;
        }

        /**
         * Saves the five car fields one after another. Each write starts from the completion
         * callback of the one before it, once that write has succeeded. The dialog closes and the
         * saved toast shows only after the last write (carID) succeeds.
         */
        void updateCarInfo()
        {
                // The dialog stays open across all five writes, and either saveFailed or the last
                // callback closes it.
                final ProgressDialog progressDialog = new ProgressDialog(CarInfoActivity.this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setTitle(getString(R.string.update_profile));
                progressDialog.show();

                // Values come from the current indices, not from the name fields, so what is saved
                // matches the positions last selected or matched; for example, colors [White,
                // Black] with index 1 write Black.
                Color = AllColorsNames.get(SelectedColorIndex);
                Made = AllMadesNames.get(SelectedMadeIndex);
                Model = AllModelsNames.get(SelectedModelIndex);
                Year = AllYearsNames.get(SelectedYearIndex);
                // Path Drivers/<driverID>/carColor; each later write targets a sibling field under
                // the same driver.
                databaseReference
                        .child("Drivers")
                        .child(driver.getDriverID())
                        .child("carColor")
                        .setValue(Color, new DatabaseReference.CompletionListener()
                        {
                                @Override
                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseRef)
                                {
                                        // A failure ends the chain here, before carYear is
                                        // attempted.
                                        if (saveFailed(databaseError, progressDialog))
                                        {
                                                return;
                                        }
                                        databaseReference
                                                .child("Drivers")
                                                .child(driver.getDriverID())
                                                .child("carYear")
                                                .setValue(Year, new DatabaseReference.CompletionListener()
                                                {
                                                        @Override
                                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseRef)
                                                        {
                                                                if (saveFailed(databaseError, progressDialog))
                                                                {
                                                                        return;
                                                                }
                                                                // Writes go color, year, make, model, then plates; a
                                                                // failure partway leaves the earlier fields updated
                                                                // and the later ones as they were.
                                                                databaseReference
                                                                        .child("Drivers")
                                                                        .child(driver.getDriverID())
                                                                        .child("carMade")
                                                                        .setValue(Made, new DatabaseReference.CompletionListener()
                                                                        {
                                                                                @Override
                                                                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseRef)
                                                                                {
                                                                                        if (saveFailed(databaseError, progressDialog))
                                                                                        {
                                                                                                return;
                                                                                        }
                                                                                        databaseReference
                                                                                                .child("Drivers")
                                                                                                .child(driver.getDriverID())
                                                                                                .child("carModel")
                                                                                                .setValue(Model, new DatabaseReference.CompletionListener()
                                                                                                {
                                                                                                        @Override
                                                                                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseRef)
                                                                                                        {
                                                                                                                if (saveFailed(databaseError, progressDialog))
                                                                                                                {
                                                                                                                        return;
                                                                                                                }
                                                                                                                // Plates, checked non-empty at click time, are
                                                                                                                // written last, so the saved message requires every
                                                                                                                // field to have been stored.
                                                                                                                databaseReference
                                                                                                                        .child("Drivers")
                                                                                                                        .child(driver.getDriverID())
                                                                                                                        .child("carID")
                                                                                                                        .setValue(Plates, new DatabaseReference.CompletionListener()
                                                                                                                        {
                                                                                                                                @Override
                                                                                                                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseRef)
                                                                                                                                {
                                                                                                                                        if (saveFailed(databaseError, progressDialog))
                                                                                                                                        {
                                                                                                                                                return;
                                                                                                                                        }
                                                                                                                                        // On this success path alone the dialog closes
                                                                                                                                        // without an error toast.
                                                                                                                                        progressDialog.dismiss();
                                                                                                                                        Toast.makeText(CarInfoActivity.this, R
                                                                                                                                                .string.data_saved, Toast.LENGTH_SHORT).show();

                                                                                                                                }
                                                                                                                        });
                                                                                                        }
                                                                                                });
                                                                        }
                                                                });
                                                }
                                        });
                                }
                        });
        }
}
