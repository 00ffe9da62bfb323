package org.luaj.vm2.lib.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Keeps elements ordered on every insert. Positional add, addAll at an index and set all throw, so
 * callers cannot place an element out of order.
 */
public class SortedList<E> extends ArrayList<E> {

  private static final long serialVersionUID = 1L;

  private Comparator<E> comparator;
  private boolean reverseSorting;

  public SortedList() {
    this(null, false);
  }

  public SortedList(Comparator<E> comparator) {
    this(comparator, false);
  }

  public SortedList(boolean reverseSorting) {
    this(null, reverseSorting);
  }

  /**
   * @param comparator given comparation logic (can be null for {@link Comparable} objects)
   * @param reverseSorting reversed comparation
   */
  public SortedList(Comparator<E> comparator, boolean reverseSorting) {
    super();
    this.comparator = comparator;
    this.reverseSorting = reverseSorting;
  }

  /**
   * Method to set descending order of list (with rebuild collection)
   *
   * @param reverseSorting new sorting order
   * @return self
   */
  public SortedList<E> setReverseSorting(boolean reverseSorting) {
    if (this.reverseSorting != reverseSorting) {
      this.reverseSorting = reverseSorting;
      // The snapshot is taken before clear, and each element is re-added, so the whole list is
      // re-sorted under the new direction.
      Object a[] = this.toArray();
      this.clear();
      for (Object v : a)
        this.add((E) v);
    }
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean add(E e) {
    // If an equal element is found, the new one goes at that index, so duplicates stay next to
    // each other.
    int idx = binarySearch(e);
    super.add(idx < 0 ? ~idx : idx, e);
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean addAll(Collection<? extends E> c) {
    boolean added = true;
    for (Iterator<? extends E> iterator = c.iterator(); iterator.hasNext(); )
      added = added && this.add(iterator.next());
    return added;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean addAll(int index, Collection<? extends E> c) {
    throw new UnsupportedOperationException("Sorted Lists cannot be manually set");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public E set(int index, E element) {
    throw new UnsupportedOperationException("Sorted Lists cannot be manually set");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void add(int index, E element) {
    throw new UnsupportedOperationException("Sorted Lists cannot be manually set");
  }

  @SuppressWarnings("unchecked")
  private int binarySearch(E e) {
    int low = 0;
    int high = size() - 1;
    while (low <= high) {
      // The unsigned shift keeps mid non-negative even if low + high overflows int.
      int mid = (low + high) >>> 1;
      E m = get(mid);
      // Reverse order swaps the operands instead of negating the result. With no comparator,
      // elements must be Comparable or a ClassCastException is thrown.
      int comparation =
          comparator == null ? reverseSorting ? ((Comparable<? super E>) e).compareTo(m)
              : ((Comparable<? super E>) m).compareTo(e) : reverseSorting ? comparator.compare(e, m) : comparator
              .compare(m, e);
      if (comparation < 0)
        low = mid + 1;
      else if (comparation > 0)
        high = mid - 1;
      else
        return mid;
    }
    // Encodes the insertion point as -(point + 1), so it is always negative. For example, point 2
    // gives -3, and ~(-3) in add gives back 2.
    return -(low + 1);
  }

  /**
   * @return the comparator
   */
  public Comparator<E> getComparator() {
    return comparator;
  }

  /**
   * @return the reverseSorting flag
   */
  public boolean isReverseSorting() {
    return reverseSorting;
  }

  /**
   * Method to set internal comparator for list
   *
   * @param comparator given comparation logic (can be null for {@link Comparable} objects)
   * @return self
   */
  public SortedList<E> setComparator(Comparator<E> comparator) {
    this.comparator = comparator;
    return this;
  }
}
