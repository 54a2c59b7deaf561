/*
 * One adapter object serves as a submit, bottom-navigation, keyboard, text and list-selection
 * listener. The constructor pairs an untyped target with an integer kind, and each callback method
 * switches on kind to cast target to the screen or helper it expects and then act on it. If kind
 * and target don't match, the cast throws ClassCastException. The adapter holds no mutable state
 * of its own. Everything it changes lives on the target or in class-level fields of the target's
 * class, such as VendorItemsGridView.selectedCategory.
 */
package app.callbacks

import app.ui.AppUtils

import android.content.Intent
import android.view.MenuItem
import android.view.View
import com.google.android.material.navigation.NavigationBarView
import com.fenrator.android.wagon.R
import com.fenrator.android.wagon.activities.ChatActivity
import com.fenrator.android.wagon.activities.GeneralHomeWithChat
import com.fenrator.android.wagon.activities.Home
import com.fenrator.android.wagon.activities.NewMenu
import com.fenrator.android.wagon.activities.OrderCancelCallback
import com.fenrator.android.wagon.activities.PhotoActivity
import com.fenrator.android.wagon.business.activity.ItemExtrasRequest
import com.fenrator.android.wagon.business.activity.RestaurantItem
import com.fenrator.android.wagon.business.activity.RestaurantItemPostCallback
import com.fenrator.android.wagon.business.activity.VendorProductItems
import com.fenrator.android.wagon.business.fragments.MarketplaceListingFragment
import com.fenrator.android.wagon.business.model.VendorItem
import com.fenrator.android.wagon.fooddelivery.activity.KitchenItemsGridView
import com.fenrator.android.wagon.fragments.ChatFrag
import com.fenrator.android.wagon.grocery.activity.NewGroceryItemCallback
import com.fenrator.android.wagon.grocery.activity.VendorItemsGridView
import com.fenrator.android.wagon.grocery.activity.VendorItemsListView
import com.fenrator.android.wagon.kitchens.activity.NewKitchenItemLoader
import com.fenrator.android.wagon.marketplace.activities.ListingSaveCallback
import com.fenrator.android.wagon.officialstores.activity.SaveItemCallback
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItemCallback
import com.fenrator.android.wagon.pharmacy.activity.PharmacyVendorItemsListView
import com.fenrator.android.wagon.rentals.activity.NewRentalProduct
import com.fenrator.android.wagon.restaurants.activity.RestaurantMenu
import com.fenrator.android.wagon.models.AnyItem
import com.fenrator.android.wagon.models.Edible
import com.fenrator.android.wagon.models.Photo
import com.fenrator.android.widget.ItemSelectionCallback
import com.fenrator.android.widget.ListItem
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.theartofdev.edmodo.cropper.CropImageView
import com.theartofdev.edmodo.cropper.CropImageOptions
import app.callbacks2.SwitchCallback
import app.ui.KeyboardListener
import app.ui.SubmitCallback
import app.ui.TextCallback
import app.camera.PickupCheckoutHandler

/**
 * Single callback object for many interfaces; [kind] selects which behaviour runs for [target].
 */
