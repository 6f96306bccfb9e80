/*
 * Holds one catalogue entry that Gson fills from JSON, matching snake_case keys through
 * @SerializedName. Fields stay null when their keys are missing, and the accessors do nothing
 * beyond reading and writing the fields.
 */
package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoCatalogueData {
    /**
     * catalogue_id is boxed, so callers that unbox it to int must check for null first.
     */
    @SerializedName("catalogue_id")
    @Expose
    private Integer catalogueId;
    @SerializedName("catalogue_name")
    @Expose
    private String catalogueName;
    /**
     * This keeps the image value exactly as the server sends it, with no URL built from it here.
     */
    @SerializedName("catalogue_image")
    @Expose
    private String catalogueImage;
    @SerializedName("catalogue_status")
    @Expose
    private Integer catalogueStatus;
    /**
     * The creation timestamp is kept as an unparsed string.
     */
    @SerializedName("catalogue_created_on")
    @Expose
    private String catalogueCreatedOn;

    public Integer getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(Integer catalogueId) {
        this.catalogueId = catalogueId;
    }

    public String getCatalogueName() {
        return catalogueName;
    }

    public void setCatalogueName(String catalogueName) {
        this.catalogueName = catalogueName;
    }

    public String getCatalogueImage() {
        return catalogueImage;
    }

    public void setCatalogueImage(String catalogueImage) {
        this.catalogueImage = catalogueImage;
    }

    public Integer getCatalogueStatus() {
        return catalogueStatus;
    }

    public void setCatalogueStatus(Integer catalogueStatus) {
        this.catalogueStatus = catalogueStatus;
    }

    public String getCatalogueCreatedOn() {
        return catalogueCreatedOn;
    }

    /**
     * The setter stores the value as given, and null is accepted.
     */
    public void setCatalogueCreatedOn(String catalogueCreatedOn) {
        this.catalogueCreatedOn = catalogueCreatedOn;
    }
}
