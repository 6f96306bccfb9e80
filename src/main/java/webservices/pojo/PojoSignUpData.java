/*
 * Request body carrying a user's personal fields, which Gson writes under the same user_* keys
 * that PojoGetUserData reads, so a value sent comes back under the matching getter. Callers set
 * only the fields they need. ApiTest's profile edit sends just first name and phone, and the town
 * set earlier stays. PojoSignUpParam extends this class with email and password.
 */
package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoSignUpData {
    /**
     * The field names drop the user_ prefix that the JSON keys keep.
     */
    @SerializedName("user_firstname")
    @Expose
    private String firstname;
    @SerializedName("user_lastname")
    @Expose
    private String lastname;
    @SerializedName("user_gender")
    @Expose
    private String gender;
    @SerializedName("user_dob")
    @Expose
    private String dob;
    @SerializedName("user_country")
    @Expose
    private String country;
    @SerializedName("user_town")
    @Expose
    private String town;
    @SerializedName("user_pin")
    @Expose
    private String pin;
    @SerializedName("user_address")
    @Expose
    private String address;
    /**
     * The field phone maps to "user_phone_number", the key that PojoGetUserData reads back through
     * getUser_phone_number.
     */
    @SerializedName("user_phone_number")
    @Expose
    private String phone;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
