/*
 * Runs a callback over many items at once on a shared, fixed pool of daemon threads, sized to the
 * processor count. forEach submits one task per list element, while forEachPartition splits an
 * Artemis bag into contiguous index ranges with one task per range. Both methods block until every
 * submitted task has ended and then rethrow the first task failure. Tasks run in no fixed order,
 * so LoopBody implementations may be called concurrently.
 */
package nl.lannevel.common.utils;

import com.artemis.utils.Bag;
import com.artemis.utils.ImmutableBag;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class Parallel {
	// use one thread per available processor
	public static final int numberOfThreads = Runtime.getRuntime().availableProcessors();

	// Daemon threads, so an idle pool does not keep the program running.
	private final static ExecutorService executor = Executors.newFixedThreadPool(numberOfThreads, new ThreadFactory() {

		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable);
			thread.setDaemon(true);
			return thread;
		}

	});

	/**
	 * Waits on futures in submission order, returning only after every task has ended. The first
	 * failure of a task is then thrown; an interrupt stops the wait, is kept and is thrown at once.
	 */
	private static void wait(List<Future<?>> futures) {
		RuntimeException failure = null;
		for (int i = 0, s = futures.size(); i < s; ++i) {
			try {
				Future<?> future = futures.get(i);
				future.get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new RuntimeException(e);
			} catch (ExecutionException e) {
				if (failure == null) {
					failure = new RuntimeException(e.getCause());
				}
			}
		}
		if (failure != null) {
			throw failure;
		}
	}

	/**
	 * Covers the half-open range from start up to stop, excluding stop.
	 */
	private static <T> void forEach(ImmutableBag<T> list, int start, int stop, final LoopBody<T> loopBody) {
		for (int i = start; i < stop; ++i) {
			loopBody.run(list.get(i));
		}
	}

	public static <T> void forEachPartition(final ImmutableBag<T> list, final LoopBody<T> loopBody) {
		if (list.isEmpty()) {
			return;
		}
		int size = list.size();
		// Rounds up so the ranges cover every item; for example, 7 items on 4 threads give a size
		// of 2 and ranges [0,2), [2,4), [4,6) and [6,7).
		int partitionSize = (int) Math.ceil((float) size / numberOfThreads);
		List<Future<?>> futures = Lists.newLinkedList();
		for (int i = 0; i < size; i += partitionSize) {
			int start = i;
			// Clamps the final range to the bag size when the size does not divide evenly.
			int stop = i + partitionSize < size ? i + partitionSize : size;
			Future<?> future = executor.submit(new Runnable() {

				@Override
				public void run() {
					forEach(list, start, stop, loopBody);
				}

			});
			futures.add(future);
		}
		// Blocks the caller until all ranges have finished, so the bag must not be modified before
		// this call returns.
		wait(futures);
	}

	/**
	 * One task per element gives finer scheduling than forEachPartition, but it queues one future
	 * per element.
	 */
	public static <T> void forEach(List<T> parameters, final LoopBody<T> loopBody) {
		List<Future<?>> futures = Lists.newLinkedList();

		for (int i = 0, s = parameters.size(); i < s; ++i) {
			final T param = parameters.get(i);
			Future<?> future = executor.submit(new Runnable() {

				@Override
				public void run() {
					loopBody.run(param);
				}

			});
			futures.add(future);
		}

		wait(futures);
	}

	/**
	 * Demo that prints seven letters through both loop styles and then shows that an empty bag
	 * returns at once without submitting tasks.
	 */
	public static void main(String[] argv) {
		List<String> stringList = Lists.newArrayList("a", "b", "c", "d", "e", "f", "g");
		Bag<String> emptyBag = new Bag<String>();
		Bag<String> stringBag = new Bag<String>();
		for (String s : stringList) {
			stringBag.add(s);
		}
		Parallel.forEach(stringList, new LoopBody<String>() {

			@Override
			public void run(String t) {
				System.out.println(t);
			}

		});
		Parallel.forEachPartition(stringBag, new LoopBody<String>() {

			@Override
			public void run(String t) {
				System.out.println(t);
			}

		});
		Parallel.forEachPartition(emptyBag, new LoopBody<String>() {

			@Override
			public void run(String t) {
				System.out.println(t);
			}

		});
	}

	/**
	 * run is called from pool threads, possibly several at once, so any state it shares must
	 * tolerate concurrent access.
	 */
	public static interface LoopBody<T> {
		void run(T item);
	}
}
