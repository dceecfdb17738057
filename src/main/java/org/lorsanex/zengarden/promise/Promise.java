package org.lorsanex.zengarden.promise;

import org.lorsanex.zengarden.function.Consumer;

/**
 * Consumer side of a result that may arrive later: R is the result, S a status update, E the
 * error. Each listener method returns this promise, so calls can be chained.
 */
public interface Promise<R, S, E extends Throwable>
{
	/**
	 * The class of E, kept because the type parameter itself is erased at run time.
	 */
	public Class<E> getErrorClass();
	
	public Promise<R, S, E> onDone(Consumer<R> consumer);
	
	public Promise<R, S, E> onCached(Consumer<R> consumer);
	
	public Promise<R, S, E> onStatus(Consumer<S> consumer);
	
	public Promise<R, S, E> onFail(Consumer<E> consumer);
	
	/**
	 * Blocks until the result is there, and throws the error if there is one instead.
	 */
	public R get() throws E;
}
