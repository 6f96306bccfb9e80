/*
 * Gson model of an ads reply: a success flag and a list of ads, read from the "success" and "ads"
 * fields.
 */
package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PojoAdds {
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("ads")
    @Expose
    private List<PojoAddsData> ads;

    public Integer getSuccess() {
        return success;
    }

    public List<PojoAddsData> getAds() {
        return ads;
    }
}
