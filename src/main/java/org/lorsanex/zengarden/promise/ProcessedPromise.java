/*
 * Derives a promise whose value is the source promise's value passed through a processor function,
 * for both the cached and the final value. The constructor subscribes to the source's done, cached
 * and fail events; each arriving value is transformed, stored with its flag and handed to the
 * listeners queued so far. Listeners added after that run at once on the caller's thread.
 * Processor failures and source failures both go through exception().
 */
package org.lorsanex.zengarden.promise;

import java.util.LinkedList;
import java.util.List;

import org.lorsanex.zengarden.function.Consumer;
import org.lorsanex.zengarden.function.ErrorableFunction;

public class ProcessedPromise<R, R2, S, E extends Throwable> implements Promise<R2, S, E>
{
	private final List<Consumer<R2>> consumers = new LinkedList<>();
	private final List<Consumer<R2>> cachedConsumers = new LinkedList<>();
	private final List<Consumer<E>> errorConsumers = new LinkedList<>();
	private final Promise<R, S, E> originalPromise;
	private final ErrorableFunction<R, R2, E> processor;
	
	private boolean cached = false;
	private R2 cachedValue;
	private boolean resolved = false;
	private R2 result;
	private boolean errored = false;
	private E error;
	
	public ProcessedPromise(Promise<R, S, E> originalPromise, ErrorableFunction<R, R2, E> processor)
	{
		this.originalPromise = originalPromise;
		this.processor = processor;
		
		// The result is stored before resolved is set, so a listener added once resolved is true
		// is given the computed value.
		originalPromise.onDone(r -> {
			try
			{
				this.result = processor.apply(r);
				resolved = true;
				
				for (Consumer<R2> consumer : consumers)
					consumer.accept(result);
			}
			catch (Throwable exception)
			{
				exception(exception);
			}
		});
		originalPromise.onCached(c -> {
			try
			{
				this.cachedValue = processor.apply(c);
				cached = true;
				
				for (Consumer<R2> consumer : cachedConsumers)
					consumer.accept(cachedValue);
			}
			catch (Throwable exception)
			{
				exception(exception);
			}
		});
		originalPromise.onFail(e -> {
			exception(e);
		});
	}
	
	/**
	 * Stores the error, marks the promise errored and notifies the queued error listeners. If a
	 * ClassCastException is raised along the way, the original throwable is rethrown unchecked
	 * instead.
	 */
	private void exception(Throwable exception)
	{
		try
		{
			error = (E) exception;
			errored = true;
			for (Consumer<E> consumer : errorConsumers)
				consumer.accept(error);
		}
		catch (ClassCastException ex)
		{
			if (exception instanceof Error)
				throw (Error)exception;
			else
				throw (RuntimeException)exception;
		}
	}
	
	@Override
	public Class<E> getErrorClass()
	{
		return originalPromise.getErrorClass();
	}

	@Override
	public Promise<R2, S, E> onDone(Consumer<R2> consumer)
	{
		if (resolved)
			consumer.accept(result);
		else
			consumers.add(consumer);
		return this;
	}

	@Override
	public Promise<R2, S, E> onCached(Consumer<R2> consumer)
	{
		if (cached)
			consumer.accept(cachedValue);
		else
			cachedConsumers.add(consumer);
		
		return this;
	}

	@Override
	public Promise<R2, S, E> onStatus(Consumer<S> consumer)
	{
		// Status listeners are registered on the source promise.
		originalPromise.onStatus(consumer);
		return this;
	}

	@Override
	public Promise<R2, S, E> onFail(Consumer<E> consumer)
	{
		// Both the source's failures and the processor's errors arrive through exception().
		if (errored)
			consumer.accept(error);
		else
			errorConsumers.add(consumer);
		return this;
	}

	@Override
	public R2 get() throws E
	{
		if (resolved)
			return result;
		if (errored)
			throw error;
		
		// Neither flag is set yet, so this blocks on the source and runs the processor again on
		// each such call, without storing the outcome.
		return processor.apply(originalPromise.get());
	}
}
