/*
 * A promise that already holds its final value: done listeners get it through the runner, and get
 * returns it without blocking. It never fails and never reports a cached value or status.
 */
package org.lorsanex.zengarden.promise;

import org.lorsanex.zengarden.function.Consumer;

public class ResolvedPromise<R, S, E extends Throwable> implements Promise<R, S, E>
{
	private final R response;
	private final Class<E> errorClass;
	private final Consumer<Runnable> runner;
	
	public ResolvedPromise(R response, Class<E> errorClass)
	{
		// The default runner runs each task at once on the calling thread.
		this(response, errorClass, r -> r.run());
	}
	
	public ResolvedPromise(R response, Class<E> errorClass, Consumer<Runnable> runner)
	{
		this.response = response;
		this.errorClass = errorClass;
		this.runner = runner;
	}
	
	@Override
	public Class<E> getErrorClass()
	{
		return errorClass;
	}
	
	@Override
	public Promise<R, S, E> onDone(Consumer<R> consumer)
	{
		// Each call schedules a new delivery, so a listener added twice receives the value twice.
		runner.accept(() -> consumer.accept(response));
		return this;
	}
	
	@Override
	public Promise<R, S, E> onCached(Consumer<R> consumer)
	{
		// No cached value exists here, so the consumer is dropped.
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
		return this;
	}
	
	@Override
	public R get() throws E
	{
		return response;
	}
}
