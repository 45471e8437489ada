// Stand-in for AsyncTaskException of Google's gax library, declared by the feed's translate tasks.
package com.google.api.gax.rpc;

/** A failure of a call to a Google service, unchecked. */
public class AsyncTaskException extends RuntimeException {
}
