/*
 * Carries a driver's identity and car details between screens as a Parcelable, and is also written
 * to and read back from the database as a bean, as the tests do with setValue and
 * getValue(Driver.class). The parcel constructor reads the nine strings in exactly the order
 * writeToParcel writes them. A parcel has no field names, so the two must change together, or
 * values silently shift into the wrong fields. The bean mapping depends on the no-argument
 * constructor and the getter/setter pairs.
 */
package com.dalmenix.ossul.driver.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A driver's record under Drivers/<driverID>; carID holds the plates.
 */
public class Driver implements Parcelable {

    private String DriverID;
    private String Email;
    private String CarID;
    private String CarMade;
    private String CarModel;
    private String CarYear;
    private String CarColor;
    private String Image;
    private String LicenceImage;

    public Driver() {
    }

    /**
     * Null strings survive the round trip because writeString and readString both carry null, so a
     * Driver built with only an email arrives with every other field null.
     */
    protected Driver(Parcel in) {
        DriverID = in.readString();
        Email = in.readString();
        CarID = in.readString();
        CarMade = in.readString();
        CarModel = in.readString();
        CarYear = in.readString();
        CarColor = in.readString();
        Image = in.readString();
        LicenceImage = in.readString();
    }

    /**
     * Lets getParcelableExtra rebuild a Driver; the platform finds it by the public static name
     * CREATOR.
     */
    public static final Creator<Driver> CREATOR = new Creator<Driver>() {
        @Override
        public Driver createFromParcel(Parcel in) {
            return new Driver(in);
        }

        @Override
        public Driver[] newArray(int size) {
            return new Driver[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DriverID);
        dest.writeString(Email);
        dest.writeString(CarID);
        dest.writeString(CarMade);
        dest.writeString(CarModel);
        dest.writeString(CarYear);
        dest.writeString(CarColor);
        dest.writeString(Image);
        dest.writeString(LicenceImage);
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String DriverID) {
        this.DriverID = DriverID;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getCarID() {
        return CarID;
    }

    public void setCarID(String CarID) {
        this.CarID = CarID;
    }

    public String getCarMade() {
        return CarMade;
    }

    public void setCarMade(String CarMade) {
        this.CarMade = CarMade;
    }

    public String getCarModel() {
        return CarModel;
    }

    public void setCarModel(String CarModel) {
        this.CarModel = CarModel;
    }

    public String getCarYear() {
        return CarYear;
    }

    public void setCarYear(String CarYear) {
        this.CarYear = CarYear;
    }

    public String getCarColor() {
        return CarColor;
    }

    public void setCarColor(String CarColor) {
        this.CarColor = CarColor;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getLicenceImage() {
        return LicenceImage;
    }

    public void setLicenceImage(String LicenceImage) {
        this.LicenceImage = LicenceImage;
    }
}
