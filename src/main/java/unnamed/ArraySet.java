/*
 * Implements a mutable set whose hashes stay sorted, so membership is a binary search rather than
 * a hash-table probe. add, contains and remove find their slot through ArraySetIndex.indexOf, with
 * null treated as hash 0. add and removeAt then shift the tails of both arrays together, which
 * keeps the arrays aligned and ordered. Capacity grows once the arrays are full and shrinks when
 * they are under a third used. The structural mutators compare count before and after copying and
 * throw ConcurrentModificationException on a mismatch, and ArraySetIterator walks the same arrays
 * by slot.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.markers.KMutableSet;

/**
 * Set kept in two parallel arrays: hashes holds each element's hash and items the element at the
 * same index, with count entries in use. Lookups go through ArraySetIndex.indexOf. A negative
 * result from it is the bitwise complement of the slot where an absent element belongs.
 */
public final class ArraySet implements Collection, Set, KMutableSet {
   /**
    * Sorted ascending over the first count slots, with equal hashes next to each other.
    * ArraySetIndex relies on this for its binary search, and add keeps it by inserting at the
    * position indexOf reports.
    */
   public int[] hashes;
   /**
    * Slots at or past count hold no elements; removeAt nulls the slot it frees when it shifts in
    * place.
    */
   public Object[] items;
   /**
    * Number of live entries, never above hashes.length; it is also the value the mutators compare
    * against to detect concurrent change.
    */
   public int count;

   /**
    * A zero or negative capacity shares ContainerHelpers' empty arrays instead of allocating new
    * ones.
    */
   public ArraySet(int initialCapacity) {
      if (initialCapacity > 0) {
         this.hashes = new int[initialCapacity];
         this.items = new Object[initialCapacity];
      } else {
         this.hashes = ContainerHelpers.EMPTY_INTS;
         this.items = ContainerHelpers.EMPTY_OBJECTS;
      }

   }

   /**
    * Removes the entry at index and returns its value; index must be below count. Removing the only
    * remaining entry falls back to clear().
    */
   public final Object removeAt(int index) {
      int oldSize = this.count;
      Object[] oldValues = this.items;
      // Read before any shifting, because the slot is then overwritten or dropped.
      Object oldValue = oldValues[index];
      if (oldSize <= 1) {
         this.clear();
         return oldValue;
      }

      int nextSize = oldSize - 1;
      int[] oldHashes = this.hashes;
      int length = oldHashes.length;
      // Default for the shrunken size; it is used only when the shrink branch below runs.
      int newCapacity = 8;
      // Shrink the backing arrays once they are mostly empty
      if (length > 8 && oldSize < oldHashes.length / 3) {
         // With 8 or fewer entries the new capacity is 8; otherwise it is 1.5 times the size. For
         // example, capacity 30 with 9 entries shrinks to 13.
         if (oldSize > 8) {
            newCapacity = oldSize + (oldSize >> 1);
         }

         int[] hashes = this.hashes = new int[newCapacity];
         this.items = new Object[newCapacity];
         // Entries before index are copied unchanged; the entries after it move down one slot,
         // closing the gap.
         if (index > 0) {
            ArraysKt.copyInto(oldHashes, hashes, 0, 0, index);
            ArraysKt.copyInto(oldValues, this.items, 0, 0, index);
         }

         if (index < nextSize) {
            hashes = this.hashes;
            int next = index + 1;
            ArraysKt.copyInto(oldHashes, hashes, index, next, oldSize);
            ArraysKt.copyInto(oldValues, this.items, index, next, oldSize);
         }
      } else {
         // Example without shrinking: with count 3 and index 1, slot 2 moves down to slot 1, slot
         // 2 is nulled and count becomes 2.
         if (index < nextSize) {
            int next = index + 1;
            ArraysKt.copyInto(oldHashes, oldHashes, index, next, oldSize);
            Object[] values = this.items;
            ArraysKt.copyInto(values, values, index, next, oldSize);
         }

         // After the shift, the old last slot duplicates its neighbour; clearing it stops the
         // array holding an extra reference.
         this.items[nextSize] = null;
      }

      // The size is checked before the new one is committed, so a change made during the copy
      // surfaces as ConcurrentModificationException rather than a wrong size.
      if (oldSize != this.count) {
         throw new ConcurrentModificationException();
      }

      this.count = nextSize;
      return oldValue;
   }

