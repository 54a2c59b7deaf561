package com.fenrator.android.wagon.activities;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;

public final class NewCartDialogClickListener implements DialogInterface.OnClickListener {
    public final BaseActivity host;
    public final boolean forceNew;
    public final int mode;

    public NewCartDialogClickListener(BaseActivity host, boolean forceNew, int mode) {
        this.mode = mode;
        this.host = host;
        this.forceNew = forceNew;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                FoodDetailActivity host = (FoodDetailActivity) this.host;
                boolean forceNew = this.forceNew;
                if (host.getCartManager().getCartByName("My cart").getTotalQuantity() > 0) {
                    dialog.dismiss();
                    final v7.b_2 builder = new v7.b_2(host);
                    View dialogView = LayoutInflater.from(host).inflate(R.layout.input_dialog, null, false);
                    TextInputLayout nameDesc = (TextInputLayout) dialogView.findViewById(R.id.amount);
                    builder.s(dialogView);
                    builder.r("Name or ID");
                    builder.q("OK", new DismissDialogListener2(11));
                    builder.n("CANCEL", new DismissDialogListener2(12));
                    final g.j_2 dialog1 = builder.e();
                    dialog1.setCancelable(false);
                    dialog1.show();
                    
                    // Replace the positive button's handler so the dialog stays open until the name is checked
                    dialog1.f.k.setOnClickListener(new CartNameClickListener(host, nameDesc, dialog1, forceNew, 0));
                } else {
                    Toast.makeText(host, "Add to your cart first before creating a new cart", Toast.LENGTH_SHORT).show();
                    
                }
                break;
            }
            default: {
                NewFoodDetail host = (NewFoodDetail) this.host;
                boolean forceNew = this.forceNew;
                if (host.getMyCart().getTotalQuantity() > 0) {
                    dialog.dismiss();
                    final v7.b_2 builder = new v7.b_2(host);
                    View dialogView = LayoutInflater.from(host).inflate(R.layout.input_dialog, null, false);
                    TextInputLayout nameDesc = (TextInputLayout) dialogView.findViewById(R.id.amount);
                    builder.s(dialogView);
                    builder.r("Name or ID");
                    builder.q("OK", new DismissDialogListener(29));
                    builder.n("CANCEL", new DismissClickListener(0));
                    final g.j_2 dialog1 = builder.e();
                    dialog1.setCancelable(false);
                    dialog1.show();
                    
                    dialog1.f.k.setOnClickListener(new CartNameClickListener(host, nameDesc, dialog1, forceNew, 1));
                } else {
                    Toast.makeText(host, "Add to your cart first before creating a new cart", Toast.LENGTH_SHORT).show();
                    
                }
                break;
            }
        }
    }
}
