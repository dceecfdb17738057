/*
 * Static helpers over promises: onData feeds one consumer both the cached and the final value, so
 * it can run twice, and pipe wraps a promise in a ProcessedPromise.
 */
package org.lorsanex.zengarden.promise;

import org.lorsanex.zengarden.function.Consumer;
import org.lorsanex.zengarden.function.ErrorableFunction;

public class Promise$<R, S, E extends Throwable>
{
	public static <R, S, E extends Throwable> Promise<R, S, E> onData(Promise<R, S, E> promise, Consumer<R> consumer)
	{
		return promise.onCached(consumer).onDone(consumer);
	}
	
	public static <R, R2, S, E extends Throwable> Promise<R2, S, E> pipe(Promise<R, S, E> promise, ErrorableFunction<R, R2, E> function)
	{
		return new ProcessedPromise<>(promise, function);
	}
}
