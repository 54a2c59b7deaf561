/*
 * Handles a tap in an order's options list and runs the matching action on the NewAdminOrders
 * screen for that order. The code fixed at construction picks one of three menus. Codes 0 and 1
 * compare the tapped label in lower case, while any other code needs exact labels. In all three
 * menus, a label without its own case is passed unchanged to updateStatusForCart as the cart's new
 * status. options must be in the same order as the dialog rows, since position indexes into it.
 */
package com.fenrator.android.wagon.admin;

import android.content.pm.PackageManager;
import com.google.gson.Gson;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenrator.android.wagon.models.Order;

import androidx.appcompat.app.AlertDialog;
import apirequests.ServerApi;
import androidx.core.content.ContextCompat;
import app.dialogs.DialogActionListener;
import app.dialogs.DismissDialogListener;
import androidx.core.app.ActivityCompat;
import app.ui.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;

public final class OrderOptionsClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final NewAdminOrders adminOrders;
    public final String[] options;
    public final Order order;

    /**
     * The array is stored as given, so changing it after the dialog opens changes what a tap
     * resolves to.
     */
    public OrderOptionsClickListener(NewAdminOrders adminOrders, String[] options, Order order, int i) {
        this.type = i;
        this.adminOrders = adminOrders;
        this.options = options;
        this.order = order;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        switch (this.type) {
            case 0:
                NewAdminOrders instance = NewAdminOrders.instance;
                // The menu is closed in every branch before its action runs.
                dialog.dismiss();
                String status = this.options[position];
                // Lower-casing lets "Copy All" and "copy all" both match. toLowerCase() uses the
                // default locale.
                String lowerCase = status.toLowerCase();
                switch (lowerCase) {
                    case "open":
                        this.adminOrders.showOrderDialog(this.order);
                        break;
                    case "copy all":
                        this.adminOrders.copyAllOrderDetails(this.order);
                        break;
                    case "copy":
                        this.adminOrders.copyOrderDetails(this.order);
                        break;
                    case "assign to rider":
                        this.adminOrders.promptRider(this.order);
                        break;
                    // In this menu "cancelled" only shows a toast and sends no request.
                    case "cancelled":
                        Toast.makeText(NewAdminOrders.instance, "Cancelled", Toast.LENGTH_SHORT).show();
                        break;
                    // Any other label, for example "Delivered", is sent with its original casing
                    // as the status.
                    default:
                        this.adminOrders.updateStatusForCart(this.order, this.options[position]);

                }
                return;

            case 1:
                NewAdminOrders instance2 = NewAdminOrders.instance;
                dialog.dismiss();
                String status2 = this.options[position];
                String lowerCase2 = status2.toLowerCase();
                switch (lowerCase2) {
                    case "open":
                        this.adminOrders.showOrderDialog(this.order);
                        break;
                    case "call":
                        AppUtils.dialPhone(this.adminOrders, this.order.getPhone());
                        break;
                    case "copy":
                        this.adminOrders.copyOrderDetails(this.order);
                        break;
                    case "copy all":
                        this.adminOrders.copyAllOrderDetails(this.order);
                        break;
                    case "proof of payment":
                        this.adminOrders.showReceipt(this.order);
                        break;
                    // In both lower-case menus, "refund user" calls contactRestaurant on the
                    // screen.
                    case "refund user":
                        this.adminOrders.contactRestaurant(this.order);
                        break;
                    case "cancel":
                        // Loading is shown first. Then checkOrderStatus gets "refund" and the
                        // order key with two null arguments, and OrderCompletionCallback code 0
                        // receives the result.
                        this.adminOrders.setLoading(true);

                        ServerApi.checkOrderStatus(this.adminOrders, "refund", this.order.getKey(), null, null, new OrderCompletionCallback(this.adminOrders, this.order, 0));

                        break;
                    case "received":
                        this.adminOrders.confirmReceived(this.order);
                        break;
                    case "chat":
                        this.adminOrders.openChat(this.order);
                        break;
                    default:
                        this.adminOrders.updateStatusForCart(this.order, this.options[position]);

                }
                return;
            // Matching here is exact, so "copy all" in lower case misses "Copy All" and goes to
            // updateStatusForCart.
            default:
                NewAdminOrders instance3 = NewAdminOrders.instance;
                String option = this.options[position];
                dialog.dismiss();
                switch (option) {
                    case "Proof of payment":
                        this.adminOrders.showReceipt(this.order);
                        return;
                    case "Assign to rider":
                        this.adminOrders.promptRider(this.order);
                        return;
                    case "Call":
                        AppUtils.dialPhone(this.adminOrders, this.order.getPhone());
                        return;
                    case "Copy All":
                        this.adminOrders.copyAllOrderDetails(this.order);
                        return;
                    case "Refund user":
                        this.adminOrders.contactRestaurant(this.order);
                        return;
                    case "Copy":
                        this.adminOrders.copyOrderDetails(this.order);
                        return;
                    // "Canceled" makes the same refund request as "cancel" in menu 1.
                    case "Canceled":
                        this.adminOrders.setLoading(true);
                        ServerApi.checkOrderStatus(this.adminOrders, "refund", this.order.getKey(), null, null, new OrderCompletionCallback(this.adminOrders, this.order, 0));
                        return;
                    case "Wallet":
                        String walletUserId = this.order.getUserId();

                        NewAdminOrders screen = NewAdminOrders.instance;
                        AlertDialog.Builder walletDialog = new AlertDialog.Builder(screen);
                        walletDialog.setTitle("Wallet options");

                        // Each of the four wallet choices goes to DialogChoiceListener code 3 with
                        // the screen and the order's user id. The builder's context is the
                        // screen's static instance.
                        walletDialog.setItems(new String[]{"Get wallet", "Credit", "Debit", "Reset"}, new DialogChoiceListener(3, this.adminOrders, walletUserId));

                        walletDialog.show();
                        return;

                    case "Delete":

                        // Nothing is deleted at this point. Only the YES button's
                        // DialogActionListener code 21 acts on the order, and CANCEL uses
                        // DismissDialogListener code 15.
                        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this.adminOrders);
                        deleteDialog.setTitle("Delete?");
                        deleteDialog.setPositiveButton("YES", new DialogActionListener(this.order, 21));
                        deleteDialog.setNegativeButton("CANCEL", new DismissDialogListener(15));
                        deleteDialog.show();

                        return;
                    case "Send notification":
                        String fcmToken = this.order.getDeviceFcmToken();

                        // When AppUtils.isNonEmpty rejects the device token, this option does
                        // nothing and shows no message.
                        if (AppUtils.isNonEmpty(fcmToken)) {
                            ProgressBar progressBar = this.adminOrders.progressBar;
                            String userId = this.order.getUserId();
                            fcmToken = this.order.getDeviceFcmToken();
                            // sendNotification gets the screen, the screen's progress bar and the
                            // order's user id.
                            AppUtils.sendNotification(this.adminOrders, (ProgressBar) progressBar, userId);
                            return;
                        }
                        return;
                    case "Open WhatsApp":

                        // The order's user id is used as the phone number here.
                        String phone = this.order.getUserId();
                        String name = this.order.getCustomerName();

                        // Only "+" is removed, so "+123" becomes "123", and any spaces stay.
                        String number = phone.replace("+", "");

                        String message = "Hi " + name + ", " +
                                "\n\nWe hope you've enjoyed using the Wagon food delivery app! " +
                                "\n\nYour feedback is valuable to us. Could you please take a moment to share your thoughts on our services so far? Your input helps us improve!. " +
                                "\n\nThank you very much.";


                        Gson gson = AppUtils.gson;
                        URL url2;

                        try {
                            // Uri.Builder encodes the phone and the message as query parameters of
                            // the send link.
                            Uri uri = Uri.parse("https://api.whatsapp.com/send").buildUpon().appendQueryParameter("phone", number).appendQueryParameter("text", message).build();

                            try {
                                String uri2 = uri.toString();
                                url2 = new URL(uri2);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                url2 = null;
                            }

                            Uri uri1 = Uri.parse(url2.toString());

                            Intent intent = new Intent(Intent.ACTION_VIEW, uri1);

                            // The jid extra is the digits-only number followed by
                            // "@s.whatsapp.net".
                            String jid = number + "@s.whatsapp.net";

                            intent.putExtra("jid", jid);
                            intent.putExtra(Intent.EXTRA_TEXT, message);
                            // The intent ends up as a plain-text ACTION_SEND aimed at the package
                            // com.whatsapp.w4b, with the message in EXTRA_TEXT.
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setPackage("com.whatsapp.w4b");
                            intent.setType("text/plain");


                            // startActivity throws ActivityNotFoundException when no installed app
                            // handles the intent, which leads to the not-installed toast.
                            this.adminOrders.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(this.adminOrders, "WhatsApp is not installed on this device", Toast.LENGTH_SHORT).show();

                        }
                        return;
                    case "Add to contact":
                        // The contact name is "WA " plus the customer name, and its number is the
                        // order's user id.
                        String name2 = "WA " + this.order.getCustomerName();
                        String number2 = this.order.getUserId();
                        // Without the grant, this requests WRITE_CONTACTS with code 100 and stops.
                        // The insert screen opens only when the option is picked again after the
                        // grant.
                        if (ContextCompat.checkSelfPermission(this.adminOrders, "android.permission.WRITE_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this.adminOrders, new String[]{"android.permission.WRITE_CONTACTS"}, 100);
                            return;
                        }
                        // An INSERT intent with the raw_contact directory type opens a contact
                        // editor filled in from the name and phone extras.
                        Intent intent2 = new Intent("android.intent.action.INSERT");
                        intent2.setType("vnd.android.cursor.dir/raw_contact");
                        intent2.putExtra("name", name2).putExtra("phone", number2);
                        this.adminOrders.startActivity(intent2);
                        return;
                    case "Received":
                        this.adminOrders.confirmReceived(this.order);
                        return;
                    case "Open":
                        this.adminOrders.showOrderDialog(this.order);
                        return;
                    case "Chat":
                        this.adminOrders.openChat(this.order);
                        return;

                    // As in the other two menus, any other label becomes the cart's new status.
                    default:
                        this.adminOrders.updateStatusForCart(this.order, this.options[position]);

                }
        }
    }

}
