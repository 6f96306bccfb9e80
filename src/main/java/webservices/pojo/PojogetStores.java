/*
 * Gson model of a stores reply: success, a message, and a list of PojoGetStoresData under
 * "stores". ApiTest reads ten stores from the unfiltered listing.
 */
package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PojogetStores {
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("stores")
    @Expose
    private List<PojoGetStoresData> stores;

    public Integer getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<PojoGetStoresData> getStores() {
        return stores;
    }
}
