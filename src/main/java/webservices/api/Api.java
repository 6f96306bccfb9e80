/*
 * Declares the server's HTTP endpoints as a Retrofit service interface, which RestClient turns
 * into a working implementation bound to UrlConstants.URL_BASE_URL. Each method returns an
 * unexecuted Call, and the caller must execute or enqueue it. On response, Gson converts the JSON
 * body into the named pojo type, or leaves it as a raw JsonObject. Paths are relative strings from
 * UrlConstants, so they resolve against the base URL.
 */
package webservices.api;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import webservices.pojo.PojoAdds;
import webservices.pojo.PojoCatalogue;
import webservices.pojo.PojoGetAllPromo;
import webservices.pojo.PojoGetCategory;
import webservices.pojo.PojoSignUp;
import webservices.pojo.PojoSignUpData;
import webservices.pojo.PojoSignUpParam;
import webservices.pojo.PojogetStores;

public interface Api {

    /**
     * The caller passes the header value, normally UrlConstants.PARAM_CONTENT_TYPE_VALUE. The Gson
     * converter serializes param as the JSON request body.
     */
    @POST(UrlConstants.URL_LOGIN)
    Call<PojoSignUp> postLogin(@Header(UrlConstants.PARAM_CONTENT_TYPE) String contentType,
                               @Body PojoSignUpParam param);


    @POST(UrlConstants.URL_SIGN_UP)
    Call<PojoSignUp> postSignUp(@Header(UrlConstants.PARAM_CONTENT_TYPE) String contentType,
                                @Body PojoSignUpParam param);

    @POST(UrlConstants.URL_EDITPROFILE)
    Call<PojoSignUp> EditProfile(@Header(UrlConstants.PARAM_CONTENT_TYPE) String contentType,
                                 @Body HashMap<String, String> map);


    @GET(UrlConstants.URL_PROMOTIONS)
    Call<PojoGetAllPromo> getAllPromotions();


    /**
     * The query name comes from PARAM_ID, so the request becomes
     * promo/get_user_promo?user_id=<id>.
     */
    @GET(UrlConstants.URL_PROMOTIONS_WITH_ID)
    Call<PojoGetAllPromo> getUserPromotions(@Query(UrlConstants.PARAM_ID) String id);

    @GET(UrlConstants.URL_GETCATEGORIES)
    Call<PojoGetCategory> getCategories();


    /**
     * This uses the same path as getAllPromotions and adds only a promo_category query. Retrofit
     * leaves out a null query value, so a null Id turns this into the unfiltered request.
     */
    @GET(UrlConstants.URL_PROMOTIONS)
    Call<PojoGetAllPromo> getCatById(@Query("promo_category") String Id);


    @FormUrlEncoded
    @POST(UrlConstants.FORGOT_PASSWORD)
    Call<JsonObject> forgotPassword(@Field("user_email") String email);

    @GET(UrlConstants.URL_GET_STORES)
    Call<PojogetStores> getStores(@Query("last_id") String lastId);

    @FormUrlEncoded
    @POST(UrlConstants.GET_GENCODE)
    Call<JsonObject> getGenCode(@Field("user_id") String id);

    @GET(UrlConstants.GET_TERMS)
    Call<JsonObject> getTerms();

    @FormUrlEncoded
    @POST(UrlConstants.CHANGE_PASSWORD)
    Call<JsonObject> changePassword(@Field("user_id") String id, @Field("old_password") String oldPassword, @Field("user_password") String newPassword);


    @GET(UrlConstants.URL_GET_CATALOUGE)
    Call<PojoCatalogue> getCatalogue();


    @GET(UrlConstants.URL_GET_STORES_SEARCH)
    Call<PojogetStores> getSearchStore(@Query("searchStr") String searchStr);


    /**
     * This hits the same endpoint as getSearchStore and adds paging. Because lastId is a primitive
     * int, it can never be null and last_id is always sent.
     */
    @GET(UrlConstants.URL_GET_STORES_SEARCH)
    Call<PojogetStores> getPagingSearchStore(@Query("searchStr") String searchStr, @Query("last_id") int lastId);


    /**
     * Retrofit fills the {id} placeholder in URL_UPDATE_PROFILE from id. The Authorization header
     * is passed exactly as the caller gives it.
     */
    @PUT(UrlConstants.URL_UPDATE_PROFILE)
    Call<PojoSignUp> putEditProfile(@Header(UrlConstants.PARAM_CONTENT_TYPE) String contentType,
                                    @Header(UrlConstants.PARAM_HEADER_AUTHENTICATION) String authentication,
                                    @Body PojoSignUpData param,
                                    @Path("id") String id);


    @GET(UrlConstants.URL_GET_ADDS)
    Call<PojoAdds> getAdds();

}
