/*
 * Carries one order to the list, details and map screens as a Parcelable, and is also stored and
 * read back as a bean. The parcel holds ten strings and four doubles, interleaved. The parcel
 * constructor reads them in exactly the order writeToParcel writes them, so both must change
 * together or every later field is read from the wrong bytes. Status is free text, and its value
 * decides which main-screen list shows an order and what the details screen displays.
 */
package com.dalmenix.ossul.driver.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order a rider made, copied under Drivers/<driverID>/TaxiOrders/<taxiOrderID>.
 */
public class TaxiOrder implements Parcelable {

    /**
     * Key of the order's node; the cancel test reads both the rider's and the driver's copy under
     * this same key.
     */
    private String TaxiOrderID;
    private String UserID;
    /**
     * The tests use the value "none" for an order with no driver, and for such an order cancelling
     * writes only the rider's copy.
     */
    private String DriverID;
    private String DriverName;
    private String DriverImage;
    /**
     * Date and Time are kept as the display strings shown in the rows and on the details screen,
     * not as a timestamp.
     */
    private String Date;
    private String Time;
    private String Status;
    private String PickupName;
    private String PickupAddress;
    /**
     * A primitive double has no null, so an order built without coordinates carries 0.0.
     */
    private double PickupLatitude;
    private double PickupLongitude;
    private String DestName;
    private String DestAddress;
    private double DestLatitude;
    private double DestLongitude;

    public TaxiOrder() {
    }

    protected TaxiOrder(Parcel in) {
        TaxiOrderID = in.readString();
        UserID = in.readString();
        DriverID = in.readString();
        DriverName = in.readString();
        DriverImage = in.readString();
        Date = in.readString();
        Time = in.readString();
        Status = in.readString();
        PickupName = in.readString();
        PickupAddress = in.readString();
        PickupLatitude = in.readDouble();
        PickupLongitude = in.readDouble();
        DestName = in.readString();
        DestAddress = in.readString();
        DestLatitude = in.readDouble();
        DestLongitude = in.readDouble();
    }

    /**
     * Used by getParcelableExtra("order") on the details and map screens to rebuild the order that
     * was put into the intent.
     */
    public static final Creator<TaxiOrder> CREATOR = new Creator<TaxiOrder>() {
        @Override
        public TaxiOrder createFromParcel(Parcel in) {
            return new TaxiOrder(in);
        }

        @Override
        public TaxiOrder[] newArray(int size) {
            return new TaxiOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unset strings such as DriverImage are written as null and come back null.
        dest.writeString(TaxiOrderID);
        dest.writeString(UserID);
        dest.writeString(DriverID);
        dest.writeString(DriverName);
        dest.writeString(DriverImage);
        dest.writeString(Date);
        dest.writeString(Time);
        dest.writeString(Status);
        dest.writeString(PickupName);
        dest.writeString(PickupAddress);
        dest.writeDouble(PickupLatitude);
        dest.writeDouble(PickupLongitude);
        dest.writeString(DestName);
        dest.writeString(DestAddress);
        dest.writeDouble(DestLatitude);
        dest.writeDouble(DestLongitude);
    }

    public String getTaxiOrderID() {
        return TaxiOrderID;
    }

    public void setTaxiOrderID(String TaxiOrderID) {
        this.TaxiOrderID = TaxiOrderID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String DriverID) {
        this.DriverID = DriverID;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String DriverName) {
        this.DriverName = DriverName;
    }

    public String getDriverImage() {
        return DriverImage;
    }

    public void setDriverImage(String DriverImage) {
        this.DriverImage = DriverImage;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getPickupName() {
        return PickupName;
    }

    public void setPickupName(String PickupName) {
        this.PickupName = PickupName;
    }

    public String getPickupAddress() {
        return PickupAddress;
    }

    public void setPickupAddress(String PickupAddress) {
        this.PickupAddress = PickupAddress;
    }

    public double getPickupLatitude() {
        return PickupLatitude;
    }

    public void setPickupLatitude(double PickupLatitude) {
        this.PickupLatitude = PickupLatitude;
    }

    public double getPickupLongitude() {
        return PickupLongitude;
    }

    public void setPickupLongitude(double PickupLongitude) {
        this.PickupLongitude = PickupLongitude;
    }

    public String getDestName() {
        return DestName;
    }

    public void setDestName(String DestName) {
        this.DestName = DestName;
    }

    public String getDestAddress() {
        return DestAddress;
    }

    public void setDestAddress(String DestAddress) {
        this.DestAddress = DestAddress;
    }

    public double getDestLatitude() {
        return DestLatitude;
    }

    public void setDestLatitude(double DestLatitude) {
        this.DestLatitude = DestLatitude;
    }

    public double getDestLongitude() {
        return DestLongitude;
    }

    public void setDestLongitude(double DestLongitude) {
        this.DestLongitude = DestLongitude;
    }
}
