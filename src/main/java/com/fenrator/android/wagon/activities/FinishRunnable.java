/*
 * Closes the given FoodDetailActivity when run. Both switch branches call finish, so the
 * constructor's integer does not change the outcome.
 */
package com.fenrator.android.wagon.activities;

public final class FinishRunnable implements Runnable {

    public final int intValue;
    public final FoodDetailActivity activity;


    public FinishRunnable(final FoodDetailActivity activity1, int n) {

        intValue = n;
        activity = activity1;
    }


    @Override
    public void run() {

        switch (intValue) {

            case 0:
                activity.finish();
                break;
            default:
                activity.finish();
                break;
        }

    }

}
