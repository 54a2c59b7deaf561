/*
 * Declares a Retrofit GET to the getPreSignedUrl path that sends bucketName and fileName as query
 * parameters and yields a PreSignedUrlResponse call.
 */
package apirequests;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.fenrator.android.wagon.aws.PreSignedUrlResponse;

public interface PreSignedUrlService {
    @GET("getPreSignedUrl")
    Call<PreSignedUrlResponse> requestPreSignedUrl(@Query("bucketName") String bucketName, @Query("fileName") String fileName);
}
