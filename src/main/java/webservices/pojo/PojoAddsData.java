/*
 * Holds one ad record as read from JSON by Gson, with @SerializedName mapping the snake_case keys
 * to fields. @Expose only matters for a Gson built with excludeFieldsWithoutExposeAnnotation.
 * GsonConverterFactory.create() in RestClient uses a plain Gson, so every field here is bound
 * either way. All fields are boxed or reference types, so a key that is missing or null in the
 * JSON leaves the field null.
 */
package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoAddsData {
    /**
     * This is a boxed Integer, so an absent ad_id stays null, and auto-unboxing it into an int
     * throws a NullPointerException.
     */
    @SerializedName("ad_id")
    @Expose
    private Integer adId;
    @SerializedName("ad_name")
    @Expose
    private String adName;
    @SerializedName("ad_picture")
    @Expose
    private String adPicture;
    @SerializedName("ad_website")
    @Expose
    private String adWebsite;
    /**
     * The validity dates are kept as the raw server strings and are not parsed or checked here.
     * Any comparison of dates must convert them first.
     */
    @SerializedName("ad_valid_from")
    @Expose
    private String adValidFrom;
    @SerializedName("ad_valid_date")
    @Expose
    private String adValidDate;
    /**
     * ad_status stays a bare number, and its values are not interpreted in this class.
     */
    @SerializedName("ad_status")
    @Expose
    private Integer adStatus;
    @SerializedName("ad_created_on")
    @Expose
    private String adCreatedOn;

    public Integer getAdId() {
        return adId;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdPicture() {
        return adPicture;
    }

    public void setAdPicture(String adPicture) {
        this.adPicture = adPicture;
    }

    public String getAdWebsite() {
        return adWebsite;
    }

    public void setAdWebsite(String adWebsite) {
        this.adWebsite = adWebsite;
    }

    public String getAdValidFrom() {
        return adValidFrom;
    }

    public void setAdValidFrom(String adValidFrom) {
        this.adValidFrom = adValidFrom;
    }

    public String getAdValidDate() {
        return adValidDate;
    }

    public void setAdValidDate(String adValidDate) {
        this.adValidDate = adValidDate;
    }

    public Integer getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(Integer adStatus) {
        this.adStatus = adStatus;
    }

    public String getAdCreatedOn() {
        return adCreatedOn;
    }

    /**
     * Setters only assign the field and do no validation, so any string, including null, is
     * accepted.
     */
    public void setAdCreatedOn(String adCreatedOn) {
        this.adCreatedOn = adCreatedOn;
    }
}
