package org.lorsanex.zengarden.promise;

import java.util.LinkedList;

import org.lorsanex.zengarden.function.Consumer;

/**
 * Producer side of a promise: exactly one of resolve or reject may be called, once; cached may
 * precede either.
 */
public class Deferred<T, S, E extends Throwable>
{
	private final Class<E> errorClass;
	private final Consumer<Runnable> runner;
	private volatile boolean resolved;
	private T result = null;
	private boolean cached;
	private T cachedValue = null;
	private volatile boolean errored;
	private E error = null;
	
	private final MyPromise promise = new MyPromise();
	
	public Deferred(Class<E> errorClass)
	{
		// Default runner runs each callback at once on the calling thread.
		this(errorClass, r -> r.run());
	}
	
	public Deferred(Class<E> errorClass, Consumer<Runnable> runner)
	{
		this.errorClass = errorClass;
		this.runner = runner;
	}
	
	public void cached(T cachedValue)
	{
		// Cached values are only accepted before the final outcome.
		if (resolved || errored)
			throw new IllegalStateException(resolved ? "Already resolved" : "Already errored");
		
		cached = true;
		this.cachedValue = cachedValue;
		// Listeners registered so far get the value; later onCached calls read cachedValue
		// directly.
		for (Consumer<T> consumer : promise.cachedConsumers)
			runner.accept(() -> consumer.accept(this.cachedValue));
	}
	
	public void resolve(T response)
	{
		if (resolved || errored)
			throw new IllegalStateException(resolved ? "Already resolved" : "Already errored");
		
		// Set before notifying so a thread woken in get sees resolved and leaves its loop; the
		// result is stored first, so a get that sees resolved also sees it.
		this.result = response;
		resolved = true;
		for (Consumer<T> consumer : promise.consumers)
			runner.accept(() -> consumer.accept(result));
		// waiting is only set by get, so notifyAll is skipped when nobody has blocked. get sets it
		// before it checks resolved, so one of the two always sees the other.
		if (promise.waiting)
		{
			synchronized(promise)
			{
				promise.notifyAll();
			}
		}
		
		// Listener lists are emptied after the final outcome; later registrations take the
		// immediate path instead.
		promise.cachedConsumers.clear();
		promise.consumers.clear();
		promise.failures.clear();
	}
	
	/**
	 * Status updates can be sent any number of times, including after resolve or reject.
	 */
	public void status(S status)
	{
		for (Consumer<S> statusReceiver : promise.statusReceivers)
			runner.accept(() -> statusReceiver.accept(status));
	}
	
	public void reject(E error)
	{
		if (resolved || errored)
			throw new IllegalStateException(resolved ? "Already resolved" : "Already errored");
		
		// Set before notifying so a woken get throws instead of waiting again; the error is stored
		// first, so a get that sees errored throws it.
		this.error = error;
		errored = true;
		// failure handlers are called directly, not through the runner
		for (Consumer<E> failure : promise.failures)
			failure.accept(error);
		if (promise.waiting)
		{
			synchronized(promise)
			{
				promise.notifyAll();
			}
		}
		
		promise.cachedConsumers.clear();
		promise.consumers.clear();
		promise.failures.clear();
	}
	
	public Promise<T, S, E> promise()
	{
		return promise;
	}

	/**
	 * Consumer view of the deferred; shares its state fields.
	 */
	class MyPromise implements Promise<T, S, E>
	{
		private LinkedList<Consumer<T>> consumers = new LinkedList<>();
		private LinkedList<Consumer<T>> cachedConsumers = new LinkedList<>();
		private LinkedList<Consumer<E>> failures = new LinkedList<>();
		private LinkedList<Consumer<S>> statusReceivers = new LinkedList<>();
		private volatile boolean waiting = false;
		
		private MyPromise()
		{
			
		}
		
		@Override
		public Class<E> getErrorClass()
		{
			return errorClass;
		}
		
		@Override
		public Promise<T, S, E> onDone(Consumer<T> consumer)
		{
			// After reject, done listeners are silently dropped.
			if (!errored & !resolved)
			{
				consumers.add(consumer);
			}
			else if (resolved)
			{
				runner.accept(() -> consumer.accept(result));
			}
			
			return this;
		}
		
		@Override
		public Promise<T, S, E> onCached(Consumer<T> consumer)
		{
			// After the final outcome this still fires, passing cachedValue, which is null if
			// cached was never called.
			if (errored || resolved || cached)
				runner.accept(() -> consumer.accept(cachedValue));
			else
				cachedConsumers.add(consumer);

			return this;
		}
		
		@Override
		public Promise<T, S, E> onStatus(Consumer<S> consumer)
		{
			statusReceivers.add(consumer);
			return this;
		}
		
		@Override
		public Promise<T, S, E> onFail(Consumer<E> consumer)
		{
			// Listeners are queued until an error is stored; a null error passed to reject keeps
			// queuing them.
			if (error == null)
			{
				failures.add(consumer);
			}
			else if (errored)
			{
				runner.accept(() -> consumer.accept(error));
			}
			return this;
		}
		
		@Override
		public T get() throws E
		{
			// Loops because wait can return without a notify.
			while (!resolved)
			{
				if (errored)
					throw error;

				try
				{
					synchronized(this)
					{
						waiting = true;
						// checked again after waiting is set, as resolve may have run in between
						if (!resolved && !errored)
							wait();
					}
				}
				catch (InterruptedException ex)
				{
					// Interruption is wrapped unchecked so get only declares E.
					throw new RuntimeException(ex);
				}
			}
			
			return result;
		}
	}
}
