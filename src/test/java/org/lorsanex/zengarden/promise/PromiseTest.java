/*
 * Drives a Deferred from the test thread and from a second thread, then checks the order in which
 * listeners hear status, cached, done and fail events. The tests also cover listeners added late,
 * settling a promise twice, ResolvedPromise and RejectedPromise, and how Promise$.pipe maps each
 * value and turns a processor exception into a failure.
 */
package org.lorsanex.zengarden.promise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PromiseTest {
	@Test
	public void deferredTellsEveryListenerAndGetWaitsForAnotherThread() throws Exception {
		Deferred<String, Integer, IOException> deferred = new Deferred<>(IOException.class);
		Promise<String, Integer, IOException> promise = deferred.promise();
		List<String> heard = new ArrayList<>();
		// All four listeners are added before any event, so the order of entries in heard is the
		// order in which the events were delivered.
		promise.onStatus(s -> heard.add("status " + s))
				.onCached(c -> heard.add("cached " + c))
				.onDone(r -> heard.add("done " + r))
				.onFail(e -> heard.add("fail " + e.getMessage()));
		deferred.status(50);
		deferred.cached("old");
		
		// The resolver sleeps first, so promise.get() on the test thread has to block until
		// resolve("new") runs on the other thread.
		Thread resolver = new Thread(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException ex) {
				throw new RuntimeException(ex);
			}
			deferred.resolve("new");
		});
		resolver.start();
		assertEquals("new", promise.get());
		// Joining ensures the resolver thread has finished before heard is used again.
		resolver.join();
		// A listener added after resolution is still called, with the stored result, as the "late
		// new" entry shows.
		promise.onDone(r -> heard.add("late " + r));
		assertEquals(List.of("status 50", "cached old", "done new", "late new"), heard);
		assertEquals(IOException.class, promise.getErrorClass());
		// Resolving a promise that is already settled throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> deferred.resolve("again"));
		
		Deferred<String, Integer, IOException> failing = new Deferred<>(IOException.class);
		failing.promise().onFail(e -> heard.add("fail " + e.getMessage()));
		IOException error = new IOException("broken");
		failing.reject(error);
		assertEquals("fail broken", heard.get(heard.size() - 1));
		// Calling get() on a rejected promise rethrows the very exception instance passed to
		// reject.
		assertSame(error, assertThrows(IOException.class, failing.promise()::get));
		assertThrows(IllegalStateException.class, () -> failing.resolve("late"));
		
		List<String> settled = new ArrayList<>();
		// A promise built already settled calls each listener as soon as it is added.
		new ResolvedPromise<String, Void, IOException>("here", IOException.class).onDone(settled::add);
		new RejectedPromise<String, Void, IOException>(new IOException("gone")).onFail(e -> settled.add(e.getMessage()));
		assertEquals(List.of("here", "gone"), settled);
		assertThrows(IOException.class, new RejectedPromise<String, Void, IOException>(error)::get);
	}
	
	@Test
	public void pipeMapsValuesAndFailsWithItsProcessor() throws Exception {
		Deferred<String, Void, RuntimeException> deferred = new Deferred<>(RuntimeException.class);
		// Promise$.onData receives both the cached value and the final value, each mapped through
		// parseInt, so data becomes 1 and then 2.
		Promise<Integer, Void, RuntimeException> piped = Promise$.pipe(deferred.promise(), Integer::parseInt);
		List<Integer> data = new ArrayList<>();
		Promise$.onData(piped, data::add);
		deferred.cached("1");
		deferred.resolve("2");
		assertEquals(List.of(1, 2), data);
		assertEquals(2, (int)piped.get());
		
		Deferred<String, Void, RuntimeException> bad = new Deferred<>(RuntimeException.class);
		Promise<Integer, Void, RuntimeException> failing = Promise$.pipe(bad.promise(), Integer::parseInt);
		List<Throwable> failures = new ArrayList<>();
		failing.onFail(failures::add);
		// Resolving with "abc" makes parseInt throw NumberFormatException, so the piped promise
		// fails even though its source resolved.
		bad.resolve("abc");
		assertThrows(NumberFormatException.class, failing::get);
		// A listener added after the failure gets the same stored exception, so the list ends up
		// holding one instance twice.
		failing.onFail(failures::add);
		assertEquals(2, failures.size());
		assertTrue(failures.get(0) instanceof NumberFormatException);
		assertSame(failures.get(0), failures.get(1));
		
		Deferred<String, Void, RuntimeException> badCache = new Deferred<>(RuntimeException.class);
		Promise<Integer, Void, RuntimeException> cacheFailing = Promise$.pipe(badCache.promise(), Integer::parseInt);
		// The cached "x" cannot be parsed, and the onCached listener added afterwards receives
		// nothing, so data stays at 1, 2.
		badCache.cached("x");
		cacheFailing.onCached(data::add);
		assertEquals(List.of(1, 2), data);
		
		Deferred<String, Void, RuntimeException> rejected = new Deferred<>(RuntimeException.class);
		Promise<Integer, Void, RuntimeException> source = Promise$.pipe(rejected.promise(), Integer::parseInt);
		List<Throwable> sourceFailures = new ArrayList<>();
		source.onFail(sourceFailures::add);
		IllegalStateException error = new IllegalStateException("source");
		// A rejected source passes its own exception straight through to the piped promise,
		// without calling the processor.
		rejected.reject(error);
		assertEquals(List.of(error), sourceFailures);
		assertSame(error, assertThrows(IllegalStateException.class, source::get));
	}
}
