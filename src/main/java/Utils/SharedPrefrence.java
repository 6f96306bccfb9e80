/*
 * Keeps a signed-in user's data in one private Android preferences file, reached through a lazily
 * created singleton. It stores a login flag, profile strings, a code, and JSON text for lists,
 * categories and a store. Every setter writes through the one Editor made in the constructor; most
 * call commit(), which writes synchronously, but save uses apply(), which writes in the
 * background. Readers go straight to the preferences and return null for unset keys, except the
 * points and phone entries, which default to an empty string. logoutUser wipes every key in the
 * file, not only the user fields.
 */
package Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class SharedPrefrence {
    /**
     * One static Gson turns lists into JSON in save and parses them back in getList.
     */
    private static Gson GSON = new Gson();
    SharedPreferences Details;
    /**
     * A single Editor is reused for all writes, so each method's puts stay pending until that
     * method's commit or apply.
     */
    SharedPreferences.Editor editor;
    Context Scontext;

    static SharedPrefrence instance;
    public static final int PrivateMode = Context.MODE_PRIVATE;
    /**
     * Reads look keys up by these exact strings, so changing the file name or any key value below
     * leaves existing stored data unreachable.
     */
    public static final String PrefName ="MyU_grove";
    public static final String IsLogin ="IsLoggedIn";
    public static final String Email ="Email";
    public static final String firstName ="firstName";
    public static final String lastName ="lastName";
    public static final String Gender ="Gender";
    public static final String DOB ="DOB";
    public static final String Country ="Country";
    public static final String Town ="Town";
    public static final String PostalCode ="PostalCode";
    public static final String Address ="Address";
    public static final String preString ="PreString";
    public static final String UserID ="UserId";
    public static final String UserToken ="UserToken";
    public static final String point_earned ="point_earned";
    public static final String point_used ="point_used";
    /**
     * The stored key strings differ from the constant names, so "pojoData" and "pojoDatas" are
     * what actually sit in the file.
     */
    public static final String CategoryList ="pojoData";
    public static final String CatarraySelected ="pojoDatas";
    public static final String Store ="Store";
    public static final String phoneNo = "phoneNo";
     public static final String AddCode="AddCode";

    public SharedPrefrence(Context Scontext) {
        this.Scontext = Scontext;
        // The file is readable only by this app.
        this.Details = Scontext.getSharedPreferences(PrefName, PrivateMode);
        this.editor = Details.edit();
    }

    public void createSignupSession(String email) {
        // Setting this flag is what makes isLoggedIn return true later.
        editor.putBoolean(IsLogin, true);
        editor.putString(Email, email);
        editor.commit();
    }

    public void addPreString(String pre_str) {
        editor.putString(preString, pre_str);
        editor.commit();
    }

    public void AddUserId(String userId) {
        editor.putString(UserID, userId);
        editor.commit();
    }
    public void AddCode(String code) {
        editor.putString(AddCode, code);
        editor.commit();
    }
    public String getCode(){
        return  Details.getString(AddCode, null);
    }


    /**
     * All eleven fields go out in one commit; passing null for a value removes that key, as
     * putString does on Android.
     */
    public void AddPersonalInfo(String firstname, String lastname,
                                String gender, String dob, String country, String town,
                                String postal_code, String address, String point_earn,
                                String point_use,String phone) {
        editor.putString(firstName, firstname);
        editor.putString(lastName, lastname);
        editor.putString(Gender, gender);
        editor.putString(DOB, dob);
        editor.putString(Country, country);
        editor.putString(Town, town);
        editor.putString(PostalCode, postal_code);
        editor.putString(Address, address);
        editor.putString(point_earned, point_earn);
        editor.putString(point_used, point_use);
        editor.putString(phoneNo,phone);
        editor.commit();

    }

    public HashMap<String, String> getUserDetails() {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(Email, Details.getString(Email, null));
        user.put(firstName, Details.getString(firstName, null));
        user.put(lastName, Details.getString(lastName, null));
        user.put(Gender, Details.getString(Gender, null));
        user.put(DOB, Details.getString(DOB, null));
        user.put(Country, Details.getString(Country, null));
        user.put(Town, Details.getString(Town, null));
        user.put(PostalCode, Details.getString(PostalCode, null));
        user.put(Address, Details.getString(Address, null));
        user.put(preString, Details.getString(preString, null));
        user.put(UserID, Details.getString(UserID, null));
        user.put(UserToken, Details.getString(UserToken, null));
        // Unlike the other entries, these three default to an empty string, so callers get ""
        // instead of null when nothing was stored.
        user.put(point_earned, Details.getString(point_earned, ""));
        user.put(point_used, Details.getString(point_used, ""));
        user.put(phoneNo, Details.getString(phoneNo, ""));

        return user;
    }

    /**
     * Returns null when the key was never written; any parse failure is rethrown as
     * IllegalArgumentException naming the key.
     */
    public List<String> getList(String key) {
        String json = Details.getString(key, null);
        if (json == null)
            return null;
        else {

                try {
                    return GSON.fromJson(json, new TypeToken<List<String>>(){}.getType());
                } catch (Exception e) {
                    throw new IllegalArgumentException("Object storaged with key " + key + " is instanceof other class");
                }

        }
    }

    /**
     * Rejects a null list or a null or empty key before writing. For example, save("k",
     * Arrays.asList("a","b")) stores ["a","b"], which getList("k") reads back as two strings.
     */
    public <T> void save(String key, List<T> object) {
        if (object == null) {
            throw new IllegalArgumentException("object is null");
        }

        if (key == null || key.equals("")) {
            throw new IllegalArgumentException("key is empty or null");
        }

        editor.putString(key, GSON.toJson(object)).apply();
    }



    public void logoutUser() {
        // Clearing removes every key in the file, including the login flag, cached categories and
        // store, so isLoggedIn is false afterwards.
        editor.clear();
        editor.commit();

    }
    public static SharedPrefrence getInstance(Activity activity) {
        // Lazily created and not synchronized. The first caller's application context becomes
        // the stored context for the singleton, so no activity is kept.
        if (instance == null) {
            instance = new SharedPrefrence(activity.getApplicationContext());
        }
        return instance;
    }

    /**
     * The caller passes already-serialized text; it is stored as is and returned unchanged by
     * getAllCategory.
     */
    public void setAllCategory(String pojoData) {

        editor.putString(CategoryList, pojoData);
        editor.commit();
    }
    public String getAllCategory() {

        return Details.getString(CategoryList,null);
    }

    public void setSelectedCategory(String pojoData) {

        editor.putString(CatarraySelected, pojoData);
        editor.commit();
    }
    public String getSelectedCategory() {

        return Details.getString(CatarraySelected,null);
    }


    public void setStore(String pojoData) {

        editor.putString(Store, pojoData);
        editor.commit();
    }
    public String getStore() {

        return Details.getString(Store,null);
    }

    /**
     * Also false when createSignupSession was never called, since the flag then has no stored
     * value.
     */
    public boolean isLoggedIn(){
        return   Details.getBoolean(IsLogin, false);

    }



}
