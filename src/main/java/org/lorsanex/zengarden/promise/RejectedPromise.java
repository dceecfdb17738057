/*
 * A promise that has already failed with a fixed exception: only fail listeners are called, and
 * get always throws.
 */
package org.lorsanex.zengarden.promise;

import org.lorsanex.zengarden.function.Consumer;

public class RejectedPromise<R, S, E extends Throwable> implements Promise<R, S, E>
{
	private final E exception;
	
	public RejectedPromise(E exception)
	{
		this(exception, r -> r.run());
	}
	
	public RejectedPromise(E exception, Consumer<Runnable> runner)
	{
		this.exception = exception;
	}
	
	@Override
	public Class<E> getErrorClass()
	{
		// Reports the exception's runtime class, which may be a subclass of the declared E.
		return (Class<E>) exception.getClass();
	}
	
	@Override
	public Promise<R, S, E> onDone(Consumer<R> consumer)
	{
		return this;
	}
	
	@Override
	public Promise<R, S, E> onCached(Consumer<R> consumer)
	{
		return this;
	}
	
	@Override
	public Promise<R, S, E> onStatus(Consumer<S> consumer)
	{
		return this;
	}
	
	@Override
	public Promise<R, S, E> onFail(Consumer<E> consumer)
	{
		// Runs the consumer at once on the calling thread.
		consumer.accept(exception);
		return this;
	}
	
	@Override
	public R get() throws E
	{
		throw exception;
	}
}
