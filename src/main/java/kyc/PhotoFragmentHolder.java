/*
 * Holds one TakePhotoFragment reference, fixed at construction.
 */
package kyc;

public final class PhotoFragmentHolder {
    public final TakePhotoFragment fragment;

    public PhotoFragmentHolder(TakePhotoFragment fragment) {
        this.fragment = fragment;
    }
}
