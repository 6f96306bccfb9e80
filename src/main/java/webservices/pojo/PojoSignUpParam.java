package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of login (email and password) and of registration (with the personal fields).
 */
public class PojoSignUpParam extends PojoSignUpData {
    /**
     * Write-only, with no getters. Email and password reach the server only through Gson, under
     * the user_ keys.
     */
    @SerializedName("user_email")
    @Expose
    private String email;
    @SerializedName("user_password")
    @Expose
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
