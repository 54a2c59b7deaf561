/*
 * Loads a vendor's item list through a chain of Firestore reads, with each step served by a new
 * instance in a different mode. Mode 1 receives the business document and fetches the app info
 * document. Mode 4 stores the ad publishing fee in the screen's static promotion price and fetches
 * the items collection once. Mode 2 then shows an empty state, builds category chips, or, with
 * fewer than two categories, attaches a mode 3 listener. Modes 0 and 3 mirror live add, change and
 * remove events into the items adapter, and screen updates are guarded by the screen's destroyed
 * flag so late results leave a closed screen untouched.
 */
package com.fenrator.android.wagon.business.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrator.android.wagon.business.model.Business;
import com.fenrator.android.wagon.business.model.VendorItem;
import com.fenrator.android.wagon.models.AppInfo;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import java.util.ArrayList;
import java.util.Collections;

public final class VendorProductItemsCallback extends FirestoreDataHandler {
    /**
     * Screen whose views, adapters, ids and business object the modes read and write.
     */
    public final VendorProductItems productItems;

    // Selects which of the screen's data callbacks this instance serves
    public final int mode;
    public VendorProductItemsCallback(VendorProductItems items, int mode) {
        this.mode = mode;
        productItems = items;
    }

    @Override
    public void onListLoaded(ArrayList itemsList) {
        switch (mode) {
            case 2: {
                if (!productItems.destroyed) {
                    productItems.setLoading(false);
                    // The loaded rows are only tested for emptiness and are not added here; the
                    // adapter is filled by the mode 3 listener's add events or by loadCategory.
                    if (itemsList.isEmpty()) {
                        // The no-internet layout doubles as the empty state, with its button
                        // relabelled to add an item.
                        productItems.retryButton.setText("+ New Item");
                        productItems.messageText.setText("Click the '+' button above or the button below to add a new item");
                        productItems.noInternetLayout.setVisibility(View.VISIBLE);
                    } else {
                        productItems.noInternetLayout.setVisibility(View.GONE);
                        // Both adapters are cleared so a reload does not duplicate chips or rows.
                        productItems.categoryAdapter.clear();
                        productItems.itemsAdapter.clear();
                        // A reload (onResume after an item was added) detaches the rows' last listener, or its
                        // rows come back beside the new ones.
                        if (productItems.currentRequest != null) {
                            productItems.currentRequest.removeListener("items");
                        }
                        // A null or single-entry category list skips the chips and lists all items
                        // through a live listener.
                        if (productItems.business.getCategories() == null || productItems.business.getCategories().size() <= 1) {
                            productItems.currentRequest = new VendorProductItemsCallback(productItems, 3);
                            // The trailing "items" tag is the name removed above, which ties this
                            // listener to the next reload.
                            productItems.currentRequest.fetchNestedCollection(VendorItem.class, "users", productItems.userId, "business", productItems.businessId, "items", null, null,
                                    null, 0, "items");
                        } else {
                            if (productItems.business != null && productItems.business.getCategories() != null && productItems.business.getCategories().size() >= 2) {
                                // Categories are sorted in place and then replaced by a copy, so
                                // the chip order and the first category loaded are alphabetical.
                                Collections.sort(productItems.business.getCategories());
                                ArrayList<String> categoriesTemp = new ArrayList<>(productItems.business.getCategories());
                                productItems.business.setCategories(categoriesTemp);
                                // At most loadedCategoryCount chips are added before a "More" chip
                                // ends the loop. Example: sorted [Drinks, Food, Snacks] with a
                                // count of 2 gives Drinks, Food, More, and Snacks gets no chip.
                                // With a count of 3 or more, all three show and no More chip is
                                // added.
                                int loadedCount = 0;
                                for (String category : productItems.business.getCategories()) {
                                    if (loadedCount < productItems.loadedCategoryCount) {
                                        VendorItem item = new VendorItem();
                                        item.setKey(category);
                                        item.setName(category);
                                        // The first chip becomes the static selection, matching
                                        // the category passed to loadCategory below.
                                        if (loadedCount == 0) {
                                            VendorProductItems.selectedItem = item;
                                            VendorProductItems.selectedItemName = category;
                                        }
                                        item.setViewType(1);
                                        productItems.categoryAdapter.addItem(item);
                                        loadedCount++;
                                    } else {
                                        VendorItem item = new VendorItem();
                                        item.setKey("125");
                                        item.setName("More");
                                        item.setViewType(1);
                                        productItems.categoryAdapter.addItem(item);
                                        break;
                                    }
                                }
                            }
                            productItems.loadCategory(productItems.business.getCategories().get(0));
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onItemLoaded(KeyedItem item) {
        switch (mode) {
            case 1: {
                Business business = (Business) item;
                if (!productItems.destroyed) {
                    productItems.business = business;
                    productItems.setLoading(false);
                    productItems.setLoading(true);
                    VendorProductItemsCallback callback = new VendorProductItemsCallback(productItems, 4);
                    callback.fetchDocument(AppInfo.class, "app", "info");
                }
                break;
            }
            case 4: {
                AppInfo appInfo = (AppInfo) item;
                if (!productItems.destroyed) {
                    productItems.setLoading(false);
                    // Static field, so the fee is shared across every instance of the screen.
                    VendorProductItems.promotionPrice = appInfo.getAdPublishingFee();
                    productItems.setLoading(true);
                    VendorProductItemsCallback listCallback = new VendorProductItemsCallback(productItems, 2);
                    // No listener tag here: this is the single read whose result mode 2 handles.
                    listCallback.fetchNestedCollection(VendorItem.class, "users", productItems.userId, "business", productItems.businessId, "items",
                            null, null, null, 0, null);
                }
                break;
            }
        }
    }

    @Override
    public void onError(Exception exception) {
        switch (mode) {
            case 1: {
                super.onError(exception);
                if (!productItems.destroyed) {
                    productItems.setLoading(false);
                }
                Toast.makeText(productItems, "An error has occurred, please try again later", Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                super.onError(exception);
                if (!productItems.destroyed) {
                    productItems.setLoading(false);
                    productItems.noInternetLayout.setVisibility(View.VISIBLE);
                    productItems.retryButton.setText("Retry");
                    productItems.messageText.setText("An unknown error has occurred, please try again.");
                }
                break;
            }
            case 4: {
                super.onError(exception);
                if (!productItems.destroyed) {
                    productItems.setLoading(false);
                }
                Toast.makeText(productItems, "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
                break;
            }
            case 0: {
                super.onError(exception);
                if (!productItems.destroyed) {
                    productItems.setLoading(false);
                }
                break;
            }
            default: {
                super.onError(exception);
            }
        }
    }

    /**
     * Mode 0 also clears the loading state and stamps the business and user ids on the item, while
     * other modes scroll to the newly added last row instead. In both cases the key is set from
     * the item id before adding.
     */
    public final void addItem(VendorItem item) {
        switch (mode) {
            case 0: {
                if (!productItems.destroyed) {
                    productItems.setLoading(false);
                    item.setKey(item.getItemId());
                    item.setViewType(1);
                    item.setBusinessId(productItems.business.getBusinessId());
                    item.setUserId(productItems.business.getUserId());
                    productItems.itemsAdapter.addItem(item);
                }
                break;
            }
            default: {
                if (!productItems.destroyed) {
                    item.setKey(item.getItemId());
                    item.setViewType(1);
                    productItems.itemsAdapter.addItem(item);
                    productItems.itemsRecyclerView.scrollToPosition(productItems.itemsAdapter.getItemCount() - 1);
                }
                break;
            }
        }
    }

    @Override
    public void onItemAdded(KeyedItem item) {
        switch (mode) {
            case 3:
            case 0: {
                addItem((VendorItem) item);
            }
        }
    }

    /**
     * Rows are matched by view id, and mode 0 again stamps the business and user ids.
     */
    public final void putItem(VendorItem item) {
        switch (mode) {
            case 0: {
                if (!productItems.destroyed) {
                    item.setKey(item.getItemId());
                    item.setViewType(1);
                    item.setBusinessId(productItems.business.getBusinessId());
                    item.setUserId(productItems.business.getUserId());
                    productItems.itemsAdapter.replaceItemById(item.getViewId(), item);
                }
                break;
            }
            default: {
                if (!productItems.destroyed) {
                    item.setViewType(1);
                    item.setKey(item.getItemId());
                    productItems.itemsAdapter.replaceItemById(item.getViewId(), item);
                }
                break;
            }
        }
    }

    @Override
    public void onItemChanged(KeyedItem item) {
        switch (mode) {
            case 3:
            case 0: {
                putItem((VendorItem) item);
            }
        }
    }

    /**
     * Mode 0 removes by key, which was just set to the item id; other modes remove by view id.
     */
    public final void removeItem(VendorItem item) {
        switch (mode) {
            case 0: {
                if (!productItems.destroyed) {
                    item.setKey(item.getItemId());
                    productItems.itemsAdapter.removeItemById(item.getKey());
                }
                break;
            }
            default: {
                if (!productItems.destroyed) {
                    item.setKey(item.getItemId());
                    productItems.itemsAdapter.removeItemById(item.getViewId());
                }
                break;
            }
        }
    }

    @Override
    public void onItemRemoved(KeyedItem item) {
        switch (mode) {
            case 3:
            case 0: {
                removeItem((VendorItem) item);
            }
        }
    }
}
