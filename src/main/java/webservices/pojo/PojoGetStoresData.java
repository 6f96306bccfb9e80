/*
 * Gson model of one store in a stores reply, filled by reflection from snake_case keys and read
 * only through getters. It holds id, name, location, image, services and two coordinate strings.
 * It also holds an opening and a closing time for each weekday, fourteen strings kept exactly as
 * the server sent them. Nothing here parses or checks any value, so callers must handle null or
 * malformed text themselves.
 */
package webservices.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoGetStoresData {
    /**
     * Boxed Integer that stays null if "store_id" is missing, so unboxing it, as ApiTest does with
     * (int), would throw a NullPointerException.
     */
    @SerializedName("store_id")
    @Expose
    private Integer storeId;
    @SerializedName("store_name")
    @Expose
    private String storeName;
    @SerializedName("store_location")
    @Expose
    private String storeLocation;
    @SerializedName("store_image")
    @Expose
    private String storeImage;
    /**
     * Both coordinates arrive as strings, not numbers, so a caller wanting numbers must parse them
     * and deal with null.
     */
    @SerializedName("store_lat")
    @Expose
    private String storeLat;
    @SerializedName("store_long")
    @Expose
    private String storeLong;
    /**
     * Held as a single string; nothing in this class splits it into separate services.
     */
    @SerializedName("store_services")
    @Expose
    private String storeServices;
    /**
     * From here, a start and end pair follows for each day from Monday to Sunday, each being the
     * raw string from the reply.
     */
    @SerializedName("monday_start_time")
    @Expose
    private String mondayStartTime;
    @SerializedName("monday_end_time")
    @Expose
    private String mondayEndTime;
    @SerializedName("tuesday_start_time")
    @Expose
    private String tuesdayStartTime;
    @SerializedName("tuesday_end_time")
    @Expose
    private String tuesdayEndTime;
    @SerializedName("wednesday_start_time")
    @Expose
    private String wednesdayStartTime;
    @SerializedName("wednesday_end_time")
    @Expose
    private String wednesdayEndTime;
    @SerializedName("thursday_start_time")
    @Expose
    private String thursdayStartTime;
    @SerializedName("thursday_end_time")
    @Expose
    private String thursdayEndTime;
    @SerializedName("friday_start_time")
    @Expose
    private String fridayStartTime;
    @SerializedName("friday_end_time")
    @Expose
    private String fridayEndTime;
    @SerializedName("saturday_start_time")
    @Expose
    private String saturdayStartTime;
    @SerializedName("saturday_end_time")
    @Expose
    private String saturdayEndTime;
    @SerializedName("sunday_start_time")
    @Expose
    private String sundayStartTime;
    @SerializedName("sunday_end_time")
    @Expose
    private String sundayEndTime;

    public Integer getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreLocation() {
        return storeLocation;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public String getStoreLat() {
        return storeLat;
    }

    public String getStoreLong() {
        return storeLong;
    }

    public String getStoreServices() {
        return storeServices;
    }

    public String getMondayStartTime() {
        return mondayStartTime;
    }

    public String getMondayEndTime() {
        return mondayEndTime;
    }

    public String getTuesdayStartTime() {
        return tuesdayStartTime;
    }

    public String getTuesdayEndTime() {
        return tuesdayEndTime;
    }

    public String getWednesdayStartTime() {
        return wednesdayStartTime;
    }

    public String getWednesdayEndTime() {
        return wednesdayEndTime;
    }

    public String getThursdayStartTime() {
        return thursdayStartTime;
    }

    public String getThursdayEndTime() {
        return thursdayEndTime;
    }

    public String getFridayStartTime() {
        return fridayStartTime;
    }

    public String getFridayEndTime() {
        return fridayEndTime;
    }

    public String getSaturdayStartTime() {
        return saturdayStartTime;
    }

    public String getSaturdayEndTime() {
        return saturdayEndTime;
    }

    public String getSundayStartTime() {
        return sundayStartTime;
    }

    public String getSundayEndTime() {
        return sundayEndTime;
    }
}
