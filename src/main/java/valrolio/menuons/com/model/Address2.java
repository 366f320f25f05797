/*
 * Holds one address as nine nullable strings and moves it between screens as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and CREATOR hands each incoming Parcel to the
 * protected constructor, which reads them back in that same order.
 */
package valrolio.menuons.com.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An address-book entry. It travels back from the address lists to the checkout as the
 * "address" extra. areaId is the delivery area, counted from 1.
 */
public class Address2 implements Parcelable {
    public String id;
    public String addressLine1;
    public String addressLine2;
    public String city;
    public String state;
    public String postcode;
    public String country;
    public String countryId;
    public String areaId;

    public Address2() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added in one method
     * but not at the same position in the other shifts every later value into the wrong field.
     */
    protected Address2(Parcel in) {
        id = in.readString();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        city = in.readString();
        state = in.readString();
        postcode = in.readString();
        country = in.readString();
        countryId = in.readString();
        areaId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(postcode);
        dest.writeString(country);
        dest.writeString(countryId);
        dest.writeString(areaId);
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so no content flags are reported.
        return 0;
    }

    public static final Creator<Address2> CREATOR = new Creator<Address2>() {
        @Override
        public Address2 createFromParcel(Parcel in) {
            return new Address2(in);
        }

        @Override
        public Address2[] newArray(int size) {
            return new Address2[size];
        }
    };
}
