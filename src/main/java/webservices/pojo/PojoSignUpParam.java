package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoSignUpParam {
    @SerializedName("user_email")
    @Expose
    private String email;
    @SerializedName("user_password")
    @Expose
    private String password;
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
    @SerializedName("user_phone_number")
    @Expose
    private String phone;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
