package standin;

import static com.fenrator.android.wagon.Waits.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.models.APIResult;
import com.fenrator.android.wagon.models.Order;
import com.fenrator.android.wagon.models.Transaction;
import com.fenrator.android.wagon.models.Wallet;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apirequests.ServerApi;
import app.ui.AppUtils;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;
import app.wagon.orders.OrderApi;
import com.fenrator.android.wagon.kitchens.model.BusinessAPIRequest;
import json.JsonUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The app's own HTTP calls, answered by the server stand-in at the placeholder hosts. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    @Before
    public void startServer() throws Exception {
        ServerStandIn.start();
    }

    /** Runs the main looper until done holds, for at most 20 seconds. */
    /** Collects what a SuccessListener hears. */
    static final class Heard implements SuccessListener, ResultCallback3 {
        final List<Object> results = new ArrayList<>();

        @Override public void onSuccess(Object result) { results.add(result); }
        @Override public void onResult(Serializable result) { results.add("failed: " + result); }
        @Override public void onError(String error) { results.add("error: " + error); }
    }

    @Test
    public void businessSavedIsFetchedByType() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Business business = new Business();
        business.setKey("mama-put-1");
        business.setName("Mama Put");
        business.setBusinessType("Restaurant");
        business.setCity("Benin City");
        business.setDestinationServerAction("NewBusiness");
        Heard saved = new Heard();
        ServerApi.updateBusiness(activity, business, saved);
        await(() -> !saved.results.isEmpty());

        BusinessAPIRequest query = new BusinessAPIRequest();
        query.setBusinessType("Restaurant");
        Heard fetched = new Heard();
        ServerApi.fetchBusinessesByActivity(activity, query, fetched);
        await(() -> !fetched.results.isEmpty());
        @SuppressWarnings("unchecked")
        APIResult<Business> result = (APIResult<Business>) fetched.results.get(0);
        assertEquals(1, result.getItems().size());
        assertEquals("Mama Put", result.getItems().get(0).getName());
    }

    @Test
    public void orderSubmittedIsFoundWithItsStatus() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Order order = new Order();
        order.setKey("order-42");
        order.setUserId("+2348031234567");
        order.setTotal(4500);
        order.setStatus("Prepared");
        Heard submitted = new Heard();
        OrderApi.submitOrder(activity, order, submitted);
        await(() -> !submitted.results.isEmpty());

        Heard checked = new Heard();
        ServerApi.checkOrderStatus(activity, "status", "order-42", null, null, checked);
        await(() -> !checked.results.isEmpty());
        // CancelStatusCallback answers true for a "Prepared" (or "Canceled") order.
        assertEquals(true, checked.results.get(0));
        assertEquals("Prepared", FirebaseFirestore.getInstance().collection("orders").document("Benin")
                .collection("tempOrders").document("order-42").get(Source.SERVER).getResult().toObject(Order.class).getStatus());
    }

    @Test
    public void transferMovesBalance() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        for (String[] w : new String[][]{{"ada", "5000"}, {"bayo", "1000"}}) {
            Wallet wallet = new Wallet();
            wallet.setKey(w[0]);
            wallet.setBalance(Integer.parseInt(w[1]));
            db.collection("wallets").document(w[0]).set(wallet);
        }
        Transaction transaction = new Transaction();
        transaction.setSenderWalletId("ada");
        transaction.setReceiverWalletId("bayo");
        transaction.setAmount(1500);
        Heard heard = new Heard();
        AppUtils.sendTransaction(activity, transaction, heard);
        await(() -> !heard.results.isEmpty());
        assertEquals(3500, db.collection("wallets").document("ada").get(Source.SERVER).getResult().toObject(Wallet.class).getBalance());
        assertEquals(2500, db.collection("wallets").document("bayo").get(Source.SERVER).getResult().toObject(Wallet.class).getBalance());
    }

    @Test
    public void lagosTimeComesFromTheClock() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Heard heard = new Heard();
        AppUtils.fetchLagosTime(activity, heard);
        await(() -> !heard.results.isEmpty());
        java.time.OffsetDateTime time = java.time.OffsetDateTime.parse((String) heard.results.get(0));
        assertEquals(3600, time.getOffset().getTotalSeconds());
        assertTrue(Math.abs(time.toEpochSecond() - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    public void uploadIsStoredAndReadable() throws Exception {
        File file = File.createTempFile("id-card", ".pdf");
        Files.write(file.toPath(), "%PDF-1.4 a scanned id".getBytes(StandardCharsets.UTF_8));
        FileUpload selected = new FileUpload();
        selected.setKey("idCard");
        selected.setUrl(Uri.fromFile(file).toString());
        List<FileUpload> selectedFiles = new ArrayList<>();
        selectedFiles.add(selected);
        Intent intent = new Intent("UPLOAD_FILES");
        intent.putExtra("fileUris", JsonUtils.toJson(selectedFiles));
        intent.putExtra("bucketName", "kyc-storage-bucket");
        intent.putExtra("folderName", "kyc/");
        UploadService service = Robolectric.buildService(UploadService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        await(() -> !service.uploadedFiles.isEmpty());

        String url = ((FileUpload) service.uploadedFiles.get(0)).getUrl();
        assertTrue(url, url.startsWith("https://kyc-storage-bucket.s3.amazonaws.com/kyc/"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            assertNotNull(response.body());
            assertArrayEquals(Files.readAllBytes(file.toPath()), response.body().bytes());
        }
    }
}
