/*
 * A growable array list of objects kept in a public backing array plus a count: slots below size
 * hold items, and removing an item clears the freed slot. add doubles the array through grow when
 * it is full. removeAt and remove shift later items down by one, so order is kept.
 */
package unnamed;

public final class ObjectList {
    public Object[] items;
    public int size;

    public ObjectList() {
        this(8);
    }

    private ObjectList(int capacity) {
        this.items = new Object[capacity];
        this.size = 0;
    }

    /**
     * Checks against size, not items.length, so spare capacity slots cannot be read; any index
     * outside 0..size-1 throws.
     */
    public final Object get(int index) {
        if (index >= this.size || index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return this.items[index];
    }

    public final void add(Object item) {
        if (this.size >= this.items.length) {
            grow();
        }

        // Stores at the old size and then increments it, so after the optional grow there is
        // always a free slot here.
        this.items[this.size++] = item;
    }

    public final void removeAt(int index) {
        if (index >= this.size || index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        // Example with size 5 and index 1: size becomes 4, the three items at 2..4 move to 1..3,
        // and slot 4 is cleared.
        this.size--;
        System.arraycopy(this.items, index + 1, this.items, index, this.size - index);
        this.items[this.size] = null;
    }

    /**
     * Removes only the first match, compared by equals, or by identity when item is null; with no
     * match it does nothing.
     */
    public final void remove(Object item) {
        if (item == null) {
            for (int i = 0; i < this.size; i++) {
                if (this.items[i] == null) {
                    this.size--;
                    System.arraycopy(this.items, i + 1, this.items, i, this.size - i);
                    this.items[this.size] = null;
                    return;
                }
            }
        } else {
            for (int i = 0; i < this.size; i++) {
                if (item.equals(this.items[i])) {
                    this.size--;
                    System.arraycopy(this.items, i + 1, this.items, i, this.size - i);
                    this.items[this.size] = null;
                    return;
                }
            }
        }
    }

    public final void clear() {
        int i = this.size;
        while (--i >= 0) {
            this.items[i] = null;
        }

        this.size = 0;
    }

    private void grow() {
        // Doubles the capacity, so the default of 8 becomes 16, then 32.
        Object[] newItems = new Object[this.items.length << 1];
        System.arraycopy(this.items, 0, newItems, 0, this.items.length);
        this.items = null;
        this.items = newItems;
    }

    public final boolean isEmpty() {
        if (this.size == 0) {
            return true;
        }
        return false;
    }
}
