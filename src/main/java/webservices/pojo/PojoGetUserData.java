/*
 * Gson model of one user as the account replies return it: identity, personal details,
 * "user_category", "gencode" and two point values, read through getters only. The fields for the
 * last three keys keep the JSON's snake_case, and so do their getters.
 */
package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoGetUserData {
    /**
     * Boxed Integer, null when "user_id" is absent. The tests turn it into the string id that
     * other calls take.
     */
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("user_firstname")
    @Expose
    private String userFirstname;
    @SerializedName("user_lastname")
    @Expose
    private String userLastname;
    @SerializedName("user_gender")
    @Expose
    private String userGender;
    @SerializedName("user_dob")
    @Expose
    private String userDob;
    @SerializedName("user_country")
    @Expose
    private String userCountry;
    @SerializedName("user_town")
    @Expose
    private String userTown;
    @SerializedName("user_pin")
    @Expose
    private String userPin;
    @SerializedName("user_address")
    @Expose
    private String userAddress;
    /**
     * Comma-separated category ids in one string. ApiTest sends "2, 5" and reads back "2, 5"
     * unchanged, and after the UI sign-up AccountTest expects "2".
     */
    @SerializedName("user_category")
    @Expose
    private String userCategory;
    @SerializedName("gencode")
    @Expose
    private String gencode;
    /**
     * The points come as strings, not numbers, so any arithmetic on them needs parsing first.
     */
    @SerializedName("point_earned")
    @Expose
    private String point_earned;
    @SerializedName("point_used")
    @Expose
    private String point_used;
    @SerializedName("user_phone_number")
    @Expose
    private String user_phone_number;

    public Integer getUserId() {
        return userId;
    }

    public String getUserFirstname() {
        return userFirstname;
    }

    public String getUserLastname() {
        return userLastname;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserDob() {
        return userDob;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public String getUserTown() {
        return userTown;
    }

    public String getUserPin() {
        return userPin;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserCategory() {
        return userCategory;
    }

    public String getGencode() {
        return gencode;
    }

    public String getPoint_earned() {
        return point_earned;
    }

    public String getPoint_used() {
        return point_used;
    }

    public String getUser_phone_number() {
        return user_phone_number;
    }
}
