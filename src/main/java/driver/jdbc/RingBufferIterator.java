/*
 * Read-only iterator over a RingBuffer in logical order, reading the owner's size on every call
 * and mapping each logical position through wrapIndex into the backing array.
 */
package driver.jdbc;

import java.util.Iterator;
import java.util.NoSuchElementException;

class RingBufferIterator implements Iterator {

  /**
   * Logical position starting at 0, not an array slot.
   */
  private int index;

  final RingBuffer owner;


  RingBufferIterator(RingBuffer owner) {
    this.owner = owner;
    this.index = 0;
  }

  @Override
  public boolean hasNext() {
    return index < owner.size;
  }

  @Override
  public Object next() {
    if (index < owner.size)
      return owner.elements[owner.wrapIndex(index++)];
    else
      throw new NoSuchElementException();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

}
