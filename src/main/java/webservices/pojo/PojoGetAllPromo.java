/*
 * Gson model of a promotions reply: success, a message, and a list of PojoGetAllPromoNewData under
 * "promo". Gson fills the fields by reflection, and a key missing from the JSON leaves its field
 * null.
 */
package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PojoGetAllPromo {
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("promo")
    @Expose
    private List<PojoGetAllPromoNewData> promo;

    public Integer getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<PojoGetAllPromoNewData> getPromo() {
        return promo;
    }
}
