/*
 * Handles a click in one of many app dialogs, choosing its behaviour from the integer action fixed
 * when the listener is built. Each action code reads owner, payload and extra as its own concrete
 * types: a screen or callback, then an options array, input layouts or a variant list, then an
 * item, text view or transaction. The tapped index which picks the option text or the variant. A
 * branch either opens a follow-up dialog or screen, writes merges or deletes to Firestore through
 * FirestoreDataHandler, or copies text to the clipboard. Callers must pass argument types that
 * match the action, or the casts throw ClassCastException.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.wagon.models.Message;
import com.fenrator.android.wagon.models.Transaction;
import com.fenrator.android.widget.ItemAdapter;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import app.firestore.FirestoreDataHandler;
import app.format.DateTimes;
import app.format.NigerianFormats;
import app.ui.AppUtils;
import com.google.firebase.firestore.FieldValue;

import java.util.ArrayList;
import java.util.HashMap;

public final class DialogOptionListener implements DialogInterface.OnClickListener
{
    /**
     * Codes 0 to 10 each have their own branch; any other value, negative ones included, runs the
     * transfers branch.
     */
    public final int action;
    /**
     * The screen or callback that opened the dialog. Each branch casts it to the one type it
     * expects.
     */
    public final Object owner;
    /**
     * Per action, this is the options array, the input layout being read, or the variant list that
     * which indexes.
     */
    public final Object payload;
    /**
     * Per action, this is the item being acted on, the parent item of a variant list, a text view
     * to update, or a transaction.
     */
    public final Object extra;

    /**
     * Builder for dialogs opened by a screen. The values are stored as given with no checks, so
     * matching them to the action is the caller's job.
     */
    public DialogOptionListener(BaseActivity owner,Object payload,Object extra,int action)
    {
        this.action = action;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Takes extra before payload, but each field is assigned by name, so the variant list still
     * lands in payload and the parent item in extra.
     */
    public DialogOptionListener(FirestoreDataHandler owner,Edible extra,ArrayList payload,int action)
    {
        this.action = action;
        this.owner = owner;
        this.extra = extra;
        this.payload = payload;
    }

    // The action value selects which dialog this listener serves and how owner, payload and extra are read.
    @Override
    public final void onClick(DialogInterface dialog,int which)
    {
        // Boxed zero reused as the price and quantity value in the Firestore maps below.
        Integer zero = 0;

        switch (action)
        {
            // Options list for an addition on the Additions screen. The which index picks the
            // option label from the array.
            case 0:
            {
                Additions additions = (Additions) owner;
                String[] options = (String[]) payload;
                Edible edible = (Edible) extra;

                // Closing the list first means it closes whichever option was tapped, including
                // one that matches no branch below.
                dialog.dismiss();

                // Labels are compared ignoring case, so the array must hold these exact words. Any
                // other label only closes the list.
                if(options[which].equalsIgnoreCase("Update"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(additions);
                    // Inflated with no parent view because the dialog becomes its parent through
                    // setView.
                    View view = LayoutInflater.from(additions).inflate(R.layout.enter_food_dialog,null,false);
                    TextInputLayout nameLayout = (TextInputLayout) view.findViewById(R.id.name);
                    nameLayout.getEditText().setText(edible.getName());
                    TextInputLayout descriptionLayout = (TextInputLayout) view.findViewById(R.id.description);
                    descriptionLayout.getEditText().setText(edible.getDetails());
                    TextInputLayout priceLayout = (TextInputLayout) view.findViewById(R.id.price);
                    // Concatenating with an empty string turns the numeric price into editable
                    // text; priority and quantity below are filled the same way.
                    priceLayout.getEditText().setText(""+edible.getPrice());
                    TextInputLayout priorityLayout = (TextInputLayout) view.findViewById(R.id.priority);
                    priorityLayout.getEditText().setText(""+edible.getPriority());
                    // The layout's textInputLayout field is reused for quantity, so its hint is
                    // set here.
                    TextInputLayout quantityLayout = (TextInputLayout) view.findViewById(R.id.textInputLayout);
                    quantityLayout.setHint("Quantity");
                    quantityLayout.getEditText().setText(""+edible.getQuantityLeft());
                    builder.setView(view);
                    builder.setTitle("Edit "+ edible.getName());
                    // Mode 0 of EditItemDialogListener gets all five fields and the item, and
                    // reads the edited values when OK is pressed.
                    builder.setPositiveButton("OK", new EditItemDialogListener(additions,nameLayout,priceLayout,quantityLayout,descriptionLayout,priorityLayout,edible,0));
                    builder.setNegativeButton(additions.getString(R.string.cancel),new DismissClickListener2(3));
                    // Turned off so a tap outside or the back key cannot close the form; only OK
                    // or cancel does.
                    builder.setCancelable(false);
                    builder.show();
                }
                else if(options[which].equalsIgnoreCase("Update availability"))
                {
                    HashMap<String, Object> map = new HashMap<>();
                    // Flips stock between none and some: a quantity of 0 becomes 1, and any other
                    // value, such as 5 or -2, becomes 0.
                    if(edible.getQuantityLeft() == 0)
                    {
                        map.put("quantityLeft",1);
                    }
                    else map.put("quantityLeft",zero);

                    // Merges under the static Additions.restaurant key, which must already be set.
                    // Branch 7 sets it before opening the Additions screen.
                    FirestoreDataHandler.mergeNestedDocument(map,"restaurants","Benin","eateries",Additions.restaurant.getKey(),"additions",edible.getKey());
                }
                else if(options[which].equalsIgnoreCase("Delete"))
                {
                    // Deletes the remote document and then drops the row locally by view id
                    // straight away, without waiting for the delete to finish.
                    FirestoreDataHandler.deleteNestedDocument("restaurants","Benin","eateries",Additions.restaurant.getKey(),"additions",edible.getKey());
                    ItemAdapter adapter = additions.adapter;
                    adapter.removeItemById(edible.getViewId());

                    Toast.makeText(additions,"Deleted",Toast.LENGTH_SHORT).show();
                }

                return;
            }

            // Payment request sent from the chat screen. Payload is the amount field and extra is
            // the note field.
            case 1:
            {
                ChatActivity activity = (ChatActivity) owner;
                TextInputLayout amountLayout = (TextInputLayout) payload;
                TextInputLayout noteLayout = (TextInputLayout) extra;

                String amountText = amountLayout.getEditText().getText().toString().trim();
                String note = AppUtils.getInputText(noteLayout);

                if(!amountText.isEmpty())
                {
                    // Non-digit text or a value past the int range, such as "3000000000", is
                    // refused with a message. An empty amount sends nothing and just closes the
                    // dialog.
                    int amount;
                    try
                    {
                        amount = Integer.parseInt(amountText);
                    }
                    catch (NumberFormatException e)
                    {
                        Toast.makeText(activity,"Enter a valid amount",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        return;
                    }

                    // A visible progress bar means another operation is still running. The request
                    // is then refused, but the dialog still closes below.
                    if(activity.progressBar.getVisibility() == View.VISIBLE)
                    {
                        Toast.makeText(activity,"Please wait...",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // This time is shared by both chat summary entries. The message itself
                        // takes its own reading a moment later.
                        String dateTime = DateTimes.nowDateTime();

                        // When the user is looking at the newest message, sending clears the
                        // unread state and marks the chat read.
                        if(activity.isAtLatest())
                        {
                            activity.clearUnreadMessages();
                            activity.markChatRead();
                        }

                        Message message = new Message();
                        message.setMessage(note);
                        message.setDateTime(DateTimes.nowDateTime());
                        message.setSenderId(activity.currentUserId);
                        message.setSender(activity.currentUserId);
                        message.setPaymentRequestAmount(amount);
                        message.setPaymentRequestStatus("Sent");
                        message.setPaymentRequest(true);
                        // Each request gets its own generated code as its id.
                        message.setPaymentRequestID(AppUtils.generateCode());

                        // Uses view type 10 when a message is quoted and 3 otherwise. The quote is
                        // cleared so it is not attached to the next message.
                        if(activity.quotedMessage != null)
                        {
                            message.setViewType(10);
                            message.setQuotedMessage(activity.quotedMessage);
                            activity.quotedMessage = null;
                        }
                        else message.setViewType(3);

                        // Chat summary entry showing the current user as sender with view type 3.
                        // It is merged under the other party's id with the current user's id as
                        // the chat key.
                        HashMap<String, Object> senderEntry = new HashMap<>();

                        senderEntry.put("dateTime",dateTime);
                        senderEntry.put("avatar","");
                        senderEntry.put("sender",activity.currentUserId);
                        senderEntry.put("lastMessage",note);
                        senderEntry.put("viewType",3);
                        senderEntry.put("senderId",activity.currentUserId);
                        // One server-timestamp marker is used for both entries; Firestore fills in
                        // server time when each one is written.
                        FieldValue timestamp = FieldValue.serverTimestamp();
                        senderEntry.put("date", timestamp);

                        // Adds the request to the messages collection of this chat.
                        FirestoreDataHandler.saveObject(message,"chats",activity.chatKey,"messages");
                        FirestoreDataHandler.mergeUserMap(senderEntry,activity.chat.getSenderId(),"chats",activity.currentUserId);

                        // Mirror entry with view type 2 that shows the other party's name and
                        // avatar. It is merged under the current user's id with the other party's
                        // id as the key.
                        HashMap<String, Object> receiverEntry = new HashMap<>();

                        receiverEntry.put("dateTime",dateTime);
                        receiverEntry.put("sender",activity.chat.getSender());
                        receiverEntry.put("lastMessage",note);
                        receiverEntry.put("avatar",activity.chat.getAvatar());
                        receiverEntry.put("viewType",2);
                        receiverEntry.put("senderId",activity.chat.getSenderId());
                        receiverEntry.put("date", timestamp);

                        FirestoreDataHandler.mergeUserMap(receiverEntry,activity.currentUserId,"chats",activity.chat.getSenderId());

                        // Hides the quote bar only when it is showing.
                        if(activity.quotedContainer.getVisibility() == View.VISIBLE)
                        {
                            activity.hideQuotedMessage();
                        }

                        // Passes the first adapter item, or null when the list is empty, together
                        // with the new message.
                        AppUtils.refreshStaleMessageUser(activity.chat.getSenderId(),activity.messageAdapter.isEmpty() ? null : (Message) activity.messageAdapter.getItem(0),message);
                    }
                }

                // Reached by the empty-amount, busy and sent paths. A bad number has already
                // returned above after its own dismiss.
                dialog.dismiss();
                return;
            }

            // Delivery instructions on the dispatch form. The text view and the dispatch record
            // are changed together.
            case 2:
            {
                DispatchForm form = (DispatchForm) owner;
                TextInputLayout instructionsLayout = (TextInputLayout) payload;
                TextView instructionsView = (TextView) extra;

                dialog.dismiss();

                String instructions = instructionsLayout.getEditText().getText().toString().trim();

                // Blank or all-space input leaves both the shown text and the stored instructions
                // as they were.
                if(AppUtils.isNonEmpty(instructions))
                {
                    instructionsView.setText(instructions);
                    form.dispatch.setDeliveryInstructions(instructions);
                }

                return;
            }

            // Gives a grocery item a variant-group label, then moves straight on to adding
            // variants.
            case 3:
            {
                GroceryEssentials essentials = (GroceryEssentials) owner;
                TextInputLayout labelLayout = (TextInputLayout) payload;
                Edible edible = (Edible) extra;

                String label = labelLayout.getEditText().getText().toString().trim();

                // A label needs at least two characters after trimming, so "A" or " B " is refused
                // with an error on the field. This branch does not close the dialog then.
                if(label.length() > 1)
                {
                    edible.setLabel(label);

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("label",label);
                    // Price and quantity are set to zero and hasVariants to true, so the item now
                    // stands for its variants. Branch 7 treats a price that is not above zero as
                    // this kind of group.
                    map.put("price",zero);
                    map.put("quantityLeft",zero);
                    map.put("hasVariants",Boolean.TRUE);

                    // Written under the grocery store held in the static GroceryEssentials.store,
                    // with the item's key.
                    FirestoreDataHandler.mergeNestedDocument(map,"grocery","Benin","items",GroceryEssentials.store.getKey(),"groceries",edible.getKey());

                    dialog.dismiss();

                    // Opened only after a successful save, with the same item, so the new variants
                    // belong to this label.
                    essentials.showAddVariantDialog(edible);
                }
                else
                {
                    labelLayout.getEditText().setError("Enter a value!");
                }

                return;
            }

            // A variant was picked from a grocery item's list. Which indexes the list, and extra
            // is the parent item.
            case 4:
            {
                EdibleListCallback callback = (EdibleListCallback) owner;
                Edible parent = (Edible) extra;
                ArrayList variants = (ArrayList) payload;

                dialog.dismiss();

                Edible variant = (Edible) variants.get(which);

                GroceryEssentials essentials = callback.essentials;

                AlertDialog.Builder builder = new AlertDialog.Builder(essentials);
                // The three_input_dialog ids are reused: amount holds the name, secondInput the
                // price, thirdInput the quantity and fourthInput the details.
                View view = LayoutInflater.from(essentials).inflate(R.layout.three_input_dialog,null,false);

                TextInputLayout nameLayout = (TextInputLayout) view.findViewById(R.id.amount);
                nameLayout.getEditText().setText(variant.getName());

                TextInputLayout priceLayout = (TextInputLayout) view.findViewById(R.id.secondInput);
                priceLayout.getEditText().setText(""+variant.getPrice());

                TextInputLayout detailsLayout = (TextInputLayout) view.findViewById(R.id.fourthInput);
                detailsLayout.getEditText().setText(variant.getDetails());

                TextInputLayout quantityLayout = (TextInputLayout) view.findViewById(R.id.thirdInput);
                quantityLayout.setHint("Quantity");
                quantityLayout.getEditText().setText(""+variant.getQuantityLeft());

                builder.setView(view);
                builder.setTitle("Edit "+variant.getName());
                // Mode 1 gets the variant and its parent so the edit can be written under the
                // parent.
                builder.setPositiveButton("OK", new EditItemDialogListener(essentials,nameLayout,priceLayout,quantityLayout,detailsLayout,variant,parent,1));
                builder.setNegativeButton(essentials.getString(R.string.cancel),new DismissDialogListener(1));
                builder.setCancelable(false);
                builder.show();

                return;
            }

            // Same label step as branch 3, for a Menu screen item.
            case 5:
            {
                Menu menu = (Menu) owner;
                TextInputLayout labelLayout = (TextInputLayout) payload;
                Edible edible = (Edible) extra;

                String label = labelLayout.getEditText().getText().toString().trim();

                if(label.length() > 1)
                {
                    edible.setLabel(label);

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("label",label);
                    map.put("price",zero);
                    map.put("quantityLeft",zero);
                    map.put("hasVariants",Boolean.TRUE);

                    // Items also listed in the discover collection get the same map merged there
                    // under the item's key.
                    if(edible.isInDiscover())
                    {
                        FirestoreDataHandler.mergeSubdocument(map,"items","Benin","foodItems",edible.getKey());
                    }

                    throw null;
                }

                // Labels shorter than two characters after trimming end here with an error on the
                // field.
                labelLayout.getEditText().setError("Enter a value!");
                return;
            }

            // Like branch 4, but the callback's target is a Menu screen and the edit form uses
            // mode 2.
            case 6:
            {
                MultiModeCallback callback = (MultiModeCallback) owner;
                Edible parent = (Edible) extra;
                ArrayList variants = (ArrayList) payload;

                dialog.dismiss();

                Menu menu = (Menu) callback.target;

                Edible variant = (Edible) variants.get(which);

                AlertDialog.Builder builder = new AlertDialog.Builder(menu);
                View view = LayoutInflater.from(menu).inflate(R.layout.three_input_dialog,null,false);

                TextInputLayout nameLayout = (TextInputLayout) view.findViewById(R.id.amount);
                nameLayout.getEditText().setText(variant.getName());

                TextInputLayout priceLayout = (TextInputLayout) view.findViewById(R.id.secondInput);
                priceLayout.getEditText().setText(""+variant.getPrice());

                TextInputLayout detailsLayout = (TextInputLayout) view.findViewById(R.id.fourthInput);
                detailsLayout.getEditText().setText(variant.getDetails());

                TextInputLayout quantityLayout = (TextInputLayout) view.findViewById(R.id.thirdInput);
                quantityLayout.setHint("Quantity");
                quantityLayout.getEditText().setText(""+variant.getQuantityLeft());

                builder.setView(view);
                builder.setTitle("Edit "+variant.getName());
                builder.setPositiveButton("OK", new EditItemDialogListener(menu,nameLayout,priceLayout,quantityLayout,detailsLayout,variant,parent,2));
                builder.setNegativeButton(menu.getString(R.string.cancel),new DismissDialogListener(20));
                builder.setCancelable(false);
                builder.show();

                return;
            }

            // Options list for an item on the NewMenu screen. The label is turned into a number
            // first, then the number picks the action.
            case 7:
            {
                NewMenu menu = (NewMenu) owner;
                String[] options = (String[]) payload;
                Edible edible = (Edible) extra;

                dialog.dismiss();

                String option = options[which];
                int choice;
                // Any label not listed gives -1, which falls to the inner default and does nothing
                // beyond closing the list.
                switch (option)
                {
                    case "Add addition":
                        choice = 0;
                        break;
                    case "Add as category":
                        choice = 1;
                        break;
                    case "Click":
                        choice = 2;
                        break;
                    case "Add to category":
                        choice = 3;
                        break;
                    case "Add variant":
                        choice = 4;
                        break;
                    case "Update item":
                        choice = 5;
                        break;
                    case "Upload restaurant image":
                        choice = 6;
                        break;
                    case "Upload image":
                        choice = 7;
                        break;
                    case "Update availability":
                        choice = 8;
                        break;
                    case "Delete":
                        choice = 9;
                        break;
                    default:
                        choice = -1;
                        break;
                }

                // Crop guidelines are switched on for both image uploads below.
                CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON;
                switch (choice)
                {
                    case 0:
                        // Passed through static fields that are set before the screen starts;
                        // branch 0 later reads Additions.restaurant.
                        Additions.restaurant = menu.restaurant;
                        Additions.selectedEdible = edible;
                        menu.startActivity(new Intent(menu, Additions.class));
                        break;
                    case 1:
                    {
                        // With no categories yet, a new list starts with a "Meals" category and
                        // the item is added after it. So a restaurant with no offers ends up with
                        // [Meals, item].
                        ArrayList<Edible> offers = menu.restaurant.getOffers();
                        if (offers == null)
                        {
                            offers = new ArrayList<>();
                            Edible meals = new Edible();
                            meals.setName("Meals");
                            offers.add(meals);
                        }
                        offers.add(edible);

                        HashMap<String, Object> map = new HashMap<>();
                        // The whole list is written back as the offers field and also kept on the
                        // in-memory restaurant, so both stay in step.
                        map.put("offers", offers);

                        menu.restaurant.setOffers(offers);

                        FirestoreDataHandler.mergeSubdocument(map, "restaurants", "Benin", "eateries", menu.restaurant.getKey());
                        break;
                    }
                    case 2:
                        // Opens the detail screen only for items with variants or additions; plain
                        // items are ignored.
                        if (!edible.isHasVariants() && !edible.isHasAdditions())
                        {
                            break;
                        }
                        NewMenu.selectedEdible = edible;
                        menu.getAppData().currentItem = NewMenu.selectedEdible;
                        NewFoodDetail.restaurant = menu.restaurant;
                        menu.startActivity(new Intent(menu, NewFoodDetail.class));
                        break;
                    case 3:
                    {
                        // A null offers list gives an empty category list, so the dialog shows no
                        // choices.
                        ArrayList<String> categoryNames = new ArrayList<>();
                        if (menu.restaurant.getOffers() != null)
                        {
                            for (Edible category : menu.restaurant.getOffers())
                            {
                                categoryNames.add(category.getName());
                            }
                        }

                        int size = categoryNames.size();
                        String[] names = new String[size];
                        for (int index = 0; index < size; index++)
                        {
                            names[index] = categoryNames.get(index);
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(menu);
                        // Mode 6 of MenuItemDialogListener receives the tapped category index.
                        builder.setItems(names, new MenuItemDialogListener(menu,edible,6));
                        builder.setOnCancelListener(new DismissOnCancelListener(28));
                        builder.show();
                        break;
                    }
                    case 4:
                        menu.showAddVariantDialog(edible);
                        break;
                    case 5:
                    {
                        // A priced item is edited directly: as a single product, as a variant with
                        // no parent when a category is open, or through the normal editor
                        // otherwise. A zero price marks a variant group, so the user is asked
                        // whether to edit the item or its variants.
                        if (edible.getPrice() > 0)
                        {
                            if (edible.isSingleProduct())
                            {
                                menu.showEditDialog(edible);
                                break;
                            }
                            if (menu.currentCategoryKey != null)
                            {
                                menu.showEditVariantDialog(null, edible);
                                break;
                            }
                            menu.showEditDialog(edible);
                            break;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(menu);
                        builder.setTitle("Update");
                        builder.setNegativeButton("Item", new MenuItemDialogListener(menu,edible,1));
                        builder.setNeutralButton("Cancel", new DismissClickListener(2));
                        builder.setPositiveButton("Variants", new MenuItemDialogListener(menu,edible,2));
                        builder.show();
                        break;
                    }
                    case 6:
                    {
                        // This flag is true for the restaurant image and false in choice 7. Both
                        // use request code 203, so the flag is all that tells the two crop results
                        // apart.
                        menu.restaurantImageMode = true;
                        CropImageOptions cropOptions = new CropImageOptions();
                        cropOptions.guidelines = guidelines;
                        cropOptions.validate();
                        cropOptions.validate();

                        Intent intent = new Intent();
                        intent.setClass(menu, CropImageActivity.class);
                        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                                AppUtils.cropImageBundle(null, cropOptions));
                        menu.startActivityForResult(intent, 203);
                        break;
                    }
                    case 7:
                    {
                        // Keeps the item whose image is being replaced for use when the crop
                        // result comes back.
                        menu.selectedItem = edible;
                        menu.restaurantImageMode = false;
                        CropImageOptions cropOptions = new CropImageOptions();
                        cropOptions.guidelines = guidelines;
                        cropOptions.validate();
                        cropOptions.validate();

                        Intent intent = new Intent();
                        intent.setClass(menu, CropImageActivity.class);
                        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE",
                                AppUtils.cropImageBundle(null, cropOptions));
                        menu.startActivityForResult(intent, 203);
                        break;
                    }
                    case 8:
                    {
                        // Uses the same price split as choice 5: priced items are toggled at once,
                        // and zero-priced groups ask whether to change the item or its variants.
                        if (edible.getPrice() > 0)
                        {
                            if (menu.currentCategoryKey != null)
                            {
                                menu.toggleVariantAvailability(null, edible);
                                break;
                            }
                            menu.toggleAvailability(edible);
                            break;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(menu);
                        builder.setTitle("Update");
                        builder.setNegativeButton("Item", new MenuItemDialogListener(menu,edible,4));
                        builder.setNeutralButton("Cancel", new DismissClickListener(7));
                        builder.setPositiveButton("Variants", new MenuItemDialogListener(menu,edible,5));
                        builder.show();
                        break;
                    }
                    case 9:
                    {
                        // Deleting needs a second confirmation; only Yes passes the item to
                        // MenuItemDialogListener mode 6's neighbour, mode 3.
                        AlertDialog.Builder builder = new AlertDialog.Builder(menu);
                        builder.setMessage("Are you sure you want to delete this food item?");
                        builder.setNegativeButton("No", new DismissClickListener(3));
                        builder.setPositiveButton("Yes", new MenuItemDialogListener(menu,edible,3));
                        builder.show();
                        break;
                    }
                    default:
                        break;
                }

                return;
            }

            // Same label step as branch 3, for NewMenu. The map is written to the discover entry
            // when there is one, and always to the restaurant's foodItems document.
            case 8:
            {
                NewMenu menu = (NewMenu) owner;
                TextInputLayout labelLayout = (TextInputLayout) payload;
                Edible edible = (Edible) extra;

                String label = labelLayout.getEditText().getText().toString().trim();

                if(label.length() > 1)
                {
                    edible.setLabel(label);

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("label",label);
                    map.put("price",zero);
                    map.put("quantityLeft",zero);
                    map.put("hasVariants",Boolean.TRUE);

                    if(edible.isInDiscover())
                    {
                        FirestoreDataHandler.mergeSubdocument(map,"items","Benin","foodItems",edible.getKey());
                    }

                    FirestoreDataHandler.mergeNestedDocument(map,"restaurants","Benin","eateries",menu.restaurant.getKey(),"foodItems",edible.getKey());

                    dialog.dismiss();

                    // The add-variant dialog opens only after a valid label has been saved.
                    menu.showAddVariantDialog(edible);
                }
                else
                {
                    labelLayout.getEditText().setError("Enter a value!");
                }

                return;
            }

            // A variant was picked for an availability toggle; the parent is passed so the change
            // is made under it.
            case 9:
            {
                MenuItemsLoadCallback callback = (MenuItemsLoadCallback) owner;
                Edible parent = (Edible) extra;
                ArrayList variants = (ArrayList) payload;

                dialog.dismiss();

                Edible variant = (Edible) variants.get(which);

                callback.menu.toggleVariantAvailability(parent,variant);

                return;
            }

            // A variant was picked for editing; both the parent and the variant go to the menu's
            // edit dialog.
            case 10:
            {
                MenuItemsLoadCallback callback = (MenuItemsLoadCallback) owner;
                Edible parent = (Edible) extra;
                ArrayList variants = (ArrayList) payload;

                dialog.dismiss();

                Edible variant = (Edible) variants.get(which);

                callback.menu.showEditVariantDialog(parent,variant);

                return;
            }

            // Every action code not handled above comes here and is treated as an options list for
            // a transfer request.
            default:
            {
                BaseActivity transfers = (Transfers) owner;
                String[] options = (String[]) payload;
                Transaction transaction = (Transaction) extra;

                String option = options[which];

                dialog.dismiss();

                int choice;
                // Option labels are turned into numbers; an unknown label gives -1 and does
                // nothing.
                switch (option)
                {
                    case "Wallet":
                        choice = 0;
                        break;
                    case "Copy All":
                        choice = 1;
                        break;
                    case "Copy":
                        choice = 2;
                        break;
                    case "Processed":
                        choice = 3;
                        break;
                    case "User ID":
                        choice = 4;
                        break;
                    case "Delete":
                        choice = 5;
                        break;
                    default:
                        choice = -1;
                        break;
                }

                switch (choice)
                {
                    case 0:
                    {
                        String userId = transaction.getUserId();
                        // Looks up the wallet of the user who made the request, using the screen's
                        // progress bar.
                        AppUtils.lookUpWallet(transfers, transfers.progressBar, userId);
                        break;
                    }
                    case 1:
                        // Copies the title, account number, bank and formatted amount, joined by
                        // commas.
                        AppUtils.copyToClipboard(transfers,
                                transaction.getTitle() + ", " + transaction.getAccountNumber() + ", "
                                + transaction.getBankName() + ", " + NigerianFormats.formatAmount(transaction.getAmount()));
                        Toast.makeText(transfers, "Copied", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        AppUtils.copyToClipboard(transfers, transaction.getAccountNumber());
                        Toast.makeText(transfers, "Copied", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                    {
                        // Marks the transfer as processed, then saves and pushes one notice with
                        // the same text to the requesting user.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("status", "Processed");
                        FirestoreDataHandler.mergeDocument(map, "transfers", transaction.getKey());
                        Toast.makeText(transfers, "Done", Toast.LENGTH_SHORT).show();

                        String notice = "The sum of " + NigerianFormats.formatAmount(transaction.getAmount()) + " has been sent to "
                                + transaction.getTitle() + ", " + transaction.getAccountNumber() + ", "
                                + transaction.getBankName();
                        AppUtils.saveNotification("Transfer request", notice, transaction.getUserId());
                        AppUtils.sendPushNotification(null, null, transaction.getUserId(), "Transfer request", notice);
                        break;
                    }
                    case 4:
                        AppUtils.copyToClipboard(transfers, transaction.getUserId());
                        Toast.makeText(transfers, "User ID Copied", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        // Deletes the transfer document directly through its reference. The toast
                        // shows at once and does not wait for the delete to finish.
                        FirestoreDataHandler.getDocumentRef("transfers", transaction.getKey()).delete();
                        Toast.makeText(transfers, "Deleted", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }

                return;
            }
        }
    }
}
