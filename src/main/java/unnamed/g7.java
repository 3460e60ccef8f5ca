package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

/**
 * Set kept in two parallel arrays: b holds each element's hash and c the element at the same
 * index, with d entries in use. Lookups go through ak.q. A negative result from ak.q is the
 * bitwise complement of the slot where an absent element belongs.
 */
public final class g7 implements Collection, Set, r20 {
   public int[] b;
   public Object[] c;
   public int d;

   /**
    * A zero or negative capacity shares oi's arrays instead of allocating new ones.
    */
   public g7(int initialCapacity) {
      if (initialCapacity > 0) {
         this.b = new int[initialCapacity];
         this.c = new Object[initialCapacity];
      } else {
         this.b = oi.b;
         this.c = oi.c;
      }

   }

   /**
    * Removes the entry at index and returns its value; index must be below d. Removing the only
    * remaining entry falls back to clear().
    */
   public final Object a(int index) {
      int oldSize = this.d;
      Object[] oldValues = this.c;
      Object oldValue = oldValues[index];
      if (oldSize <= 1) {
         this.clear();
         return oldValue;
      }

      int nextSize = oldSize - 1;
      int[] oldHashes = this.b;
      int length = oldHashes.length;
      int newCapacity = 8;
      // Shrink the backing arrays once they are mostly empty
      if (length > 8 && oldSize < oldHashes.length / 3) {
         // With 8 or fewer entries the new capacity is 8; otherwise it is 1.5 times the size. For
         // example, capacity 30 with 9 entries shrinks to 13.
         if (oldSize > 8) {
            newCapacity = oldSize + (oldSize >> 1);
         }

         int[] hashes = this.b = new int[newCapacity];
         this.c = new Object[newCapacity];
         // Entries before index are copied unchanged; the entries after it move down one slot,
         // closing the gap.
         if (index > 0) {
            h7.B(0, 0, index, oldHashes, hashes);
            h7.D(oldValues, this.c, 0, index, 6);
         }

         if (index < nextSize) {
            hashes = this.b;
            int next = index + 1;
            h7.B(index, next, oldSize, oldHashes, hashes);
            h7.C(oldValues, this.c, index, next, oldSize);
         }
      } else {
         if (index < nextSize) {
            int next = index + 1;
            h7.B(index, next, oldSize, oldHashes, oldHashes);
            Object[] values = this.c;
            h7.C(values, values, index, next, oldSize);
         }

         // After the shift, the old last slot duplicates its neighbour; clearing it stops the
         // array holding an extra reference.
         this.c[nextSize] = null;
      }

      // The size is checked before the new one is committed, so a change made during the copy
      // surfaces as ConcurrentModificationException rather than a wrong size.
      if (oldSize != this.d) {
         throw new ConcurrentModificationException();
      }

      this.d = nextSize;
      return oldValue;
   }

   @Override
   public boolean add(final Object element) {
      int oldSize = this.d;
      int hash;
      int indexOrNegative;
      if (element == null) {
         indexOrNegative = ak.q(this, null, 0);
         hash = 0;
      } else {
         hash = element.hashCode();
         indexOrNegative = ak.q(this, element, hash);
      }

      if (indexOrNegative >= 0) {
         return false;
      } else {
         int index = ~indexOrNegative;
         int[] oldHashes = this.b;
         // Growth: fewer than 4 entries go to 4, 4 to 7 go to 8, and 8 or more grow by half, e.g.
         // 8 to 12.
         if (oldSize >= oldHashes.length) {
            int newCapacity = 8;
            if (oldSize >= 8) {
               newCapacity = oldSize + (oldSize >> 1);
            } else if (oldSize < 4) {
               newCapacity = 4;
            }

            Object[] oldValues = this.c;
            int[] hashes = new int[newCapacity];
            this.b = hashes;
            this.c = new Object[newCapacity];
            if (oldSize != this.d) {
               throw new ConcurrentModificationException();
            }

            if (hashes.length != 0) {
               h7.B(0, 0, oldHashes.length, oldHashes, hashes);
               h7.D(oldValues, this.c, 0, oldValues.length, 6);
            }
         }

         // Entries from index up move one slot right, so the new entry lands exactly in the slot
         // ak.q reported.
         if (index < oldSize) {
            int[] hashes = this.b;
            int next = index + 1;
            h7.B(next, index, oldSize, hashes, hashes);
            Object[] values = this.c;
            h7.C(values, values, next, index, oldSize);
         }

         int currentSize = this.d;
         // The write happens only if the size is unchanged and the slot lies inside the current
         // array; otherwise ConcurrentModificationException is thrown.
         if (oldSize == currentSize) {
            int[] hashes = this.b;
            if (index < hashes.length) {
               hashes[index] = hash;
               this.c[index] = element;
               this.d = currentSize + 1;
               return true;
            }
         }

         throw new ConcurrentModificationException();
      }
   }

