/*
 * Supplies ViewPager2 pages for one of three tab sets, fixed by the type passed at construction.
 * Type 0 gives three business pages and type 1 gives four identity-verification steps. Any other
 * type gives three marketplace pages. getItemCount and createFragment both switch on type, so the
 * page count and the fragment set stay in step.
 */
package app.commerce;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenrator.android.wagon.business.fragments.MarketplaceListingFragment;
import com.fenrator.android.wagon.business.fragments.MyAdsFragment;
import com.fenrator.android.wagon.business.fragments.MyBusinessFragment;
import com.fenrator.android.wagon.marketplace.fragment.BuyNowFrag;
import com.fenrator.android.wagon.marketplace.fragment.ListingsFrag;
import com.fenrator.android.wagon.marketplace.fragment.OfficialStoresFrag;

import kyc.PersonalIdentificationFragment;
import kyc.SocialProfileFragment;

import kyc.TakePhotoFragment;
import kyc.AddressVerificationFragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class TabPagerAdapter extends FragmentStateAdapter {

    /**
     * Values other than 0 and 1 select the marketplace set and a count of 3.
     */
    public final int type;

    public TabPagerAdapter(FragmentActivity fm, int i) {
        super(fm);
        type = i;
    }

    @Override
    public final int getItemCount() {
        // For example, type 1 gives 4 pages, while type 0 or type 7 gives 3.
        switch (type){
            case 1:
               return 4;
            default:
                return 3;
        }
    }

    @Override
    public final Fragment createFragment(int position) {
        // Builds a fresh fragment on each call, and FragmentStateAdapter decides when to call it.
        switch (type){
            case 0:
                switch (position) {
                    case 0:
                        return new MyAdsFragment();
                    case 1:
                        return new MarketplaceListingFragment();
                    case 2:
                        return new MyBusinessFragment();
                    // With a count of 3, only positions 0 to 2 are normally requested; any other
                    // position falls back to the first page.
                    case 3:
                    default:
                        return new MyAdsFragment();
                }
            case 1:
                switch (position) {
                    case 0:
                        return new PersonalIdentificationFragment();
                    case 1:
                        return new AddressVerificationFragment();
                    case 2:
                        return new TakePhotoFragment();
                    case 3:
                        return new SocialProfileFragment();
                    // Positions past 3 return the first verification step.
                    default:
                        return new PersonalIdentificationFragment();
                }
            default:
                switch (position) {
                    case 0:
                        return new ListingsFrag();
                    case 1:
                        return new BuyNowFrag();
                    case 2:
                        return new OfficialStoresFrag();
                    case 3:
                    default:
                        return new ListingsFrag();
                }
        }



    }
}
