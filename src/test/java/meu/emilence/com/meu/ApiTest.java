/*
 * Calls the Api methods through RestClient against the running test server and checks the replies
 * by value, along with RestClient's request-body helpers. accountCalls runs in order on one fresh
 * account, and each step relies on the earlier ones. For example, the promotions are filtered by
 * the categories the profile edit set, and the last login uses the password just changed.
 * catalogueCalls checks counts that are fixed by the server's data.
 */
package meu.emilence.com.meu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;

import webservices.api.Api;
import webservices.api.RestClient;
import webservices.pojo.PojoGetAllPromoNewData;
import webservices.pojo.PojoGetStoresData;
import webservices.pojo.PojoGetUserData;
import webservices.pojo.PojoSignUp;
import webservices.pojo.PojoSignUpData;
import webservices.pojo.PojoSignUpParam;

/** Every call of webservices.api.Api against the stand-in, and RestClient's body helpers. */
public class ApiTest extends AppTest {
    private final Api api = RestClient.get();

    /** The account calls: register, login, both profile edits, forgot / change password, card code. */
    @Test
    public void accountCalls() throws Exception {
        // A unique email, since a second sign-up with it is refused, as the second postSignUp
        // checks.
        String email = "api" + System.nanoTime() + "@test.fr";
        PojoSignUpParam param = new PojoSignUpParam();
        param.setEmail(email);
        param.setPassword("secret");
        param.setFirstname("Anne");
        String id = user(api.postSignUp("application/json", param).execute().body()).getUserId().toString();
        // The same body again: the duplicate email gives success 0.
        assertEquals(0, (int) api.postSignUp("application/json", param).execute().body().getSuccess());
        assertEquals("Anne", user(api.postLogin("application/json", param).execute().body()).getUserFirstname());

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", id);
        map.put("town", "Lyon");
        map.put("category", "2, 5");
        // Only town and category are sent, and the reply carries the updated user.
        PojoGetUserData edited = user(api.EditProfile("application/json", map).execute().body());
        assertEquals("Lyon", edited.getUserTown());
        assertEquals("2, 5", edited.getUserCategory());
        PojoSignUpData data = new PojoSignUpData();
        data.setFirstname("Paul");
        data.setPhone("0611223344");
        // The PUT sends only first name and phone, yet town still reads Lyon: the test expects
        // fields left null to keep their stored values.
        PojoGetUserData put = user(api.putEditProfile("application/json", "token", data, id).execute().body());
        assertEquals("Paul", put.getUserFirstname());
        assertEquals("0611223344", put.getUser_phone_number());
        assertEquals("Lyon", put.getUserTown());

        assertEquals(1, api.forgotPassword(email).execute().body().get("success").getAsInt());
        // The wrong old password gives 0 and leaves the password unchanged, so the next call with
        // "secret" succeeds.
        assertEquals(0, api.changePassword(id, "wrong", "new").execute().body().get("success").getAsInt());
        assertEquals(1, api.changePassword(id, "secret", "new").execute().body().get("success").getAsInt());
        // Login must now succeed with the new password.
        param.setPassword("new");
        assertEquals(1, (int) api.postLogin("application/json", param).execute().body().getSuccess());
        String code = api.getGenCode(id).execute().body().get("gencode").getAsString();
        // The code must be digits only and stay the same on a second call.
        assertTrue(code.matches("\\d+"));
        assertEquals(code, api.getGenCode(id).execute().body().get("gencode").getAsString());
        // Each promotion returned for the user must be in category 2 or 5, the ones set above. An
        // empty list passes too.
        for (PojoGetAllPromoNewData promo : api.getUserPromotions(id).execute().body().getPromo()) {
            assertTrue(promo.getPromoCategory() == 2 || promo.getPromoCategory() == 5);
        }
    }

    /** The catalogue calls: promotions, categories, stores and their search, terms, catalogue, ads. */
    @Test
    public void catalogueCalls() throws Exception {
        // The counts below come from the server's fixed data.
        assertEquals(6, api.getAllPromotions().execute().body().getPromo().size());
        List<PojoGetAllPromoNewData> cat5 = api.getCatById("5").execute().body().getPromo();
        assertEquals(2, cat5.size());
        assertEquals(5, (int) cat5.get(1).getPromoCategory());
        // For a category with no promotions, the reply carries this message.
        assertEquals("No Promo to show", api.getCatById("160").execute().body().getMessage());
        assertEquals(16, api.getCategories().execute().body().getCategory().size());
        List<PojoGetStoresData> stores = api.getStores("").execute().body().getStores();
        assertEquals(10, stores.size());
        // With "10" the listing starts at store id 11, while "" gives ten stores.
        assertEquals(11, (int) api.getStores("10").execute().body().getStores().get(0).getStoreId());
        assertEquals("Magasin Lyon Part-Dieu", api.getSearchStore("Lyon").execute().body().getStores().get(0).getStoreName());
        assertEquals(12, (int) api.getPagingSearchStore("00", 11).execute().body().getStores().get(0).getStoreId());
        JsonObject terms = api.getTerms().execute().body();
        assertFalse(terms.get("terms").getAsString().isEmpty());
        assertEquals(4, api.getCatalogue().execute().body().getCatalogue().size());
        assertEquals(3, api.getAdds().execute().body().getAds().size());
    }

    /** RestClient's request-body helpers: media type and length. */
    @Test
    public void requestBodies() throws Exception {
        RequestBody text = RestClient.StringToRequestBody("Bonjour");
        // "Bonjour" is seven ASCII characters, so seven bytes in UTF-8.
        assertBody(text, "text/plain", 7);
        Buffer sink = new Buffer();
        text.writeTo(sink);
        assertEquals("Bonjour", sink.readUtf8());
        File file = File.createTempFile("body", ".bin");
        // 42 zero bytes. Each file helper must report the file's size, 42, as its content length.
        Files.write(file.toPath(), new byte[42]);
        assertBody(RestClient.ImageToRequestBody(file), "image/*", 42);
        assertBody(RestClient.VideoToRequestBody(file), "video/*", 42);
        assertBody(RestClient.DocumentToRequestBody(file), "file/*", 42);
        file.delete();
    }

    private static void assertBody(RequestBody body, String type, long length) throws Exception {
        // Only type and subtype are compared, so parameters such as a charset are ignored.
        assertEquals(type, body.contentType().type() + "/" + body.contentType().subtype());
        assertEquals(length, body.contentLength());
    }

    private static PojoGetUserData user(PojoSignUp reply) {
        // Fails unless success is 1, then takes the first user; get(0) throws on an empty list.
        assertEquals(1, (int) reply.getSuccess());
        return reply.getUser().get(0);
    }
}