   @Override
   public boolean addAll(Collection elements) {
      // Grows once to fit every incoming element, so the add loop below never reallocates.
      // Duplicates still count here, so capacity can exceed the final size.
      int targetSize = elements.size() + this.d;
      int oldSize = this.d;
      int[] oldHashes = this.b;
      boolean changed = false;
      if (oldHashes.length < targetSize) {
         Object[] oldValues = this.c;
         int[] hashes = this.b = new int[targetSize];
         this.c = new Object[targetSize];
         if (oldSize > 0) {
            h7.B(0, 0, oldSize, oldHashes, hashes);
            h7.D(oldValues, this.c, 0, this.d, 6);
         }
      }

      if (this.d != oldSize) {
         throw new ConcurrentModificationException();
      } else {
         for(Object element : elements) {
            changed |= this.add(element);
         }

         return changed;
      }
   }

   @Override
   public void clear() {
      // Falls back to oi's shared arrays rather than clearing slots in place.
      if (this.d != 0) {
         this.b = oi.b;
         this.c = oi.c;
         this.d = 0;
      }

      if (this.d != 0) {
         throw new ConcurrentModificationException();
      }
   }

   @Override
   public boolean contains(final Object element) {
      int index;
      if (element == null) {
         index = ak.q(this, null, 0);
      } else {
         index = ak.q(this, element, element.hashCode());
      }

      return index >= 0;
   }

   @Override
   public boolean containsAll(Collection elements) {
      for(Object element : elements) {
         if (!this.contains(element)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public boolean equals(final Object other) {
      if (this == other) {
         return true;
      }

      if (other instanceof Set) {
         if (this.d != ((Set)other).size()) {
            return false;
         }

         try {
            int size = this.d;
            for(int i = 0; i < size; ++i) {
               Object element = this.c[i];
               if (!((Set)other).contains(element)) {
                  return false;
               }
            }

            return true;
         } catch (NullPointerException | ClassCastException e) {
            return false;
         }
      }

      return false;
   }

   @Override
   public int hashCode() {
      // Sum of the stored hashes, with null as 0 and overflow wrapping. Order does not matter, so
      // equal sets give equal sums.
      int[] hashes = this.b;
      int result = 0;

      for(int i = 0; i < this.d; ++i) {
         result += hashes[i];
      }

      return result;
   }

   @Override
   public boolean isEmpty() {
      return this.d <= 0;
   }

   @Override
   public Iterator iterator() {
      return new b7(this);
   }

   @Override
   public boolean remove(final Object element) {
      int index;
      if (element == null) {
         index = ak.q(this, null, 0);
      } else {
         index = ak.q(this, element, element.hashCode());
      }

      if (index >= 0) {
         this.a(index);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean removeAll(Collection elements) {
      boolean changed = false;

      for(Object element : elements) {
         changed |= this.remove(element);
      }

      return changed;
   }

   @Override
   public boolean retainAll(Collection elements) {
      boolean changed = false;

      // Walks from the end so removing slot i never shifts an entry that has not been visited yet.
      for(int i = this.d - 1; -1 < i; --i) {
         if (!elements.contains(this.c[i])) {
            this.a(i);
            changed = true;
         }
      }

      return changed;
   }

   @Override
   public int size() {
      return this.d;
   }

   @Override
   public Object[] toArray(Object[] array) {
      int size = this.d;
      // A too-small array is replaced by a new one of the same component type. A larger one gets
      // null right after the last element.
      if (array.length < size) {
         array = (Object[])Array.newInstance(array.getClass().getComponentType(), size);
      } else if (array.length > size) {
         array[size] = null;
      }

      h7.C(this.c, array, 0, 0, this.d);
      return array;
   }

   @Override
   public String toString() {
      if (this.isEmpty()) {
         return "{}";
      } else {
         // Reserves about 14 characters per element as the starting capacity.
         StringBuilder buffer = new StringBuilder(this.d * 14);
         buffer.append('{');
         int size = this.d;

         for(int i = 0; i < size; ++i) {
            if (i > 0) {
               buffer.append(", ");
            }

            Object element = this.c[i];
            // A set that contains itself prints a placeholder instead of recursing without end.
            if (element != this) {
               buffer.append(element);
            } else {
               buffer.append("(this Set)");
            }
         }

         buffer.append('}');
         return buffer.toString();
      }
   }

   @Override
   public Object[] toArray() {
      return h7.F(this.c, 0, this.d);
   }
}