   @Override
   public boolean add(final Object element) {
      int oldSize = this.count;
      int hash;
      int indexOrNegative;
      if (element == null) {
         // Null is stored with hash 0, so it sorts among elements whose hashCode is 0.
         indexOrNegative = ArraySetIndex.indexOf(this, null, 0);
         hash = 0;
      } else {
         hash = element.hashCode();
         indexOrNegative = ArraySetIndex.indexOf(this, element, hash);
      }

      if (indexOrNegative >= 0) {
         // An equal element is already present, so the set and its arrays stay untouched.
         return false;
      } else {
         // Example: with hashes [3, 7], a new element of hash 5 gets indexOf -2 and so index 1.
         // Hash 7 moves to slot 2 and the new element is written at slot 1.
         int index = ~indexOrNegative;
         int[] oldHashes = this.hashes;
         // Growth: fewer than 4 entries go to 4, 4 to 7 go to 8, and 8 or more grow by half, e.g.
         // 8 to 12.
         if (oldSize >= oldHashes.length) {
            int newCapacity = 8;
            if (oldSize >= 8) {
               newCapacity = oldSize + (oldSize >> 1);
            } else if (oldSize < 4) {
               newCapacity = 4;
            }

            Object[] oldValues = this.items;
            int[] hashes = new int[newCapacity];
            this.hashes = hashes;
            this.items = new Object[newCapacity];
            if (oldSize != this.count) {
               throw new ConcurrentModificationException();
            }

            if (hashes.length != 0) {
               ArraysKt.copyInto(oldHashes, hashes, 0, 0, oldHashes.length);
               ArraysKt.copyInto(oldValues, this.items, 0, 0, oldValues.length);
            }
         }

         // Entries from index up move one slot right, so the new entry lands exactly in the slot
         // ArraySetIndex.indexOf reported.
         if (index < oldSize) {
            int[] hashes = this.hashes;
            int next = index + 1;
            ArraysKt.copyInto(hashes, hashes, next, index, oldSize);
            Object[] values = this.items;
            ArraysKt.copyInto(values, values, next, index, oldSize);
         }

         int currentSize = this.count;
         // The write happens only if the size is unchanged and the slot lies inside the current
         // array; otherwise ConcurrentModificationException is thrown.
         if (oldSize == currentSize) {
            int[] hashes = this.hashes;
            if (index < hashes.length) {
               hashes[index] = hash;
               this.items[index] = element;
               this.count = currentSize + 1;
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
      int targetSize = elements.size() + this.count;
      int oldSize = this.count;
      int[] oldHashes = this.hashes;
      boolean changed = false;
      // Example: 3 entries in capacity 4 plus a 5-element collection grow both arrays to exactly
      // 8.
      if (oldHashes.length < targetSize) {
         Object[] oldValues = this.items;
         int[] hashes = this.hashes = new int[targetSize];
         this.items = new Object[targetSize];
         if (oldSize > 0) {
            ArraysKt.copyInto(oldHashes, hashes, 0, 0, oldSize);
            ArraysKt.copyInto(oldValues, this.items, 0, 0, this.count);
         }
      }

      if (this.count != oldSize) {
         throw new ConcurrentModificationException();
      } else {
         // Each add places its element at its own sorted slot, so the incoming elements may arrive
         // in any order.
         for(Object element : elements) {
            changed |= this.add(element);
         }

         // True when at least one element was new.
         return changed;
      }
   }

   @Override
   public void clear() {
      // Falls back to ContainerHelpers' shared empty arrays rather than clearing slots in place.
      if (this.count != 0) {
         this.hashes = ContainerHelpers.EMPTY_INTS;
         this.items = ContainerHelpers.EMPTY_OBJECTS;
         this.count = 0;
      }

      if (this.count != 0) {
         throw new ConcurrentModificationException();
      }
   }

   @Override
   public boolean contains(final Object element) {
      int index;
      if (element == null) {
         // Uses the same null-as-hash-0 rule as add, so a stored null is found.
         index = ArraySetIndex.indexOf(this, null, 0);
      } else {
         index = ArraySetIndex.indexOf(this, element, element.hashCode());
      }

      return index >= 0;
   }

   @Override
   public boolean containsAll(Collection elements) {
      // An empty collection is trivially contained and yields true.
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
         // Sizes are compared first. After that, the other set containing every element of this
         // one is enough, because an equal-size set cannot hold extras.
         if (this.count != ((Set)other).size()) {
            return false;
         }

         try {
            int size = this.count;
            for(int i = 0; i < size; ++i) {
               Object element = this.items[i];
               if (!((Set)other).contains(element)) {
                  return false;
               }
            }

            return true;
         } catch (NullPointerException | ClassCastException e) {
            return false;
         }
      }

      // Anything that is not a Set, including a List with the same elements, is unequal.
      return false;
   }

   @Override
   public int hashCode() {
      // Sum of the stored hashes, with null as 0 and overflow wrapping. Order does not matter, so
      // equal sets give equal sums.
      int[] hashes = this.hashes;
      int result = 0;

      for(int i = 0; i < this.count; ++i) {
         result += hashes[i];
      }

      return result;
   }

   @Override
   public boolean isEmpty() {
      return this.count <= 0;
   }

   @Override
   public Iterator iterator() {
      // The iterator reads count and items from the set on each step, so it sees removals made
      // through itself.
      return new ArraySetIterator(this);
   }

   @Override
   public boolean remove(final Object element) {
      int index;
      if (element == null) {
         index = ArraySetIndex.indexOf(this, null, 0);
      } else {
         index = ArraySetIndex.indexOf(this, element, element.hashCode());
      }

      if (index >= 0) {
         // removeAt shifts later entries down, which keeps the hashes sorted without searching
         // again.
         this.removeAt(index);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean removeAll(Collection elements) {
      boolean changed = false;

      for(Object element : elements) {
         // An element repeated in the argument finds nothing the second time and leaves changed as
         // it was.
         changed |= this.remove(element);
      }

      return changed;
   }

   @Override
   public boolean retainAll(Collection elements) {
      boolean changed = false;

      // Walks from the end so removing slot i never shifts an entry that has not been visited yet.
      for(int i = this.count - 1; -1 < i; --i) {
         // Membership is decided by the argument's own contains, so its equality rules apply
         // rather than this set's.
         if (!elements.contains(this.items[i])) {
            this.removeAt(i);
            changed = true;
         }
      }

      return changed;
   }

   @Override
   public int size() {
      return this.count;
   }

   @Override
   public Object[] toArray(Object[] array) {
      int size = this.count;
      // A too-small array is replaced by a new one of the same component type. A larger one gets
      // null right after the last element.
      if (array.length < size) {
         // Array.newInstance keeps the runtime component type, so the result can still be cast to
         // the caller's array type.
         array = (Object[])Array.newInstance(array.getClass().getComponentType(), size);
      } else if (array.length > size) {
         // Only one slot is nulled; slots beyond it keep whatever the caller left there.
         array[size] = null;
      }

      ArraysKt.copyInto(this.items, array, 0, 0, this.count);
      return array;
   }

   @Override
   public String toString() {
      if (this.isEmpty()) {
         return "{}";
      } else {
         // Reserves about 14 characters per element as the starting capacity.
         StringBuilder buffer = new StringBuilder(this.count * 14);
         buffer.append('{');
         int size = this.count;

         for(int i = 0; i < size; ++i) {
            if (i > 0) {
               buffer.append(", ");
            }

            Object element = this.items[i];
            // A set that contains itself prints a placeholder instead of recursing without end.
            if (element != this) {
               // StringBuilder.append(Object) goes through String.valueOf, so a null element
               // prints as null.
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
      // Returns a new Object array exactly count long, even when the backing arrays are larger.
      return ArraysKt.copyOfRange(this.items, 0, this.count);
   }
}
