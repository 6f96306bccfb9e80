/*
 * Gson model of the catalogue reply: an Integer success value and the list under "catalogue", both
 * read through getters only. ApiTest expects four catalogue entries from its server.
 */
package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PojoCatalogue {
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("catalogue")
    @Expose
    private List<PojoCatalogueData> catalogue;

    public Integer getSuccess() {
        return success;
    }

    public List<PojoCatalogueData> getCatalogue() {
        return catalogue;
    }
}
