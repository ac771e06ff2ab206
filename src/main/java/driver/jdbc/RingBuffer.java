package driver.jdbc;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Cola circular con capacidad potencia de dos. Los elementos van desde head hasta el final del
 * array y, si dan la vuelta, desde 0.
 */
public final class RingBuffer implements Iterable {

  Object[] elements = new Object[16];
  private int head;
  int size;


  private void grow() {
    int head = this.head;

    assert size == elements.length;
    Object[] array = new Object[elements.length * 2];
    // Copia desde head hasta el final del array
    System.arraycopy(elements, head, array, 0, elements.length - head);
    if (head > 0) {
      // Copia a continuación la parte desde 0 hasta head
      System.arraycopy(elements, 0, array, elements.length - head, head);
      this.head = 0;
    }

    elements = array;
  }

  public void addLast(Object object) {
    if (size == elements.length)
      grow();
    // Post-increment writes at head + old size, the slot after the last element.
    elements[wrapIndex(size++)] = object;
  }

  public Object removeFirst() {
    if (size == 0)
      throw new NoSuchElementException();

    --size;
    Object e = elements[head];
    // The slot is cleared so the removed object is not retained by the array.
    elements[head] = null;
    head = wrapIndex(1);

    return e;
  }

  int wrapIndex(int i) {
    // Parsed as (head + i) & (length - 1), which only wraps correctly because the length is a
    // power of two. For example, head 14, i 3, length 16 gives 17 & 15 = 1.
    return head + i & elements.length - 1;
  }

  public void add(Object object) {
    addLast(object);
  }

  public void clear() {
    if (size != 0) {
      int h = head;
      int t = wrapIndex(size);

      // When the buffer is full, t equals h, so the else branch clears the whole array.
      if (h < t) {
        clearRange(h, t);
      }
      else {
        clearRange(h, elements.length);
        clearRange(0, t);
      }

      head = 0;
      size = 0;
    }
  }

  private void clearRange(int from, int to) {
    for (int index = from; index < to; index++)
      elements[index] = null;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  @Override
  public Iterator iterator() {
    return new RingBufferIterator(this);
  }

}
