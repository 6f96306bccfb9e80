/*
 * Holds the server address, the relative endpoint paths and the header names that Api and
 * RestClient use. Interface fields are implicitly public static final and are computed once, when
 * the interface initializes.
 */
package webservices.api;

public interface UrlConstants {


    /*
                * Base URL
                * */
    String HOST = System.getProperty("meu.host", "203.0.113.10");
    /**
     * HOST is read from the meu.host system property only once, so the property must be set before
     * first use. The trailing slash is required, because Retrofit rejects a base URL that does not
     * end in one.
     */
    String URL_BASE_URL = "http://" + HOST + ":8002/my_u/";
    String URL_GET_Image = "http://" + HOST + "/my_u/My_u_admin/upload/";
    String URL_GET_Image_Thimbthumb = "http://" + HOST + "/my_u/timthumb.php?src=" + URL_GET_Image;

    String URL_LOGIN = "user/account/login";
    String URL_SIGN_UP = "user/account/register";
    String URL_EDITPROFILE = "user/account/edit";


    String URL_PROMOTIONS = "promo/account/promo";
    String URL_PROMOTIONS_WITH_ID = "promo/get_user_promo";
    String URL_GETCATEGORIES = "promo/get_category";
    String PARAM_CONTENT_TYPE_VALUE = "application/json";
    String PARAM_CONTENT_TYPE = "Content-Type";
    String FORGOT_PASSWORD = "user/forgot_password";
    String URL_GET_STORES = "promo/get_stores";
    String URL_GET_STORES_SEARCH = "promo/search_store";


    String PARAM_ID = "user_id";
    String Search = "searchStr";
    String GET_GENCODE = "user/create_gen_code";
    String GET_TERMS = "user/get_static_page";
    String CHANGE_PASSWORD = "user/account/change_password";
    String URL_GET_CATALOUGE = "promo/get_catalogue";
    String PARAM_HEADER_AUTHENTICATION = "Authorization";
    String URL_UPDATE_PROFILE = "account/edit/{id}";
    String URL_GET_ADDS = "promo/get_ads";

}
