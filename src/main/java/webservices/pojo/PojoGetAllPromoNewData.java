/*
 * Holds one promotion record that Gson fills from the JSON returned by the promotion endpoints,
 * with snake_case keys mapped to fields through @SerializedName. Every field is boxed or a String,
 * so a key that is missing or null leaves its field null. The getters and setters just read and
 * write the fields. Gson binds fields by name through reflection, so the order in which fields and
 * methods are declared has no effect.
 */
package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoGetAllPromoNewData {
    @Expose
    @SerializedName(value = "promo_id")
    private Integer promoId;
    @Expose
    @SerializedName(value = "promo_name")
    private String promoName;

    @Expose
    @SerializedName(value = "promo_picture")
    private String promoPicture;

    /**
     * promo_category is the same key that Api.getCatById sends as a query string. Here it is
     * parsed as an Integer, so a non-numeric value in the response makes Gson fail the whole
     * parse.
     */
    @Expose
    @SerializedName(value = "promo_category")
    private Integer promoCategory;

    @Expose
    @SerializedName(value = "promo_valid_from")
    private String promoValidFrom;

    @Expose
    @SerializedName(value = "promo_valid_date")
    private String promoValidDate;

    /**
     * Price and discount stay strings, so any arithmetic needs an explicit numeric parse. For
     * example, Double.parseDouble("9.99") works, but an empty or null value throws.
     */
    @Expose
    @SerializedName(value = "promo_price")
    private String promoPrice;
    @Expose
    @SerializedName(value = "promo_discount")
    private String promoDiscount;

    @Expose
    @SerializedName(value = "promo_status")
    private Integer promoStatus;
    public Integer getPromoId() {
        return promoId;
    }

    /**
     * This field is declared after a getter, which does not matter, because Gson still binds
     * promo_created_on to it by name.
     */
    @Expose
    @SerializedName(value = "promo_created_on")
    private String promoCreatedOn;


    public void setPromoId(Integer promoId) {
        this.promoId = promoId;
    }

    public String getPromoName() {
        return promoName;
    }

    public void setPromoName(String promoName) {
        this.promoName = promoName;
    }

    public String getPromoPicture() {
        return promoPicture;
    }

    public void setPromoPicture(String promoPicture) {
        this.promoPicture = promoPicture;
    }

    public Integer getPromoCategory() {
        return promoCategory;
    }

    public void setPromoCategory(Integer promoCategory) {
        this.promoCategory = promoCategory;
    }

    public String getPromoValidFrom() {
        return promoValidFrom;
    }

    public void setPromoValidFrom(String promoValidFrom) {
        this.promoValidFrom = promoValidFrom;
    }

    public String getPromoValidDate() {
        return promoValidDate;
    }

    public void setPromoValidDate(String promoValidDate) {
        this.promoValidDate = promoValidDate;
    }

    public String getPromoPrice() {
        return promoPrice;
    }

    public void setPromoPrice(String promoPrice) {
        this.promoPrice = promoPrice;
    }

    public String getPromoDiscount() {
        return promoDiscount;
    }

    public void setPromoDiscount(String promoDiscount) {
        this.promoDiscount = promoDiscount;
    }

    /**
     * The getter returns null when promo_status was absent, so a caller must check before
     * unboxing.
     */
    public Integer getPromoStatus() {
        return promoStatus;
    }

    public void setPromoStatus(Integer promoStatus) {
        this.promoStatus = promoStatus;
    }

    public String getPromoCreatedOn() {
        return promoCreatedOn;
    }

    /**
     * The timestamp is stored unparsed, exactly as it was received.
     */
    public void setPromoCreatedOn(String promoCreatedOn) {
        this.promoCreatedOn = promoCreatedOn;
    }
}
