/*
 * Gson model of the category reply: success and the list under "category". Unlike the other
 * replies here, it has a setter, so the list can be replaced after parsing.
 */
package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PojoGetCategory {
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("category")
    @Expose
    private List<PojoGetCategoryData> category;

    public Integer getSuccess() {
        return success;
    }

    public List<PojoGetCategoryData> getCategory() {
        return category;
    }

    public void setCategory(List<PojoGetCategoryData> category) {
        this.category = category;
    }
}