class CallbackAdapter(val target: Any?, val kind: Int) : SubmitCallback,
    NavigationBarView.OnItemSelectedListener, KeyboardListener, TextCallback, ItemSelectionCallback {

    /**
     * Kind 6: a tap on a photo tile of NewRentalProduct. The add tile (key "123") opens the
     * cropper, whose result comes back with request code 203; any other tile shows the photo.
     */
    override fun onItemSelected(items: ListItem) {
        // This method never reads kind, so it needs target to be a NewRentalProduct and the tapped
        // item to be a Photo; any other pairing throws ClassCastException.
        val product = target as NewRentalProduct
        val photo = items as Photo
        if (photo.key.equals("123", true)) {
            // The keyboard is hidden before another activity is started over the form.
            product.hideKeyboard()
            val options = CropImageOptions()
            options.guidelines = CropImageView.Guidelines.ON
            // validate() checks the option values and throws if any is invalid, so it runs before
            // the options are put into the intent.
            options.validate()
            val cropIntent = Intent()
            cropIntent.setClass(product, CropImageActivity::class.java)
            // CropImageActivity reads its options from this extra key, so the key has to match the
            // name that activity looks up.
            cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(null, options))
            product.startActivityForResult(cropIntent, 203)
        } else {
            // The viewer gets only the photo's url, with a fixed title and subtitle.
            product.startActivity(
                Intent(product, PhotoActivity::class.java)
                    .putExtra("url", photo.url)
                    .putExtra("title", "Uploaded Photo")
                    .putExtra("subtitle", "New rental product")
            )
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // handled starts true and is cleared only when the tapped id matches no branch; the
        // returned value tells the navigation bar whether to mark the item as selected.
        var handled = true
        when (kind) {
            18 -> {
                val chat = target as GeneralHomeWithChat
                val itemId = item.itemId
                val fragmentManager = chat.fragmentManager
                when (itemId) {
                    R.id.navigation_chat -> {
                        val chatFragment = chat.chatFragment
                        // The current fragment is hidden and the chosen one shown in a single
                        // transaction; currentFragment is updated after that so the next tap hides
                        // the right one. Example: on Home, tapping chat hides offersFragment and
                        // shows chatFragment.
                        fragmentManager.beginTransaction().hide(chat.currentFragment).show(chatFragment).commit()
                        chat.currentFragment = chatFragment
                        // Opening the chat tab clears the unread badge if it is showing.
                        if (chat.chatBadge.isVisible) chat.chatBadge.setVisible(false)
                        chat.setToolbarTitle("Customer service")
                        // The wallet card is hidden only on the chat tab; the home and orders
                        // branches make it visible again.
                        chat.walletCard.visibility = View.GONE
                    }

                    R.id.navigation_home -> {
                        val offersFragment = chat.offersFragment
                        fragmentManager.beginTransaction().hide(chat.currentFragment).show(offersFragment).commit()
                        chat.currentFragment = offersFragment
                        chat.setToolbarTitle("Home")
                        chat.walletCard.visibility = View.VISIBLE
                    }

                    R.id.navigation_orders -> {
                        val ordersFragment = chat.ordersFragment
                        fragmentManager.beginTransaction().hide(chat.currentFragment).show(ordersFragment).commit()
                        chat.currentFragment = ordersFragment
                        chat.setToolbarTitle("Orders")
                        chat.walletCard.visibility = View.VISIBLE
                    }

                    else -> handled = false
                }
                return handled
            }

            else -> {
                // Every kind other than 18 treats target as Home, which handles only the discover
                // and restaurants ids.
                val home = target as Home
                val itemId = item.itemId
                val fragmentManager = home.fragmentManager
                // The negated checks mean discover is handled in the outer else, restaurants in
                // the inner else, and any other id returns false.
                if (itemId != R.id.navigation_discover) {
                    if (itemId != R.id.navigation_restaurants) {
                        handled = false
                    } else {
                        val restaurantsFragment = home.restaurantsFragment
                        fragmentManager.beginTransaction().hide(home.currentFragment).show(restaurantsFragment).commit()
                        home.currentFragment = restaurantsFragment
                        // The category scroll is shown only on the discover tab; switching to
                        // restaurants hides it.
                        home.categoryScroll.visibility = View.GONE
                        home.setToolbarTitle("Eateries")
                    }
                } else {
                    val discoverFragment = home.discoverFragment
                    fragmentManager.beginTransaction().hide(home.currentFragment).show(discoverFragment).commit()
                    home.currentFragment = discoverFragment
                    home.categoryScroll.visibility = View.VISIBLE
                    home.setToolbarTitle("Food items")
                }
                return handled
            }
        }
    }

    /**
     * visible is true when the keyboard appears and false when it goes away; nothing happens in
     * any branch on hide except in kinds 7 and 20.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        when (kind) {
            7 -> {
                val menu = target as RestaurantMenu
                // As for NewMenu: the cart footer hides while the keyboard is up, and
                // updateCartView shows it again when the cart holds items.
                if (visible) {
                    menu.footerLayout.visibility = View.GONE
                } else {
                    menu.updateCartView()
                }
            }

            16 -> {
                val activity = target as ChatActivity
                if (visible) {
                    // The list jumps to the first adapter position only if the user has not
                    // scrolled it; otherwise the reading position is kept.
                    if (!activity.userScrolled) {
                        activity.messageList.scrollToPosition(0)
                    }
                }
            }

            20 -> {
                val menu = target as NewMenu
                if (visible) {
                    // The bottom view is hidden while the keyboard is shown; restoring it on hide
                    // is left to updateFooter.
                    menu.footer.visibility = View.GONE
                } else {
                    menu.updateFooter()
                }
            }

            else -> {
                // Every kind not listed above treats target as ChatFrag, with the same scroll rule
                // as kind 16.
                val fragment = target as ChatFrag
                if (visible) {
                    if (!fragment.userScrolled) {
                        fragment.recyclerView.scrollToPosition(0)
                    }
                }
            }
        }
    }

    override fun onSubmit(text: String?) {
        when (kind) {
            21 -> {
                val dialog = target as OrderCancelCallback
                val activity = dialog.activity
                // The loading state is set before the wallet request starts; SwitchCallback kind
                // 26 receives the dialog and the submitted text to continue once the wallet
                // arrives.
                activity.setLoading(true)
                // The user's phone value is what identifies the wallet passed to loadWallet.
                val walletId = activity.userPhone
                AppUtils.loadWallet(SwitchCallback(26, dialog, text), walletId)
            }

            22 -> {
                val activity = target as RestaurantItem
                // The post callback with mode 1 is handed to the request and handles its result.
                val postCallback = RestaurantItemPostCallback(activity, 1)
                activity.setLoading(true)
                // The query walks users, then the business's user id, then business, then its item
                // id, then extras, and maps each entry to Edible; the submitted text travels with
                // the request.
                ItemExtrasRequest(activity, text, postCallback, 0).fetchNestedCollection(
                    Edible::class.java, "users", activity.business.getUserId(), "business",
                    activity.business.getItemId(), "extras", null, null, null, 0, null
                )
            }

            else -> {
                // Every other kind treats target as MarketplaceListingFragment.
                val fragment = target as MarketplaceListingFragment
                // The wallet balance goes to PickupCheckoutHandler kind 28 with the fee as text.
                fragment.loadWallet(PickupCheckoutHandler(28, fragment, text))
            }
        }
    }

    /**
     * search is the picked category. Kinds 5, 23, 25, 28 and the default replace the selected tab
     * and reload only when the pick differs from the current one.
     */
    override fun onText(search: String?) {
        when (kind) {
            // Kinds 0, 1, 2 and 4 only copy the picked category into the form's category field.
            0 -> (target as NewKitchenItemLoader).activity.categoryLayout.editText?.setText(search)
            1 -> (target as ListingSaveCallback).listing.categoryLayout.editText?.setText(search)
            2 -> (target as SaveItemCallback).store.categoryInput.setText(search)
            4 -> (target as NewPharmacyItemCallback).item.categoryField.setText(search)

            5 -> {
                val activity = target as PharmacyVendorItemsListView
                // Same as kind 28 for the grocery grid: the picked category replaces the
                // selected tab and the items are reloaded.
                if (!PharmacyVendorItemsListView.selectedCategory.equals(search, true)) {
                    // The old selected tab is removed before the new one is added, so the adapter
                    // never holds both.
                    activity.categoryAdapter.removeItem(activity.selectedItem)
                    PharmacyVendorItemsListView.selectedCategory = search
                    // The key keeps the exact category text while the display name gets a leading
                    // space; view type 1 marks it as the picked-category tab.
                    val item = VendorItem()
                    item.setKey(search)
                    item.setName(" $search")
                    item.setViewType(1)
                    activity.selectedItem = item
                    activity.categoryAdapter.addItem(item)
                    // The reload runs last, after the class-level selectedCategory has been
                    // updated.
                    activity.reloadSelectedCategory()
                }
            }

            23 -> {
                val activity = target as VendorProductItems
                // Kind 23 keeps its selection in class-level fields of VendorProductItems, so
                // every instance of that screen sees the same selection.
                if (!VendorProductItems.selectedItemName.equals(search, true)) {
                    VendorProductItems.selectedItemName = search
                    VendorProductItems.selectedItem.setName(search)
                    activity.categoryAdapter.removeItem(VendorProductItems.selectedItem)

                    val key = VendorProductItems.selectedItemName
                    val item = VendorItem()
                    item.setKey(key)
                    item.setName(" $key")
                    item.setViewType(1)
                    VendorProductItems.selectedItem = item
                    activity.categoryAdapter.addItem(item)

                    // Items load for the new name only after the replacement tab has been added.
                    activity.loadCategory(VendorProductItems.selectedItemName)
                }
            }

            25 -> {
                val activity = target as KitchenItemsGridView
                // Unlike kinds 5 and 28, kind 25 keeps the selection on the activity instance.
                if (!activity.selectedCategory.equals(search, true)) {
                    // The outgoing item is deselected before it is removed, and the new item is
                    // marked selected.
                    activity.selectedCategoryItem.setSelected(false)
                    activity.categoriesAdapter.removeItem(activity.selectedCategoryItem)

                    activity.selectedCategory = search
                    val item = AnyItem()
                    item.setKey(search)
                    item.setName(" $search")
                    item.setViewType(1)
                    item.setSelected(true)
                    activity.selectedCategoryItem = item
                    activity.categoriesAdapter.addItem(item)
                    // loadItems runs after selectedCategory has been set, so the reload uses the
                    // new category.
                    activity.loadItems()
                }
            }

            // Kind 27 only fills the grocery form's category input, like kinds 0, 1, 2 and 4.
            27 -> (target as NewGroceryItemCallback).item.categoryInput.setText(search)

            28 -> {
                val activity = target as VendorItemsGridView
                // selectedCategory is read through the class, so it is shared by every
                // VendorItemsGridView instance.
                if (!VendorItemsGridView.selectedCategory.equals(search, true)) {
                    activity.categoryAdapter.removeItem(activity.selectedTab)
                    VendorItemsGridView.selectedCategory = search
                    val item = VendorItem()
                    item.setKey(search)
                    item.setName(" $search")
                    item.setViewType(1)
                    activity.selectedTab = item
                    activity.categoryAdapter.addItem(item)
                    activity.loadItems()
                }
            }

            else -> {
                // Every kind not listed above treats target as VendorItemsListView, with tabs kept
                // in tabAdapter rather than categoryAdapter.
                val fragment = target as VendorItemsListView
                if (!VendorItemsListView.selectedCategory.equals(search, true)) {
                    fragment.tabAdapter.removeItem(fragment.selectedTab)

                    VendorItemsListView.selectedCategory = search

                    val item = VendorItem()
                    item.setKey(search)
                    item.setName(" $search")
                    item.setViewType(1)
                    fragment.selectedTab = item
                    fragment.tabAdapter.addItem(item)
                    // Items reload only after the new tab is in place and selectedCategory has
                    // been updated.
                    fragment.reloadItems()
                }
            }
        }
    }

}
