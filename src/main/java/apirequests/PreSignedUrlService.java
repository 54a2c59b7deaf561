package apirequests;

import ah.t_2;

import com.fenrator.android.wagon.aws.PreSignedUrlResponse;

/**
 * The path matches the one SERVER_URL_PRE_SIGNED_URL ends with.
 */
public interface PreSignedUrlService {
    @ah.f_2("getPreSignedUrl")
    wg.f_2<PreSignedUrlResponse> requestPreSignedUrl(@t_2("bucketName") String bucketName, @t_2("fileName") String fileName);
}
