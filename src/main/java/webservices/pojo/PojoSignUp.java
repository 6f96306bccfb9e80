/*
 * Gson model of the account replies (sign-up, login and both profile edits): success, which
 * ApiTest expects as 1, or 0 for a duplicate email; a message; and a user list whose first entry
 * is the account.
 */
package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PojoSignUp {
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user")
    @Expose
    private List<PojoGetUserData> user;

    public Integer getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<PojoGetUserData> getUser() {
        return user;
    }
}
