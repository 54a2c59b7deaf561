/*
 * Backs a RecyclerView with ListItem objects, each kept in an ItemWrapper, whose view types must
 * be registered in a ViewTypeRegistry. Adding, inserting and replacing check the item's view type
 * against the registry first and quietly skip unknown types; removal and replacement find items by
 * getViewId. onCreateViewHolder builds a holder from the registry entry for the view type, and
 * onBindViewHolder wires row and sub-view listeners from the three listener maps before passing
 * the item to the holder's onBind. The maps are read only at bind time, so a listener reaches only
 * rows bound after it is registered.
 */
package com.fenrator.android.widget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;

import app.camera.TaggedValue;
import app.ui.actions.ClickDispatcher;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class ItemAdapter
        extends RecyclerView.Adapter {

    /**
     * Keyed by sub-view resource id and looked up inside each row on every bind. The listener
     * objects made in onBindViewHolder hold these same maps, so a callback swapped in later is
     * used at the next event.
     */
    public final SparseArray clickListeners;
    public final SparseArray longClickListeners;
    public final SparseArray checkListeners;

    public final ArrayList items;
    public final ViewTypeRegistry registry;

    public ItemSelectionCallback listener;

    public ItemAdapter(ViewTypeRegistry registry) {
        this.clickListeners = new SparseArray();
        this.longClickListeners = new SparseArray();
        this.checkListeners = new SparseArray();
        this.registry = registry;
        this.items = new ArrayList();
    }

    /**
     * Registers one more view type on registry, then returns a new adapter over it.
     */
    public static <T> ItemAdapter registerAndCreate(ViewTypeRegistry registry,
                                                    byte contentType,
                                                    Class<? extends ViewHolder<T>> viewHolderClassName,
                                                    @LayoutRes int layoutResId) {
        // A content type of 0 throws IllegalArgumentException before any adapter is made.
        registry.register(contentType, viewHolderClassName, layoutResId);
        return new ItemAdapter(registry);
    }

    public final void insertItem(int position, ListItem item) {

        // Unregistered types are dropped without notice; position must lie in 0..size, or
        // ArrayList.add throws IndexOutOfBoundsException.
        if (this.registry.viewTypes.get(item.getViewType()) == null) return;

        ItemWrapper wrapper = new ItemWrapper(item);

        items.add(position, wrapper);

        this.notifyItemInserted(position);
    }

    public final void addItem(ListItem item) {

        if (this.registry.viewTypes.get(item.getViewType()) == null) return;

        ItemWrapper wrapper = new ItemWrapper(item);

        items.add(wrapper);

        this.notifyItemInserted(items.size() - 1);
    }

    public final void addItems(List its) {
        if (its == null) return;

        int position = this.items.size();

        for (Object o : its) {

            // Each element is cast to ListItem, so any other element type throws
            // ClassCastException.
            if (this.registry.viewTypes.get(((ListItem) o).getViewType()) == null) continue;

            items.add(new ItemWrapper(o));
        }

        // The count is the growth in size, not its.size(): 3 rows plus 4 elements, 1 of them
        // unregistered, gives position 3, size 6 and a range of (3, 3); an empty list notifies a
        // range of 0.
        this.notifyItemRangeInserted(position, items.size() - position);
    }

    public final void clear() {
        if (items != null) {
            items.clear();
            this.notifyDataSetChanged();
        }
    }

    public final void removeItem(ListItem item) {
        // Matches by view id, so this removes the first entry with an equal view id, not
        // necessarily this same object.
        removeItemById(item.getViewId());
    }

    public final void removeItemById(String id) {
        final int index = this.indexOfViewId(id);
        if (index >= 0) {
            items.remove(index);
            this.notifyItemRemoved(index);
        }
    }

    public final int countItems() {
        int i = 0;
        for (Object it : items)
            if (((ItemWrapper) it).item instanceof ListItem)
                i++;
        return i;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        final Object item = ((ItemWrapper) items.get(position)).item;
        return ((ListItem) item).getViewType();
    }

    /**
     * Linear scan returning the first match or -1; id must not be null, since String.contentEquals
     * throws NullPointerException on a null argument.
     */
    public int indexOfViewId(String id) {
        for (int i = 0; i < this.items.size(); i++) {
            ItemWrapper wrapper = ((ItemWrapper) this.items.get(i));
            if (wrapper.item instanceof ListItem) {
                if (((ListItem) wrapper.item).getViewId().contentEquals(id))
                    return i;
            }
        }

        return -1;
    }//indexOfViewId

    public final ListItem getItem(int position) {
        ItemWrapper wrapper = (ItemWrapper) items.get(position);
        return (ListItem) wrapper.item;
    }

    public final ListItem getItemById(String id) {
        int index = this.indexOfViewId(id);
        if (index == -1) return null;
        return this.getItem(index);
    }

    /**
     * Builds a fresh list on each call, so changing it leaves the adapter unchanged, though the
     * item objects are shared.
     */
    public final ArrayList<ListItem> getItems() {
        ArrayList<ListItem> list = new ArrayList<>();
        for (Object obj : items) {
            list.add(((ListItem) ((ItemWrapper) obj).item));
        }
        return list;
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    public final void setClickListener(@IdRes int viewId,
                                       @NonNull ItemClickCallback listener) {
        // SparseArray.append replaces an earlier callback under the same id; rows already bound
        // pick up a new id only when they bind again.
        this.clickListeners.append(viewId, listener);
    }

    public final void replaceItem(ListItem item) {
        this.replaceItemById(item.getViewId(), item);
    }

    /**
     * Returns false both for an unregistered type and for an id that is not found; the new item
     * may carry a different view id than id.
     */
    public final boolean replaceItemById(String id, ListItem item) {

        if (this.registry.viewTypes.get(item.getViewType()) == null) return false;

        int position = this.indexOfViewId(id);
        if (position >= 0) {
            ItemWrapper wrapper = new ItemWrapper(item);
            this.items.set(position, wrapper);
            this.notifyItemChanged(position);
        }

        return position >= 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final ItemWrapper wrapper = (ItemWrapper) this.items.get(position);
        final Object item = wrapper.item;
        final ClickDispatcher clickHandler = new ClickDispatcher(9, this, wrapper);
        final ItemLongClickHandler longClickHandler = new ItemLongClickHandler(this, wrapper);

        registry.getClass();

        final SparseArray longClickListeners = this.longClickListeners;
        final SparseArray checkListeners = this.checkListeners;
        final SparseArray clickListeners = this.clickListeners;

        // Every registered holder must extend Holders.BaseDataViewHolder, or this cast throws
        // ClassCastException.
        Holders.BaseDataViewHolder baseHolder = (Holders.BaseDataViewHolder) holder;
        // RecyclerView reuses holders across positions, so the flag left by an earlier item is
        // cleared before this one binds.
        baseHolder.isSelected = false;

        holder.itemView.setOnLongClickListener(longClickHandler);
        holder.itemView.setOnClickListener(clickHandler);

        // A new listener for each bind captures this position's item, so a reused row never
        // reports the item it showed before; ids absent from this layout are skipped.
        for (int i = 0; i < clickListeners.size(); i++) {
            int viewId = clickListeners.keyAt(i);
            View sub = holder.itemView.findViewById(viewId);
            if (sub != null)
                sub.setOnClickListener(new ItemClickListener(viewId, clickListeners, sub, item));
        }

        for (int i = 0; i < longClickListeners.size(); i++) {
            int viewId = longClickListeners.keyAt(i);
            View sub = holder.itemView.findViewById(viewId);
            if (sub != null)
                sub.setOnLongClickListener(new ItemLongClickListener(longClickListeners, viewId, item));
        }

        for (int i = 0; i < checkListeners.size(); i++) {
            int viewId = checkListeners.keyAt(i);
            // Any view under a check-listener id must be a MaterialCheckBox, or this cast throws
            // ClassCastException.
            MaterialCheckBox check = (MaterialCheckBox) holder.itemView.findViewById(viewId);
            if (check != null)
                check.setOnCheckedChangeListener(new ItemCheckedChangeListener(checkListeners, viewId, item));
        }

        // onBind runs after the listeners are set, so a holder that sets its own listener on one
        // of these views replaces the adapter's.
        holder.onBind(item);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Object[] args = new Object[1];
        // Items enter through methods that check the registry, so the type normally has an entry;
        // info.code supplies the layout and info.value the holder class.
        final ViewTypeEntry entry = ((ViewTypeEntry) this.registry.viewTypes.get(viewType));
        final TaggedValue info = entry.info;
        int layoutResId = info.code;
        Class holderClass = (Class) info.value;
        // attachToRoot is false because RecyclerView adds the row view to parent itself.
        args[0] = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        ViewHolder holder = null;
        try {
            Constructor constructor = holderClass.getDeclaredConstructor(View.class);
            // Allows holder classes whose (View) constructor is not public.
            constructor.setAccessible(true);
            holder = (ViewHolder) constructor.newInstance(args);
        } catch (NoSuchMethodException e) {
            // no (View) constructor: the holder stays null
        } catch (Exception e) {
            throw new UnsupportedOperationException("Somehow we couldn't create the ViewHolder for message.", e);
        }
        return holder;
    } // end onCreateViewHolder(ViewGroup, int)
}
