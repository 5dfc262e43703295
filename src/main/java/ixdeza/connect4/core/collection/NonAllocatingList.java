package ixdeza.connect4.core.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Extension of ArrayList which does the following:
 *
 * - Keeps, per thread, a configurable pool of iterators that are reused in
 *   rotation instead of allocating a new iterator for every iteration. The pool
 *   size bounds how many iterations a thread can have in progress at once.
 *
 * - Provides a lock(), unlock() construct so callers can guard iteration
 *   against concurrent modification.
 *
 * Obviously, the performance of this class involves tradeoffs as compared to ArrayList:
 *
 * - Iterators do not support remove().
 * - Slow Iterator pool creation, fast iteration.
 * - Iteration is not guaranteed to be correct in a highly multithreaded environment.
 *
 * Note that correct iteration is not guaranteed in a highly multithreaded scenario
 * unless iteration and modification are wrapped within calls to lock() and unlock().
 *
 * @param <T> type of elements in list.
 */
public class NonAllocatingList<T> extends ArrayList<T>
{
   private final int iteratorPoolSize;
   /**
    * Created lazily on first iteration and not serialized, so after deserialization it is null
    * until the next iterator() call rebuilds it.
    */
   private transient Map<Thread,SingletonIteratorPool> iteratorPools;
   private final Lock lock = new ReentrantLock();

   private static final int DEFAULT_ITERATOR_POOL_SIZE = 10;

   private static final long serialVersionUID= -3920959995324756236L;


   /**
    * Construct an empty, new NonAllocatingList.
    */
   public NonAllocatingList()
   {
      iteratorPoolSize = DEFAULT_ITERATOR_POOL_SIZE;
   }

   /**
    * Construct an empty, new NonAllocatingList with the given initial capacity.
    *
    * @param capacity initial list capacity.
    */
   public NonAllocatingList(final int capacity)
   {
      super(capacity);
      this.iteratorPoolSize = DEFAULT_ITERATOR_POOL_SIZE;
   }

   /**
    * Construct an empty, new NonAllocatingList with the given initial capacity
    * an Iterator pool size (which represents expected max multi-threaded
    * concurrency).
    *
    * @param capacity initial list capacity.
    * @param iteratorPoolSize max concurrency allowed.
    */
   public NonAllocatingList(final int capacity, final int iteratorPoolSize)
   {
      super(capacity);
      this.iteratorPoolSize= iteratorPoolSize;
   }

    /**
     * Returns an iterator over the elements in this list in proper sequence.
     * This class is better used with highly controlled, multithreaded access.
     *
     * <b>Note:</b> ANY modification to the underlying collection while this
     *              iterator is in use is illegal and should be avoided; it is
     *              not detected.
     *
     * <b>Impl Note:</b> The returned iterator is taken in rotation from a pool
     *                   belonging to the current thread and is reset before
     *                   being returned.
     *
     * @return an iterator over the elements in this list in proper sequence.
     */
   @Override
   public synchronized Iterator<T> iterator()
   {
      return getIteratorPoolForCurrentThread().getIterator();
   }

   /**
    * Synchronized so two threads cannot both see a null map and each install their own, which
    * would lose one thread's pool.
    */
   private synchronized SingletonIteratorPool getIteratorPoolForCurrentThread()
   {
      allocateIteratorPoolsIfNecessary();
      return createIteratorPoolIfNecessary();
   }

   private SingletonIteratorPool createIteratorPoolIfNecessary()
   {
      SingletonIteratorPool iteratorPool = iteratorPools.get(Thread.currentThread());
      if (iteratorPool == null) {
         iteratorPool = new SingletonIteratorPool(iteratorPoolSize);
         iteratorPools.put(Thread.currentThread(), iteratorPool);
      }
      return iteratorPool;
   }

   private void allocateIteratorPoolsIfNecessary()
   {
      if (iteratorPools == null) {
         // Weak keys, so a thread's pool goes once the thread is gone. Only the synchronized
         // getIteratorPoolForCurrentThread touches the map.
         iteratorPools= new WeakHashMap<Thread,SingletonIteratorPool>();
      }
   }

   /**
    * Obtain an underlying lock on this list.
    */
   public void lock()
   {
      // Independent of the monitor used by iterator(); iteration does not take this lock, so
      // callers must wrap both iteration and modification themselves.
      lock.lock();
   }

   /**
    * Release the underlying lock on this list.
    */
   public void unlock()
   {
      lock.unlock();
   }

   private class SingletonIterator implements Iterator<T>
   {
      private int index=0;
      /**
       * Set when handed out and cleared once hasNext() finds the end. A loop left early keeps it
       * set.
       */
      private boolean inProgress=false;

      public boolean hasNext()
      {
         // Reads the live size, so elements appended during iteration are visited, and removals
         // shift later elements past the index.
         return inProgress= index<size();
      }

      public T next()
      {
         // Past the end, ArrayList.get throws IndexOutOfBoundsException rather than
         // NoSuchElementException.
         return get(index++);
      }

      public void remove()
      {
         throw new UnsupportedOperationException();
      }

      private void reset()
      {
         index=0;
         inProgress=true;
      }
   }

   private class SingletonIteratorPool
   {
      private final List<SingletonIterator> iterators;
      /**
       * Starts at -1 so the first pre-increment in getIterator() selects index 0.
       */
      private int currentIterator=-1;

      private SingletonIteratorPool(final int iteratorPoolSize)
      {
         iterators= new ArrayList<SingletonIterator>();
         for (int iterator= 0;  iterator < iteratorPoolSize; ++iterator) {
             iterators.add(new SingletonIterator());
         }
      }

      private SingletonIterator getIterator()
      {
         // Rotates through the pool, passing over iterators still in progress: with size 10, an
         // open loop keeps its iterator while later loops that ran to the end free theirs. With all
         // ten in progress, the next in rotation is reset mid-loop. A pool size of 0 makes the
         // modulo throw ArithmeticException.
         int tries= 0;
         do {
            currentIterator= ++currentIterator%iterators.size();
         } while (iterators.get(currentIterator).inProgress && tries++ < iterators.size());

         SingletonIterator iterator= iterators.get(currentIterator);
         iterator.reset();
         return iterator;
      }
   }
}
