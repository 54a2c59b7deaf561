/*
 * An item-detail screen that reads the cart's selected item and shows it one of two ways: as a
 * single item with quantity controls, or as a list of variant radio rows and add-on checkbox rows
 * loaded through callbacks. The static fields (checkedItems, cart, item, selectedItem,
 * pendingItem) are shared with the nested view holders, which read them while binding to decide
 * each row's checked state. cart must be assigned before setupContent runs, because setupContent
 * dereferences cart.selected straight away. Row clicks go through onItemClick, which updates the
 * cart, the selection and the checked list, then refreshes the footer and rebinds the row.
 */
package com.fenrator.android.wagon.activities;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.cart.Cart;
import app.ui.AppUtils;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.admin.AnalyticsTracker;
import com.fenrator.android.wagon.models.Edible;
import com.fenrator.android.widget.ItemAdapter;
import com.fenrator.android.widget.ItemClickCallback;
import com.fenrator.android.widget.ListItem;
import com.fenrator.android.widget.Holders.BaseDataViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import app.format.NigerianFormats;
import com.fenrator.android.widget.ViewTypeRegistry;

public class FoodDetail extends BaseActivity implements ItemClickCallback {
  /**
   * Add-ons ticked on this screen. The list is static so ItemCheck can read it while binding, and
   * setupContent clears it each time the screen is built.
   */
  public static final ArrayList<Edible> checkedItems = new ArrayList<>();
  public TextView detail;
  public TextView price;
  public TextView noOfItems;
  public TextView quantity;
  /**
   * Must be set before setupContent runs, since that method reads cart.selected and cart.checked.
   */
  public static Cart cart;
  public static Edible item;
  /**
   * The variant or plain item whose price and quantity the header shows. It stays null until a
   * variant is chosen and is reset in onDestroy.
   */
  public static Edible selectedItem;
  public View divider;
  public ItemAdapter adapter;
  public RecyclerView list;
  public TextView itemName;
  public TextView itemLeft;
  /**
   * Group entries looked up by an add-on's label key. onItemClick reads getLimit from the entry
   * for a clicked checkbox row, so every checkbox row's label key needs an entry here.
   */
  public final HashMap<String, Edible> itemsByLabel = new HashMap<>();
  public String key;
  public ConstraintLayout footer;
  public TextView footerText;
  /**
   * The variant chosen by the previous radio click, kept so that a later click can swap it out of
   * the cart.
   */
  public static Edible pendingItem;

  @Override
  public final void setupContent() {
    footer = findViewById(R.id.footer);
    footerText = findViewById(R.id.text);
    noOfItems = findViewById(R.id.noOfItems);
    list = findViewById(R.id.list_view);
    itemName = findViewById(R.id.itemName);
    price = findViewById(R.id.price);
    itemLeft = findViewById(R.id.itemLeft);
    quantity = findViewById(R.id.quantity);

    ImageButton add = findViewById(R.id.add);
    ImageView remove = findViewById(R.id.remove);
    divider = findViewById(R.id.divider);
    detail = findViewById(R.id.detail);
    var manager = AppUtils.verticalLayoutManager(list);
    list.setLayoutManager(manager);
    var animator = list.getItemAnimator();
    // With change animations off, rows rebound by replaceItem after a click update in place
    // instead of cross-fading.
    if (animator instanceof SimpleItemAnimator) {
      ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
    }
    // View types 1, 2 and 3 map to the header, radio and checkbox holders; each item picks its
    // holder through setViewType, as the heading item does with 1.
    var typeRegistry =
        ViewTypeRegistry.of(
            (byte) 1, ItemHeader.class, com.fenrator.android.wagon.R.layout.item_header);
    typeRegistry.register((byte) 2, ItemHolder.class, R.layout.item_radio);
    adapter =
        ItemAdapter.registerAndCreate(
            typeRegistry, (byte) 3, ItemCheck.class, com.fenrator.android.wagon.R.layout.item_checkbox);
    adapter.setClickListener(R.id.radioBtn, this);
    adapter.setClickListener(R.id.check, this);
    list.setAdapter(adapter);
    checkedItems.clear();
    item = cart.selected;
    key = item.getKey();
    // The heading item, with view type 1, goes to the callback, and the mode argument 0 or 1
    // matches the store or restaurant collection path passed to fetchVariants. Nothing is fetched
    // when the restaurant key is empty.
    if (item.isHasVariants()) {
      itemName.setText(item.getName());
      Edible headingItem = new Edible();
      headingItem.setLabel(item.getLabel());
      headingItem.setViewType(1);
      headingItem.setViewId("123");
      if (AppUtils.isNonEmpty(item.getRestaurant())
          && item.getRestaurant().equalsIgnoreCase("Wagon stores")) {
        if (AppUtils.isNonEmpty(item.getRestaurantKey())) {
          new FoodDetailListCallback(this, headingItem, 0)
              .fetchVariants("grocery", "Benin", "items", item.getRestaurantKey(), "groceries",
                  item.getKey(), "priority", null);
        }
      } else {
        if (AppUtils.isNonEmpty(item.getRestaurantKey())) {
          new FoodDetailListCallback(this, headingItem, 1)
              .fetchVariants("restaurants", "Benin", "eateries", item.getRestaurantKey(), "foodItems",
                  item.getKey(), "priority", null);
        }
      }
    } else {
      // When cart.checked is false, a plain item is put straight into the cart with quantity 1.
      // When it is true, the cart's own copy is reused so its quantity is kept; if the cart has no
      // copy, a quantity of 1 is shown without adding the item.
      if (!cart.checked) {
        selectedItem = item;
        selectedItem.setOrderQuantity(1);
        cart.addItem(selectedItem);
        cart.addByKey(selectedItem);
        updateDetailView();
      } else {
        if (cart.containsItem(item)) {
          selectedItem = cart.findByKey(item.getKey());
          updateDetailView();
        } else {
          selectedItem = item;
          selectedItem.setOrderQuantity(1);
          updateDetailView();
        }
      }
      // Add-ons are fetched only for plain items that declare them.
      if (item.isHasAdditions()) {
        setLoading(true);
        loadAdditions();
      }
    }
    updateFooter();
    // The mode values 0, 1 and 2 tell the shared listener class whether the footer, remove or add
    // control was clicked.
    footer.setOnClickListener(new FoodDetailClickListener2(this, 0));
    remove.setOnClickListener(new FoodDetailClickListener2(this, 1));
    add.setOnClickListener(new FoodDetailClickListener2(this, 2));
    AnalyticsTracker.addScreen("aboutItem");
  }

