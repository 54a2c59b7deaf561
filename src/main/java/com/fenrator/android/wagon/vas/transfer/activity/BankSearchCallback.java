package com.fenrator.android.wagon.vas.transfer.activity;

import android.view.View;
import android.widget.Toast;

import app.ui.ResultCallback3;

import com.fenrator.android.wagon.vas.transfer.model.Bank;

import java.util.List;

/**
 * Delivers bank search results to the activity. Mode picks the branch, but both branches currently
 * do the same thing.
 */
public final class BankSearchCallback implements ResultCallback3 {
  public BankSearchCallback(TransferToBank activity, String query, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.query = query;
  }

  public final int mode;
  public final TransferToBank activity;

  public final String query;

  @Override
  public void onSuccess(Object plans) {
    switch (mode) {
      case 0: addMatchingBanks((List<Bank>) plans); break;
      default: addMatchingBanks((List<Bank>) plans); break;
    }
  }

  /**
   * Keeps only banks whose name contains the query. The match is case-sensitive, and a bank with a
   * null name throws. Matches are appended without clearing earlier items. If the adapter is still
   * empty, another search starts with the field's current text while another page is left.
   */
  public void addMatchingBanks(List<Bank> banks) {
    TransferToBank activity = this.activity;
    switch (mode) {
      case 0:
        // Results arriving after onDestroy are ignored.
        if (!activity.active) {
          return;
        }

        // Remove loading view
        activity.setLoading(false);
        activity.searching = false;

        for (Bank bank : banks) {
          if (bank.getName().contains(query)) {
            bank.setViewType(1);
            activity.adapter.addItem(bank);
          }
        }
        // This checks every item in the adapter, not just this batch, so earlier matches keep the
        // list visible.
        if (activity.adapter.isEmpty()) {
          // Once the last page came back, nothing is left to search.
          if (activity.requester.nextToken != null) {
            TransferToBank.searchBanks(activity, activity.bankInput.getText().toString().trim());
          }
        } else {
          activity.bankList.setVisibility(View.VISIBLE);
        }
        break;
      default:
        if (!activity.active) {
          return;
        }

        // Remove loading view
        activity.setLoading(false);
        activity.searching = false;

        for (Bank bank : banks) {
          if (bank.getName().contains(query)) {
            bank.setViewType(1);
            activity.adapter.addItem(bank);
          }
        }
        if (activity.adapter.isEmpty()) {
          // Once the last page came back, nothing is left to search.
          if (activity.requester.nextToken != null) {
            TransferToBank.searchBanks(activity, activity.bankInput.getText().toString().trim());
          }
        } else {
          activity.bankList.setVisibility(View.VISIBLE);
        }
        break;
    }
  }

  /**
   * All errors show the same generic toast, and no retry is made.
   */
  @Override
  public void onError(String error) {
    TransferToBank activity = this.activity;
    switch (mode) {
      case 0:
        if (!activity.active) {
          return;
        }
        activity.setLoading(false);
        activity.searching = false;
        Toast.makeText(activity, "An error has occurred", Toast.LENGTH_SHORT).show();
        break;
      default:
        if (!activity.active) {
          return;
        }
        activity.setLoading(false);
        activity.searching = false;
        Toast.makeText(activity, "An error has occurred", Toast.LENGTH_SHORT).show();
        break;
    }
  }
}