  @Override
  public final int getLayoutId() {
    return com.fenrator.android.wagon.R.layout.food_detail;
  }

  @Override
  public final String getToolbarSubtitle() {
    return null;
  }

  @Override
  public final void onBackPressed() {
    // The limit check runs only in checked mode with the selected item already in the cart; in
    // every other case back leaves at once.
    if (selectedItem != null && cart.containsItem(selectedItem) && cart.checked) {
      var limitInstructions = getLimitInstructions();
      if (AppUtils.isNonEmpty(limitInstructions)) {
        AnalyticsTracker.addButtonClicked("AboutItem: " + limitInstructions);
        showRequiredDialog(limitInstructions);
      } else {
        super.onBackPressed();
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public final void onDestroy() {
    selectedItem = null;
    pendingItem = null;
    super.onDestroy();
  }

  @Override
  public final boolean shouldShowBackButton() {
    return true;
  }

  @Override
  public final String getScreenTitle() {
    return "Item detail";
  }

  // Returns the instructions of the first limited group whose limit is not yet reached.
  public final String getLimitInstructions() {
    // A group entry's own key is compared against the label keys of checked add-ons, and a limit
    // of 0 or less means the group has no requirement. For example, limit 2 with one add-on
    // checked returns that group's instructions. HashMap iteration order decides which unmet group
    // is reported first.
    if (itemsByLabel.size() > 0) {
      for (var edible : itemsByLabel.values()) {
        if (edible.getLimit() > 0) {
          if (countCheckedByLabel(edible.getKey()) < edible.getLimit()) {
            return edible.getInstructions();
          }
        }
      }
    }
    return null;
  }

  /**
   * Matching ignores case, and every checked add-on needs a non-null label key.
   */
  public final int countCheckedByLabel(String key) {
    var count = 0;
    for (var i = 0; i < checkedItems.size(); i++) {
      if (checkedItems.get(i).getLabelKey().equalsIgnoreCase(key)) {
        count++;
      }
    }
    return count;
  }

  /**
   * Mirrors the variant fetch: mode 0 or 1 selects the store or restaurant path, and nothing is
   * fetched without a restaurant key.
   */
  public final void loadAdditions() {
    if (AppUtils.isNonEmpty(item.getRestaurant())
        && item.getRestaurant().equalsIgnoreCase("Wagon stores")) {
      if (AppUtils.isNonEmpty(item.getRestaurantKey())) {
        new FoodDetailLoadCallback(this, 0)
            .fetchNestedCollection(Edible.class, "grocery", "Benin", "items", item.getRestaurantKey(), "additions",
                null, null, "priority", 0, null);
      }
    } else {
      if (AppUtils.isNonEmpty(item.getRestaurantKey())) {
        new FoodDetailLoadCallback(this, 1).fetchNestedCollection(Edible.class, "restaurants",
            "Benin", "eateries", item.getRestaurantKey(), "additions", null, null, "priority",
            0, null);
      }
    }
  }

  @Override
  public final void onItemClick(View view, ListItem data) {
    var edible = (Edible) data;
    if (view.getId() == R.id.radioBtn) {
      if (edible.getQuantityLeft() > 0) {
        edible.setOrderQuantity(1);
        // The old variant is swapped for the new one only if the old one was in the cart; a first
        // choice is not added here. selectedItem is nulled before the old row is rebound so that
        // ItemHolder's identity check leaves it unchecked.
        if (pendingItem != null) {
          // Swap the previously chosen variant for the new one in the cart
          if (cart.containsItem(pendingItem)) {
            cart.removeItem(pendingItem);
            cart.addItem(edible);
          }
          selectedItem = null;
          adapter.replaceItem(pendingItem);
        }
        selectedItem = edible;
        pendingItem = selectedItem;
        updateDetailView();
        updateFooter();
        AnalyticsTracker.addButtonClicked("AboutItem: " + AppUtils.orEmpty(edible.getName()));
      } else {
        // For a sold-out variant the selection does not change; the rebind below makes the radio
        // show the stored state again.
        Toast.makeText(this, "Sold out", Toast.LENGTH_SHORT)
            .show();
      }
      adapter.replaceItem(edible);
    } else if (view.getId() == R.id.check) {
      if (checkedItems.contains(edible)) {
        checkedItems.remove(edible);
        // In checked mode, or when the cart group lacks this add-on, removal touches the cart only
        // if the selected item is already in it. Otherwise the add-on is removed from the group
        // directly.
        if (cart.checked || !cart.groupContains(edible, key)) {
          if (selectedItem != null) {
            if (cart.containsItem(selectedItem)) {
              cart.removeFromGroup(edible, key);
            }
          }
        } else {
          cart.removeFromGroup(edible, key);
        }
        updateFooter();
      } else {
        if (edible.getQuantityLeft() > 0) {
          // A limit of 0 or less allows any number. For example, with limit 2 and two add-ons from
          // that label already checked, the click is ignored without a message.
          if (itemsByLabel.get(edible.getLabelKey()).getLimit() <= 0 ||
              countCheckedByLabel(edible.getLabelKey()) <
                  itemsByLabel.get(edible.getLabelKey()).getLimit()) {
            checkedItems.add(edible);
            // Mirrors the removal rule: in checked mode, or when the group already has the add-on,
            // it is added to the cart group only if the selected item is in the cart.
            if (cart.checked || cart.groupContains(edible, key)) {
              if (selectedItem != null) {
                if (cart.containsItem(selectedItem)) {
                  cart.addToGroup(edible, key);
                }
              }
            } else {
              cart.addToGroup(edible, key);
            }
            updateFooter();
          }
        } else {
          Toast.makeText(this, "Sold out", Toast.LENGTH_SHORT)
              .show();
        }
      }
      AnalyticsTracker.addButtonClicked("AboutItem: Extra" + AppUtils.orEmpty(
          edible.getName()));
      adapter.replaceItem(edible);
    }
  }

  public final void showRequiredDialog(String instructions) {
    if (AppUtils.isNonEmpty("Required")) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(instructions);
      builder.setTitle("Required");
      // The same dismiss listener class is used in both branches; only the constructor argument
      // differs.
      builder.setPositiveButton("OK", new DismissDialogListener2(6));
      builder.show();
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(instructions);
      builder.setPositiveButton("OK", new DismissDialogListener2(7));
      builder.show();
    }
  }

  /**
   * Builds the footer total. For example, a selected item priced 1500 with quantity 2 plus two
   * add-ons at 200 gives sum 3400 and count 4, shown as "4 items: " followed by the formatted
   * 3400. Add-on prices are counted once, whatever the main quantity.
   */
  public final void updateFooter() {
    var sum = 0;
    var count = 0;
    if (selectedItem != null) {
      sum = selectedItem.getPrice() * selectedItem.getOrderQuantity();
      count += selectedItem.getOrderQuantity();
      count += checkedItems.size();
    } else {
      // When nothing is selected and the item has variants, only add-ons are counted; the parent
      // item's price is left out.
      if (!item.isHasVariants()) {
        sum = item.getPrice();
        count++;
        count += checkedItems.size();
      } else {
        count += checkedItems.size();
      }
    }
    for (var edible : checkedItems) {
      sum += edible.getPrice();
    }
    String itemText;
    if (count == 1) {
      itemText = count + " item: " + NigerianFormats.formatAmount(sum);
    } else {
      if (count > 0) {
        itemText = count + " items: " + NigerianFormats.formatAmount(sum);
      } else {
        itemText = "";
        if (sum > 0) {
          itemText = itemText + NigerianFormats.formatAmount(sum);
        }
      }
    }
    noOfItems.setText(itemText);
    // In checked mode the footer toggles between removing and adding depending on cart membership.
    // Otherwise it always reads "Checkout" and keeps its current background.
    if (selectedItem != null) {
      if (cart.checked) {
        if (cart.containsItem(selectedItem)) {
          footer.setBackgroundResource(R.drawable.background_red);
          footerText.setText("Remove from cart");
        } else {
          footer.setBackgroundResource(R.drawable.background_green);
          footerText.setText("Add to cart");
        }
      } else {
        footerText.setText("Checkout");
      }
    } else {
      if (cart.checked) {
        footer.setBackgroundResource(R.drawable.background_green);
        footerText.setText("Add to cart");
      } else {
        footerText.setText("Checkout");
      }
    }
  }

  /**
   * Requires a non-null selectedItem. Variant items show their name as parent name plus the
   * variant in brackets, for example "Rice (Large)".
   */
  public final void updateDetailView() {
    itemLeft.setText(selectedItem.getQuantityLeft() + " left");
    if (item.isHasVariants()) {
      StringBuilder formatted = new StringBuilder();
      formatted.append(item.getName()).append(" (");
      formatted.append(selectedItem.getName());
      formatted.append(")");
      itemName.setText(formatted.toString());
    } else {
      itemName.setText(selectedItem.getName());
    }
    // The shown price is the line total, unit price times order quantity.
    price.setText(NigerianFormats.formatAmount(selectedItem.getPrice() * selectedItem.getOrderQuantity()));
    quantity.setText("" + selectedItem.getOrderQuantity());
    if (AppUtils.isNonEmpty(selectedItem.getDetails())) {
      divider.setVisibility(View.VISIBLE);
      detail.setVisibility(View.VISIBLE);
      detail.setText(selectedItem.getDetails());
    } else {
      detail.setVisibility(View.GONE);
      divider.setVisibility(View.GONE);
    }
  }

  /**
   * Refreshes only price and quantity, leaving the name, stock and details as they are.
   */
  public final void updatePriceQuantity() {
    price.setText(NigerianFormats.formatAmount(selectedItem.getPrice() * selectedItem.getOrderQuantity()));
    quantity.setText("" + selectedItem.getOrderQuantity());
  }

  @Keep
  public static class ItemCheck extends BaseDataViewHolder<Edible> {
    private final TextView name;
    private final TextView price;
    private final MaterialCheckBox checkBox;

    public ItemCheck(View view) {
      super(view);
      name = view.findViewById(R.id.name);
      price = view.findViewById(R.id.price);
      checkBox = view.findViewById(R.id.check);
    }

    @Override
    public void onBind(Edible data) {
      name.setText(data.getName());
      checkBox.setChecked(checkedItems.contains(data));
      if (data.getQuantityLeft() > 0) {
        price.setText(NigerianFormats.formatAmount(data.getPrice()));
      } else {
        price.setText("Sold out");
      }
    }
  }

  @Keep
  public static class ItemHolder extends BaseDataViewHolder<Edible> {
    private final RadioButton radio;
    private final TextView text;

    public ItemHolder(View view) {
      super(view);
      radio = view.findViewById(R.id.radioBtn);
      text = view.findViewById(R.id.text);
    }

    @Override
    public void onBind(Edible data) {
      radio.setText(data.getName());
      if (cart.containsItem(data)) {
        radio.setChecked(true);
      } else {
        radio.setChecked(selectedItem != null && selectedItem == data);
      }
      if (data.getQuantityLeft() > 0) {
        text.setText(NigerianFormats.formatAmount(data.getPrice()));
      } else {
        text.setText("Sold out");
      }
    }
  }

  @Keep
  public static class ItemHeader extends BaseDataViewHolder<Edible> {
    private final TextView header;
    private final TextView subHeading;

    public ItemHeader(View view) {
      super(view);
      header = view.findViewById(R.id.header);
      subHeading = view.findViewById(R.id.subHeading);
    }

    @Override
    public void onBind(Edible data) {
      header.setText(data.getLabel());
      if (AppUtils.isNonEmpty(data.getInstructions())) {
        subHeading.setVisibility(View.VISIBLE);
        subHeading.setText(data.getInstructions());
      } else {
        subHeading.setVisibility(View.GONE);
      }
    }
  }
}
